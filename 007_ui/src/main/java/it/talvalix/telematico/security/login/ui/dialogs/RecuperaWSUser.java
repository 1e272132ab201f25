/*
 * A JFace title-area dialog that registers a new desktop user bound to a workspace directory. The
 * user picks a directory with Browse, and checkWorkspaceDirectory accepts it only if it is a
 * readable directory holding the WS_IDENTIFIER marker file; the last path segment then becomes the
 * read-only user name and OK is enabled. okPressed validates the name and the optional password,
 * asks DesktopDB whether the name exists, fills the caller's UtentiBean with name, portable path,
 * password and roles, inserts it, creates the workspace and then closes. JFace builds the dialog
 * area before the button bar, so buttonOK exists by the time any listener built in
 * createDialogArea runs.
 */
package it.talvalix.telematico.security.login.ui.dialogs;

import it.talvalix.rcp.filesystemutil.IWorkSpaceUtil;
import it.talvalix.rcp.filesystemutil.WorkSpaceUtil;
import it.talvalix.rcp.security.login.beans.RuoloBean;
import it.talvalix.rcp.security.login.beans.UtentiBean;
import it.talvalix.rcp.security.login.db.DesktopDB;
import it.talvalix.telematico.security.login.ui.properties.Messages;

import java.io.File;
import java.sql.SQLException;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * After OK completes, the bean given to the constructor holds the new user and
 * getSelectedWorkspaceLocation returns the chosen directory.
 */
public class RecuperaWSUser extends TitleAreaDialog {

    /**
     * Name of the marker file that must exist inside a directory for the dialog to accept it as a
     * workspace.
     */
    public static final String WS_IDENTIFIER = "DesktopUnificato.preferences"; //$NON-NLS-1$
    private static final String _KeyWorkspaceRootDir = "wsRootDir"; //$NON-NLS-1$
    private static final String _nuovoUtente = "nuovoUtente"; //$NON-NLS-1$
    private static final String _KeyRememberWorkspace = "wsRemember"; //$NON-NLS-1$
    private static final String _KeyLastUsedWorkspaces  = "wsLastUsedWorkspaces"; //$NON-NLS-1$
    /**
     * Message texts are read from Messages once, when the class loads.
     */
    private static final String _StrMsg = Messages.CreateUser_5;
    private static final String _StrError = Messages.CreateUser_6;
    private static final String _StrError2 = Messages.CreateUser_6a;
    private static final String _StrErrorPassword = Messages.CreateUser_7;
    private static final String _StrErrorPATH = Messages.CreateUser_8;
    private static final String _StrInfo = Messages.CreateUser_9;
    private static final String _StrErrorG = Messages.CreateUser_10;
    private static final String _StrErrorExist = Messages.CreateUser_11;
    private Button _RememberWorkspaceButton;
    private boolean _switchWorkspace;
    private String _selectedWorkspaceRootLocation;
    /**
     * When false, the password rows are hidden and okPressed skips the length and character checks
     * on the password.
     */
    private boolean _passwordRequired;
    private boolean _multiUser;
    private UtentiBean utente;

    /**
     * Read-only to the user; its text only comes from the name of the directory picked with
     * Browse.
     */
    Text username;
    private Text path;
    private Text password;
    private Text password2;
	private Label pathLabel;
	private Label title;
    
	private GridData passwordGridData;
	private GridData password2GridData;
	private GridData pathGridData;

	/**
	 * Created disabled in createButtonsForButtonBar; enabled by a successful pick or by any change
	 * to the user name text.
	 */
	Button buttonOK;

