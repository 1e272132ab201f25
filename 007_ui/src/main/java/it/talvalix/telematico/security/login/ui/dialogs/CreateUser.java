/*
 * Collects a new user's name, password and workspace parent folder in a title-area dialog,
 * validates them, creates the user's workspace folder and stores the user through the desktop
 * database. The constructor only records flags and the caller's user bean. createDialogArea builds
 * the form, and okPressed runs the validation chain, then fills that same bean with name, path,
 * password and roles before inserting it. Each failed check writes an error into the title area
 * and returns, leaving the dialog open. The static helpers check or prepare a workspace directory
 * through the WS_IDENTIFIER marker file, and isStringaOk is shared by the name and password
 * checks.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogConstants;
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
 * Dialog a chiamata per la creazione di un nuovo utente
 */
public class CreateUser extends TitleAreaDialog {
    /**
     * Name of the marker file that the static workspace helpers look for inside a workspace
     * folder, and create when it is missing.
     */
    public static final String WS_IDENTIFIER = "DesktopUnificato.preferences";
    private static final String _KeyWorkspaceRootDir = "wsRootDir";
    private static final String _nuovoUtente = "nuovoUtente";
    private static final String _KeyRememberWorkspace = "wsRemember";
    private static final String _KeyLastUsedWorkspaces = "wsLastUsedWorkspaces";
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
    /**
     * Assigned only after the workspace is created and the user is inserted, so it stays null when
     * the dialog is cancelled or the database step throws.
     */
    private String _selectedWorkspaceRootLocation;
    /**
     * When false, the password rows are hidden and each password-specific rule in okPressed is
     * skipped.
     */
    private boolean _passwordRequired;
    private boolean _multiUser;
    /**
     * Bean supplied by the caller and filled in place by okPressed, so the caller reads the new
     * user's data through its own reference.
     */
    private UtentiBean utente;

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
     * Costruttore di una nuova finestra di dialogo.
     * @param utente                L'Utente di default
     * @param switchWorkspace       Valore di Default del workspace <code>false</code> altrimenti <code>true</code>
     * @param wizardImage           Immagine di Default
     * @param passwordRequired      Password richiesta <code>true</code> altrimenti <code>false</code> 
     */
    public CreateUser (UtentiBean utente, boolean switchWorkspace, Image wizardImage, boolean passwordRequired, boolean multiUser) {
        // Parents the dialog on whatever shell is active at construction time.
        super (Display.getDefault().getActiveShell());
        setHelpAvailable(false);
        _switchWorkspace = switchWorkspace;
        _passwordRequired = passwordRequired;
        _multiUser = multiUser;
        this.utente = utente;

        // Without an image, the title area keeps the default that TitleAreaDialog provides.
        if (wizardImage != null)
            setTitleImage(wizardImage);
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell (Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.CreateUser_12);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea (Composite parent) {
        parent.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.NORMAL));
        setMessage(_StrMsg);
        try {

            Composite outer = new Composite(parent, SWT.NONE);

            // Four columns per row: a caption, a spacer label, the input field, and a last cell
            // that is either a spacer or, on the path row, the browse button; the spacer labels
            // below keep each control in its column.
            GridLayout gridLayout = new GridLayout(4, false);
            gridLayout.verticalSpacing = 10;
            outer.setLayout(gridLayout);

            // new User
            title = new Label(outer, SWT.NONE);
            title.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD));
            title.setText(Messages.CreateUser_lblNewUser_text);
            title.setText(Messages.CreateUser_15);
            
            
            title.setForeground(new Color(null, 239, 122, 16));

            // Three empty labels fill the rest of the title row, and the four plain labels after
            // them make a blank row.
            CLabel space = new CLabel(outer, 1);
            space.setText("");
            space = new CLabel(outer, 1);
            space.setText("");
            space = new CLabel(outer, 1);
            space.setText("");

            // space
            new Label(outer, SWT.NONE);
            new Label(outer, SWT.NONE);
            new Label(outer, SWT.NONE);
            new Label(outer, SWT.NONE);
            Label labels;
            labels = new Label(outer, SWT.NONE);
            labels.setForeground(new Color(null, 0, 69, 124));
            labels.setText(Messages.CreateUser_19);
            labels.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD));
            
            // space
            new Label(outer, SWT.NONE);
            username = new Text(outer, SWT.BORDER | SWT.SINGLE);
            GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            gridData.widthHint = 250;
            username.setLayoutData(gridData);
            
            // space
            new Label(outer, SWT.NONE);
            labels = new Label(outer, SWT.NONE);
            labels.setText(Messages.CreateUser_20);
            labels.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD));
            labels.setForeground(new Color(null, 0, 69, 124));                       
            labels.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD));
            labels.setForeground(new Color(null, 0, 69, 124));                       
            labels.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD));
            new Label(outer, SWT.NONE);
            password = new Text(outer, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);            
            passwordGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            password.setLayoutData(passwordGridData);
                                    
            // space

            new Label(outer, SWT.NONE);

            Label confirmLabel = new Label(outer, SWT.NONE);
            confirmLabel.setForeground(new Color(null, 0, 69, 124));
            confirmLabel.setText(Messages.CreateUser_0);
            confirmLabel.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD));

            // space
            new Label(outer, SWT.NONE);
            password2 = new Text(outer, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
            // setVisible alone keeps the grid cells of the hidden password rows, so the form keeps
            // the same size whether or not a password is asked for.
            if (! _passwordRequired) {                
                password.setVisible(false);
                labels.setVisible(false);
                password2.setVisible(false);
                confirmLabel.setVisible(false);
            }
            password2GridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            password2.setLayoutData(password2GridData);
            
            // space
            new Label(outer, SWT.NONE);
            pathLabel = new Label(outer, SWT.NONE);
            pathLabel.setForeground(new Color(null, 0, 69, 124));
            pathLabel.setText(Messages.CreateUser_21);
            pathLabel.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD));

            // space
            new Label(outer, SWT.NONE);

            path = new Text(outer, SWT.BORDER);
            // Because the field is read-only, the path can be filled only through the browse
            // button, and okPressed sees either an empty string or a folder picked in the
            // directory dialog.
            path.setEditable(false);
            path.setToolTipText(Messages.CreateUser_path_toolTipText);
            pathGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            pathGridData.widthHint = 234;
            path.setLayoutData(pathGridData);
            path.setBounds(40, 50, 100, 20);

            Button browse = new Button(outer, SWT.PUSH);
            // Browsing starts disabled and the listener below enables it once the name is
            // non-empty, so a parent folder can be picked only after there is a name for the
            // subfolder that okPressed derives from both.
            browse.setEnabled(false);
            username.addModifyListener(new ModifyListener() {
                public void modifyText (ModifyEvent e) {
                	
                	// Runs on every change, so clearing the name disables browsing again, while a
                	// path already chosen stays in its field.
                	if (username.getText() != null && !username.getText().equals(""))
                		browse.setEnabled(true);
                	else
                		browse.setEnabled(false);
                	
                }
            });

            browse.setText(Messages.CreateUser_22);
            browse.setBounds(100, 50, 70, 20);

            browse.addListener(SWT.Selection, new Listener() {
                public void handleEvent (Event event) {
                    DirectoryDialog dd = new DirectoryDialog(getShell());
                    dd.setText(Messages.CreateUser_23);
                    dd.setMessage(_StrInfo); //$NON-NLS-1$
                    dd.setFilterPath(path.getText());

                    // DirectoryDialog.open returns null when the user cancels.
                    String pick = dd.open();
                    // nessuna scelta e nessun percorso gia' impostato: errore
                    if ((pick == null) && (path.getText().length() == 0))
                        setMessage(_StrError, DialogPage.ERROR);
                    else {
                        // The default message replaces any earlier error, and a cancel leaves a
                        // previously chosen path untouched.
                        setMessage(_StrMsg);
                        if (pick != null)
                            path.setText(pick);
                    }
                }
            });
            return outer;
        }
        catch (Exception err) {
            // If building the form throws, the trace is printed and null is returned in place of
            // the dialog area.
            err.printStackTrace();
        }
        return null;
    }

    /**
     * Restituisce il percorso per il workspace selezionato; se la dialog e' stata cancellata o il prompt non e' partito
     * restituisce null.
     * 
     * @return il percorso per il workspace selezionato o null.
     */
    public String getSelectedWorkspaceLocation () {
        return _selectedWorkspaceRootLocation;
    }

    protected void createButtonsForButtonBar (Composite parent) {
        // The OK button is the default button, so pressing Enter in a field triggers okPressed.
        createButton(parent, IDialogConstants.OK_ID, Messages.CreateUser_25, true);
        createButton(parent, IDialogConstants.CANCEL_ID, Messages.CreateUser_26, false);
    }

    @Override
    protected void okPressed () {
        // verifico se user, password , path son o pieni
        String str = username.getText();
        // The user's workspace is a subfolder named after the user inside the chosen parent; with
        // parent "/home/ws" and name "mario" on a '/' system this gives "/home/ws/mario". It is
        // computed before validation but used only after every check passes.
        String pathFS = path.getText() + System.getProperty("file.separator") + username.getText(); 

        if (str.length() == 0) {
            setMessage(_StrError, DialogPage.ERROR);
            return;
        }

        // check per simboli strani
        if (!isStringaOk(str)) {
            // The name may hold only ASCII letters, digits, '-' and '_', so "mario.rossi" is
            // rejected at the dot.
            setMessage(_StrError2, DialogPage.ERROR);
            return;
        }

        if ((password.getText().length() == 0) && _passwordRequired) {
            setMessage(_StrErrorPassword, DialogPage.ERROR);
            return;
        }
        
        // check lunghezza pssw (the fields are hidden when no password is required)
        if  (_passwordRequired && (password.getText().length()  < 8 || password.getText().length()  > 15)) {
            setMessage(Messages.CambiaPsw_Lenght, DialogPage.ERROR);
            return;
        }
       
        // check stringa sporca
        if (_passwordRequired && !isStringaOk(password.getText())) {
            // Passwords share the name's character set, so "pass word1" fails on the space.
            setMessage(Messages.CreateUser_7a, DialogPage.ERROR);
            return;
        }

        // Sits after the password checks, so a form missing both a required password and a path
        // reports the password error first.
        if (path.getText().length() == 0) {
            setMessage(_StrErrorPATH, DialogPage.ERROR);
            return;
        }
        
        if ((path.getText().length() == 0) && (password.getText().length() == 0) ) {
            setMessage(_StrErrorG, DialogPage.ERROR);
            return;
        }

        // Any whitespace in the chosen folder, such as the space in "/home/my ws", rejects it.
        Pattern p = Pattern.compile("\\s");
        Matcher m = p.matcher(path.getText()); // get a matcher object
        if (m.find()) {
            setMessage(Messages.CreateUser_8a, DialogPage.ERROR);
            return;
        }

        // The only database work here is its verificaUtente and insertUser calls further down.
        DesktopDB prodottoDb = new DesktopDB();

        // Given the earlier returns, the name and path are non-empty and any required password is
        // present by now, so the else branch is the one that runs.
        if (((str.length() == 0) || (password.getText().length() == 0) && _passwordRequired) || (path.getText().length() == 0)) {
        
        }
        else {

            // password match
            if (!password.getText().equals(password2.getText())) {
                // When no password is required, both hidden fields are still empty and therefore
                // equal, so this check passes.
                setMessage(Messages.CreateUser_1, DialogPage.ERROR);
                return;
            }

            // verifico se utente esiste gia'
            boolean flag = false;
            try {
                // A true result stops with the already-exists message before any folder is created
                // or any record is written.
                flag = prodottoDb.verificaUtente(str);
                if (flag) {
                    setMessage(_StrErrorExist, DialogPage.ERROR);
                    return;
                }
                
                // setto utente
                utente.setNome(str);
                // addTrailingSeparator and toPortableString give the stored path '/' separators
                // and a final '/', e.g. "/home/ws/mario/".
                utente.setPath(new Path(pathFS).addTrailingSeparator().toPortableString());
                // Receives the field text, which is the empty string when no password is required.
                utente.setPassword(password.getText());
                
                // default role and if is admin
                RuoloBean adminRole = new RuoloBean("Admin", str, "Desktop");
                RuoloBean userRole = new RuoloBean("User", str, "Desktop");

                // Only the exact, case-sensitive name "Admin" gets the admin role in addition to
                // the user role; "admin" gets only the user role.
                if ("Admin".equals(str))
                    utente.setRuoli(new RuoloBean[] {adminRole, userRole});
                else
                    utente.setRuoli(new RuoloBean[] {userRole});
                
                // posso anche scrivere il defaultworkspace per l'utente
                IWorkSpaceUtil wsUtil = new WorkSpaceUtil();

                try {
                    // This runs before insertUser, so a workspace that cannot be made leaves no
                    // user record behind.
                    wsUtil.CreateWorkspace(pathFS);
                }

                catch (Exception e) {
                    // A workspace failure shows this message and returns with the dialog still
                    // open, while the bean already holds the name, path and roles set above.
                    setMessage(Messages.CreateUser_29);
                    e.printStackTrace();
                    return;
                }

                // inserisco utente
                prodottoDb.insertUser(utente);

                // set the selected one
                _selectedWorkspaceRootLocation = pathFS;
            }
            catch (SQLException e) {
                // An SQL failure from either database call is shown in an error box, then
                // execution falls through to super.okPressed, closing the dialog with no selected
                // location recorded.
                MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", e.getMessage());
            }
        }
        // Reached after a successful creation or after a reported SQL error; both close the dialog
        // with OK status.
        super.okPressed();
    }

    /**
     * Ritorna un messaggio contenente eventuali errori. Altrimenti ritorna null.
     * 
     * @param workspaceLocation
     */
    public static String checkWorkspaceDirectory (Shell parentShell, final String workspaceLocation, boolean askCreate, boolean fromDialog) {
        // inesistente
        File f = new File(workspaceLocation);
        // A missing folder is offered for creation only when askCreate is set, and on confirmation
        // the folder tree and marker file are made; with askCreate false, a missing folder falls
        // through to the canRead test and gets that message.
        if (!f.exists() && askCreate) {
            boolean create = MessageDialog.openConfirm(parentShell, Messages.CreateUser_31, Messages.CreateUser_32);
            if (create) {
                // prvo a creare la directory
                try {
                    f.mkdirs();
                    // ad inizio creo codesto file
                    File wsDot = new File(workspaceLocation + File.separator + WS_IDENTIFIER);
                    wsDot.createNewFile();
                }
                catch (Exception e) {
                    // fallita la creazione
                    return Messages.CreateUser_33;
                }
            }

            // comunque dopo il prompt controllo
            if (!f.exists())
                return Messages.CreateUser_34;
        }

        // questo in ogni caso
        if (!f.canRead())
            return Messages.CreateUser_35;

        // A plain file at the location can pass the read test but stops here.
        if (!f.isDirectory())
            return Messages.CreateUser_36;

        // verifico possibilita' di scrittura | creazione
        File wsTest = new File(workspaceLocation + File.separator + WS_IDENTIFIER);

        // From the dialog, a missing marker is created and its presence afterwards decides the
        // result; otherwise a missing marker is an error, so only a folder already prepared
        // passes.
        if (fromDialog) {
            if (!wsTest.exists()) {
                // prvo a crearlo
                try {
                    f.mkdirs();
                    // ad inizio creo codesto file
                    File wsDot = new File(workspaceLocation + File.separator + WS_IDENTIFIER);
                    wsDot.createNewFile();
                }
                catch (Exception e) {
                    // fallita la creazione
                    return Messages.CreateUser_37;
                }

                // comunque dopo il prompt controllo
                if (!wsTest.exists())
                    return Messages.CreateUser_38;
                else
                    return null;
            }
        }
        else {
            if (!wsTest.exists()) {
                return Messages.CreateUser_39;
            }
        }

        // null means the location passed every test that applies to the given flags.
        return null;
    }

    /**
     * Verifica se una directory scelta e' utilizzabile come directory per il rplacement del workspace.
     * 
     * @param wsRoot
     */
    public static boolean checkAndCreateWorkspaceRoot (final String wsRoot) {
        // Returns false for a missing root and never creates it. Returns true when the marker
        // exists or is newly created, and false when createNewFile reports no file was made or any
        // exception occurs.
        try {
            File fRoot = new File(wsRoot);
            if (!fRoot.exists())
                return false;

            // ok verifico se esiste ed eventualmente la creo
            File dotFile = new File(wsRoot + File.separator + WS_IDENTIFIER);
            if (dotFile.exists())
                return true;
            else if (!dotFile.createNewFile())
                return false;
        }
        catch (Exception err) {
            err.printStackTrace();
            return false;
        }

        return true;
    }

    public static boolean isStringaOk (String s) {
        int lun = s.length();
        int i; // indici
        int ctr = 0;

        // An empty string is rejected here as well, though okPressed tests the name's length first
        // to show its own message.
        if (lun == 0) {
            return false;
        }
        // Allowed set: ASCII digits, ASCII letters of both cases, '-' and '_'; accented letters,
        // spaces and dots are not in it.
        String riferimento = "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM-_";
        for (i = 0; i < lun; i++) {
            char ciar = s.charAt(i);
            // ctr counts how often the current character appears in the allowed set; zero rejects
            // the whole string at the first such character, e.g. "ab c" stops at index 2.
            ctr = 0;
            for (int h = 0; h < riferimento.length(); h++) {
                char ciarRif = riferimento.charAt(h);
                if (ciar == ciarRif)
                    ctr++;
            }

            // carattere non ammesso
            if (ctr == 0) {
                return false;

            }

        }
        return true;
    }

}