    /**
     * Creates a new workspace dialog on the active shell using the given image.
     * @param utente the user bean filled in when OK is pressed
     * @param switchWorkspace <code>true</code> if this is the dialog used to
     *            switch workspaces, and <code>false</code> if this is the
     *            "new application" workbench launch dialog
     * @param wizardImage the wizard image
     */
    public RecuperaWSUser(UtentiBean utente, boolean switchWorkspace, Image wizardImage,boolean passwordRequired,boolean multiUser) {
        // Display.getActiveShell returns null when no shell is active, in which case the dialog
        // opens without a parent shell.
        super(Display.getDefault().getActiveShell());
        this.setHelpAvailable(false);
        _switchWorkspace = switchWorkspace;
        _passwordRequired = passwordRequired;
        _multiUser = multiUser;
        this.utente = utente;
        // With a null image the title area keeps its default image.
        if (wizardImage != null)
            setTitleImage(wizardImage);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.CreateUser_12);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(final Composite parent) {
		parent.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.NORMAL));
		
        setMessage(_StrMsg);
		try {

			Composite outer = new Composite(parent, SWT.NONE);
			// Four columns: every row is a caption, an empty filler label, the input, then the
			// Browse button or another filler, so the creation order below fills the grid row by
			// row and adding or removing one widget shifts every later one.
			GridLayout gridLayout = new GridLayout(4, false);
			gridLayout.verticalSpacing = 10;
			outer.setLayout(gridLayout);
			
			title = new Label(outer, SWT.NONE);
			title.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD));
			title.setText(Messages.CreateUser_lblNewUser_text);
			title.setText(Messages.CreateUser_15);
			title.setForeground(new Color(null, 239, 122, 16));
			
			// Three blank CLabels, created with style value 1, fill the rest of the title row.
			CLabel space = new CLabel(outer, 1);
	        space.setText(""); //$NON-NLS-1$
	        space = new CLabel(outer, 1);
	        space.setText(""); //$NON-NLS-1$
	        space = new CLabel(outer, 1);
	        space.setText(""); //$NON-NLS-1$

			pathLabel = new Label(outer, SWT.NONE);
			pathLabel.setForeground(new Color(null, 0, 69, 124));
			pathLabel.setText(Messages.CreateUser_21);
			pathLabel.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD));
			
			
			new Label(outer, SWT.NONE);
			
			path = new Text(outer, SWT.BORDER);
			path.setToolTipText(Messages.CreateUser_path_toolTipText);
			pathGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			pathGridData.widthHint = 234;
			path.setLayoutData(pathGridData);
			path.setBounds(40, 50, 100, 20);
			// The path field is neither editable nor enabled, so Browse is the only way to set it
			// and it only receives a directory that passed checkWorkspaceDirectory.
			path.setEditable(false);
			path.setEnabled(false);
			
			final Button browse = new Button(outer, SWT.PUSH);
	        browse.setEnabled(true);
	        browse.setText(Messages.CreateUser_22);
	        browse.setBounds(100, 50, 70, 20);
	        browse.addListener(SWT.Selection, new Listener() {
	            public void handleEvent(Event event) {
	                // The chooser starts at the current path; open returns null when the user
	                // cancels.
	                DirectoryDialog dd = new DirectoryDialog(getParentShell());
	                dd.setText(Messages.CreateUser_23);
	                dd.setMessage(_StrInfo);
	                dd.setFilterPath(path.getText());
	                String pick = dd.open();
	                // Cancelling with no earlier path is an error; cancelling with an earlier path
	                // keeps it and restores the normal message.
	                if (pick == null && path.getText().length() == 0) {
	                    // browse was cancelled and no previous valid directory to select
	                    setMessage(_StrError, IMessageProvider.ERROR);
	                } else {
	                    setMessage(_StrMsg);
	                    // only do the check and update the text box if pick is not null
	                    if (pick != null) {
	                        // askCreate false means a missing directory is not offered for
	                        // creation; fromDialog true with a missing marker file yields an error
	                        // message.
	                        String checkWorkspace = checkWorkspaceDirectory(getParentShell(), pick, false, true);
	                        if (checkWorkspace == null) {
	                            // good workspace location
	                            path.setText(pick);
	                            // The user name is the text after the last separator; for
	                            // "/home/u/mario", lastIndexOf gives the last '/' and the +1
	                            // yields "mario". With no separator, -1 + 1 = 0 keeps the whole
	                            // string, and a trailing separator yields an empty name that
	                            // okPressed rejects.
	                            username.setText(pick.substring(pick.lastIndexOf(System.getProperty("file.separator")) + 1));
	                            buttonOK.setEnabled(true);
	                        } else {
	                            // at this point, the entry in text field is bad
	                            // so set appropriate message and disable OK button.
	                            setMessage(checkWorkspace, IMessageProvider.ERROR);
	                            // A rejected pick leaves the earlier path and name in place but
	                            // disables OK until a later pick succeeds.
	                            buttonOK.setEnabled(false);
	                        }
	                    }
	                }
	            }
	        });
			
			
			Label labels = new Label(outer, SWT.NONE);
			labels.setForeground(new Color(null, 0, 69, 124));
			labels.setText(Messages.CreateUser_19);
			labels.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD));
			
			
			new Label(outer, SWT.NONE);
			
			username = new Text(outer, SWT.BORDER | SWT.SINGLE);
			username.setEditable(false);
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gridData.widthHint = 250;
			username.setLayoutData(gridData);
			
			// SWT fires Modify for setText too, so the name set by Browse enables OK through this
			// listener as well.
			username.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					buttonOK.setEnabled(true);
				}
			});
			

			
			new Label(outer, SWT.NONE);

			labels = new Label(outer, SWT.NONE);
			labels.setText(Messages.CreateUser_20);
			labels.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD));
			labels.setForeground(new Color(null, 0, 69, 124));
			labels.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD));
			labels.setForeground(new Color(null, 0, 69, 124));

			labels.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD));
			new Label(outer, SWT.NONE);

			
			password = new Text(outer, SWT.PASSWORD | SWT.BORDER | SWT.SINGLE);
			passwordGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			password.setLayoutData(passwordGridData);
			
			
			new Label(outer, SWT.NONE);
			
			
			Label confirmLabel = new Label(outer, SWT.NONE);
			confirmLabel.setForeground(new Color(null, 0, 69, 124));
			confirmLabel.setText(Messages.CreateUser_0);
			confirmLabel.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD));
			
			
			new Label(outer, SWT.NONE);
			
			
			password2 = new Text(outer, SWT.PASSWORD | SWT.BORDER | SWT.SINGLE);
			// Hidden controls keep their grid cells, so the password rows still take up space when
			// no password is required.
			if (!_passwordRequired) {
				password.setVisible(false);
				labels.setVisible(false);
				password2.setVisible(false);
				confirmLabel.setVisible(false);
			}
			password2GridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			password2.setLayoutData(password2GridData);
			
			new Label(outer, SWT.NONE);

			

			
	        return outer;
		} catch (Exception err) {
			// If building the area throws, the stack trace is printed and null is returned as the
			// dialog area.
			err.printStackTrace();
			return null;
		}
        
    }

    /**
     * Null until okPressed has finished every step and closed the dialog.
     */
    public String getSelectedWorkspaceLocation() {
        return _selectedWorkspaceRootLocation;
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // OK is the default button and stays disabled until a valid directory has been picked.
        buttonOK = createButton(parent, OK, Messages.CreateUser_41, true);
	    buttonOK.setEnabled(false);
        createButton(parent, CANCEL, Messages.CreateUser_26, false);
    }

    /* (non-Javadoc)
     * Method declared on Dialog.
     */
    @Override
    protected void okPressed() {
        // get the user from field
        String str = username.getText();
        // Checks run in order; each failure shows its message in the title area and returns, which
        // keeps the dialog open.
        String pathFS = path.getText();
        // The same DesktopDB instance serves both the existence check and the insert.
        DesktopDB prodottoDb = new DesktopDB();
        // check whether it's valid
        if (str.length() == 0) {
            setMessage(_StrError, IMessageProvider.ERROR);
            return;
        }
        // The name may only hold ASCII letters, digits, '-' and '_' (see isStringaOk).
        if(!isStringaOk(str)) {
            setMessage(_StrError2, IMessageProvider.ERROR);
            return;
        }
        // The password length must be between 8 and 15 characters, inclusive, when one is
        // required (otherwise its fields are hidden).
        if (_passwordRequired && (password.getText().length() < 8 || password.getText().length() > 15)) {
            setMessage(Messages.CambiaPsw_Lenght, IMessageProvider.ERROR);
            return;
        }
        if(_passwordRequired && !isStringaOk(password.getText())) {
            setMessage(Messages.CreateUser_7a, IMessageProvider.ERROR);
            return;
        }
        if (password.getText().length() == 0 && _passwordRequired) {
            setMessage(_StrErrorPassword, IMessageProvider.ERROR);
            return;
        }
        if (path.getText().length() == 0) {
            setMessage(_StrErrorPATH, IMessageProvider.ERROR);
            return;
        }
        if (path.getText().length() == 0 && password.getText().length() == 0) {
            setMessage(_StrErrorG, IMessageProvider.ERROR);
            return;
        }

        if (str.length() != 0 && (password.getText().length() != 0 || !_passwordRequired) && path.getText().length() != 0) {

 
        // Compared even when no password is required; both fields are hidden then and hold what
        // they were created with.
        if (!password.getText().equals(password2.getText())) {
        	setMessage(Messages.CreateUser_1, IMessageProvider.ERROR);
		    	return;
        }
            
            boolean flag = false;
		try {
			// A true result is treated as "name already taken" and nothing is written.
			flag = prodottoDb.verificaUtente(str);
			   
            if (flag) {
                setMessage(_StrErrorExist, IMessageProvider.ERROR);
	            return;
            }
            utente.setNome(str);
            // Path gives a '/'-separated string with one trailing separator, e.g. "/home/u/mario"
            // becomes "/home/u/mario/".
            utente.setPath(new Path(pathFS).addTrailingSeparator().toPortableString());
		    // Stored exactly as typed, and empty when no password is required.
		    utente.setPassword(password.getText());

            //Default role
		    RuoloBean adminRole = new RuoloBean("Admin", str, "Desktop");
		    RuoloBean userRole = new RuoloBean("User", str, "Desktop");
		    
		    if ("Admin".equals(str)) {
		    	utente.setRuoli(new RuoloBean[] {adminRole, userRole});
		    } else {
				utente.setRuoli(new RuoloBean[] {userRole});
		    }
		    // The bean is filled before the insert, so if insertUser throws an SQLException the
		    // caller's bean already holds the new values while the dialog stays open with an error
		    // box.
		    prodottoDb.insertUser(utente);
		        
		} 
		
		catch (SQLException e) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", e.getMessage());
			return;
		}

			// The workspace is created only after the user row is inserted; if creation throws,
			// that row stays in the database and the dialog stays open with a plain, non-error
			// message.
			IWorkSpaceUtil wsUtil = new WorkSpaceUtil();
            try {
            	wsUtil.CreateWorkspace(pathFS);
            } catch (Exception e) {
                // Workspace cannot be set
                setMessage(Messages.CreateUser_29);
                e.printStackTrace();
                return;
            }
            // Recorded only after every step succeeded; super.okPressed then sets the OK return
            // code and closes the dialog.
            _selectedWorkspaceRootLocation = pathFS;
            super.okPressed();
        }
    }
	
    /**
     * Check the workspace directory. Set appropriate errorMessage when the location cannot be a valid workspace.
     * @param parentShell the shell to display the workspace dialog when ask create
     * @param workspaceLocation workspace location when the verification is run
     * @param askCreate true: ask the directory need to be created if it does not exist; false: not ask
     * @param fromDialog true: the user takes action in workspace dialog; false: the workspace that is last used or set from command line
     * @return error message
     */
    public static String checkWorkspaceDirectory(Shell parentShell, String workspaceLocation, boolean askCreate, boolean fromDialog) {
        // Returns null when the location is acceptable, otherwise the message to show.
        File f = new File(workspaceLocation);
        // Without askCreate a missing directory is not created; it then fails the canRead check
        // below.
        if (!f.exists() && askCreate) {
            // ask whether to create it
            boolean create = MessageDialog.openConfirm(parentShell, Messages.CreateUser_31, Messages.CreateUser_32);
            if (create) {
                try {
                    // A directory created here also gets the marker file, so it passes the final
                    // marker check; if mkdirs fails silently, the exists test below returns
                    // CreateUser_34.
                    f.mkdirs();
                    File wsDot = new File(workspaceLocation + File.separator + WS_IDENTIFIER);
                    wsDot.createNewFile();
                } catch (Exception e) {
                    return Messages.CreateUser_33;
                }
            }
            if (!f.exists()) {
                return Messages.CreateUser_34;
            }
        }
        // Order of checks: readable, then a directory, then the marker file; the first failure
        // decides the message.
        if (!f.canRead()) {
            return Messages.CreateUser_35;
        }
        if (!f.isDirectory()) {
            return Messages.CreateUser_36;
        }
        File wsTest = new File(workspaceLocation + File.separator + WS_IDENTIFIER);
        // Both values of fromDialog lead to the same outcome: CreateUser_40 when the marker is
        // missing, null otherwise.
        if (fromDialog) {
            // give a warning if there isn't a DesktopUnificato.preferences file
            if (!wsTest.exists()) {
                return Messages.CreateUser_40;
            }
            return null;
        }
        if (!wsTest.exists()) {
            return Messages.CreateUser_40;
        }
        return null;
    }
	    
	    /**
	     * A directory is treated as a workspace root if it contains the WS_IDENTIFIER file.
	     * If the directory exists but the file does not, the file is created.
	     * @param wsRoot
	     * @return true if the file exists or the file's creation was successful
	     */
	    public static boolean checkAndCreateWorkspaceRoot(String wsRoot) {
	        try {
	            File fRoot = new File(wsRoot);
	            // A missing root is never created here; the result is simply false.
	            if (!fRoot.exists()) {
	                return false;
	            }
	            File dotFile = new File(wsRoot + File.separator + WS_IDENTIFIER);
	            // createNewFile is only reached when the marker is absent, and it returns true
	            // when it made the file.
	            if (dotFile.exists() || dotFile.createNewFile()) {
	                return true;
	            } else {
	                return false;
	            }
	        } catch (Exception err) {
	            // If wsRoot names a regular file, creating the marker below it throws an
	            // IOException, which lands here and yields false.
	            err.printStackTrace();
	        }
	        return false;
	    }

		/**
		 * Accepts only non-empty strings whose every character appears in the reference set; a
		 * null argument throws NullPointerException at length().
		 */
		public static boolean isStringaOk(String s) {

			int lun = s.length();
			int ctr = 0;
			
			if (lun==0) return false;
			
			String riferimento = "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM-_";
			
			for (int i = 0; i < lun; i++) {
				char ciar = s.charAt(i);
				// The counter is reset for each character, and the method returns false at the
				// first character with no match in the set; "mario_1" returns true, while
				// "mario.r" returns false at '.'.
				ctr = 0;
				for (int h = 0; h < riferimento.length(); h++) {
					char ciarRif = riferimento.charAt(h);						
					if(ciar==ciarRif) ctr++;
				}

				if(ctr==0) return false;

			}
			
			return true;
		}
}
