/*
 * Shows a modal title-area dialog where a user changes their password and, on OK, saves the new
 * one through DesktopDB. The constructor stores the user bean and the passwordRequired flag.
 * createDialogArea builds a four-column grid with the read-only user name, the old password and,
 * when the flag is set, the new password and its confirmation. okPressed checks the old password
 * against the database, then validates the new one, sets it on the bean and calls updateUser. At
 * the first failed check it shows an error in the title area and keeps the dialog open.
 * isStringaOk is the character check used for both the user name and the new password.
 */
package it.talvalix.telematico.security.login.ui.dialogs;

import it.talvalix.rcp.security.login.beans.UtentiBean;
import it.talvalix.rcp.security.login.db.DesktopDB;
import it.talvalix.telematico.security.login.ui.properties.Messages;

import java.sql.SQLException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class CambiaPsw extends TitleAreaDialog {

    private static final String _KeyWorkspaceRootDir = "wsRootDir"; 
    private static final String _nuovoUtente = "nuovoUtente";
    private static final String _KeyRememberWorkspace = "wsRemember"; 
    private final static String _KeyLastUsedWorkspaces = "wsLastUsedWorkspaces"; 
    private static final String _StrMsg = Messages.CambiaPsw_Label;
    private Button          _RememberWorkspaceButton;        
    private boolean         _switchWorkspace;
    private String          _selectedWorkspaceRootLocation;
    /**
     * When false, the new-password and confirmation rows are hidden, and okPressed skips the
     * checks guarded by this flag.
     */
    private boolean         _passwordRequired;
    private boolean         _multiUser;
    /**
     * User shown in the dialog and updated on OK; createDialogArea reads its name, and okPressed
     * overwrites its password before passing it to updateUser.
     */
    private UtentiBean utente ;
    Text username;
    private Text passwordNew;
    private Text passwordNew2;
    private Label title;
    private GridData gd_passwordNew;
    private GridData gd_passwordNew2;
    private Text passwordOld;
    private Label label;
    
    public CambiaPsw(UtentiBean utente, boolean switchWorkspace, Image wizardImage, boolean passwordRequired, boolean multiUser) {
        // The parent shell is whatever shell of the default display is active when the dialog is
        // constructed.
        super(Display.getDefault().getActiveShell());
        setHelpAvailable(false);
        _switchWorkspace = switchWorkspace;
        _passwordRequired = passwordRequired;
        _multiUser = multiUser;
        this.utente = utente ;
        if (wizardImage != null) {
            setTitleImage(wizardImage);
        }
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.CambiaPsw_Title);
    }

    protected Control createDialogArea(Composite parent) {
        parent.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.NORMAL)); //$NON-NLS-1$
        setMessage(_StrMsg);

        try {
            Composite outer = new Composite(parent, SWT.NONE);
            // Every row fills exactly four cells, so the grid keeps the labels, the fields and the
            // spacers in matching columns.
            GridLayout gridLayout = new GridLayout(4, false);
            gridLayout.verticalSpacing = 10;
            outer.setLayout(gridLayout);
    
            //SCRITTA
    
            title = new Label(outer, SWT.NONE);
            title.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD)); //$NON-NLS-1$
            title.setText(Messages.CambiaPsw_Title);
            title.setForeground(new Color(null, 239, 122, 16));
    
            // Three empty labels fill the rest of the title row, so the user name label starts a
            // new row.
            CLabel space = new CLabel(outer, 1);
            space.setText("");
            space = new CLabel(outer, 1);
            space.setText("");
            space = new CLabel(outer, 1);
            space.setText("");
            
            //USERNAME
            Label labels = new Label(outer, SWT.NONE);
            labels.setForeground(new Color(null, 0, 69, 124));
            labels.setText(Messages.CreateUser_19);
            labels.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD)); //$NON-NLS-1$
            // Each field row is label, empty spacer, field, empty spacer; adding or removing a
            // cell in any row shifts every later row by one column.
            new Label(outer, SWT.NONE);
    
            username = new Text(outer, SWT.BORDER | SWT.READ_ONLY);
            GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            gridData.widthHint = 250;
            username.setLayoutData(gridData);
            // The field is read-only, so the name later read in okPressed is always this bean's
            // name.
            username.setText(utente.getNome());
            new Label(outer, SWT.NONE);
 
            // VECCHIA PASSWORD           
            label = new Label(outer, SWT.NONE);
            label.setText(Messages.CambiaPsw_oldPsw);
            label.setForeground(new Color(null, 0, 69, 124));
            label.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD)); //$NON-NLS-1$

            new Label(outer, SWT.NONE);
            passwordOld = new Text(outer, SWT.PASSWORD | SWT.BORDER);
            passwordOld.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            new Label(outer, SWT.NONE);

            //NUOVA PASSWORD           
            labels = new Label(outer, SWT.NONE);
            labels.setText(Messages.CambiaPsw_newPsw);
            labels.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD)); //$NON-NLS-1$
            labels.setForeground(new Color(null, 0, 69, 124));
            labels.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD)); //$NON-NLS-1$
            labels.setForeground(new Color(null, 0, 69, 124));
            labels.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD)); //$NON-NLS-1$

            new Label(outer, SWT.NONE);
            passwordNew = new Text(outer, SWT.SINGLE | SWT.PASSWORD | SWT.BORDER);
            gd_passwordNew = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            passwordNew.setLayoutData(gd_passwordNew);
            new Label(outer, SWT.NONE);
            
            //CONFERMA PASSWORD
            Label confirmLabel = new Label(outer, SWT.NONE);
            confirmLabel.setForeground(new Color(null, 0, 69, 124));
            confirmLabel.setText(Messages.CambiaPsw_confirmNewPsw);
            confirmLabel.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.BOLD)); //$NON-NLS-1$
            
            new Label(outer, SWT.NONE);
            passwordNew2 = new Text(outer, SWT.SINGLE | SWT.PASSWORD | SWT.BORDER); 
            gd_passwordNew2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            gd_passwordNew2.verticalAlignment = SWT.FILL;
            gd_passwordNew2.grabExcessVerticalSpace = true;
            gd_passwordNew2.grabExcessHorizontalSpace = true;
            passwordNew2.setLayoutData(gd_passwordNew2);
            
  
            new Label(outer, SWT.NONE);      
            // Hidden controls still hold their grid cells, because their GridData does not set
            // exclude, so the dialog keeps the same size either way.
            if (!_passwordRequired) {
                passwordNew.setVisible(false);
                labels.setVisible(false);
                passwordNew2.setVisible(false);
                confirmLabel.setVisible(false);
            } 
            return outer ;
        } catch (Exception err) {
            err.printStackTrace();
        }
        return null;
    }

    /**
     * @return the selected workspace root location
     */
    public String getSelectedWorkspaceLocation() {
        return _selectedWorkspaceRootLocation;
    }

    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, Messages.CambiaPsw_buttonOK, true);
        createButton(parent, IDialogConstants.CANCEL_ID, Messages.CreateUser_26, false);
    }


    @Override
    protected void okPressed() {
        // The name comes from the read-only field, so it is used both as the database key and for
        // the user-name checks further down.
        String str = username.getText();
        DesktopDB    prodottoDb = new DesktopDB();        
    
        // An empty old password skips every database call and goes straight to the error in the
        // else branch.
        if (passwordOld.getText().length() != 0){
            
            try{               
               // A false result stops here with an error, so nothing is written unless the user
               // name and old password pass this database check.
               if(!prodottoDb.restituisciPassword(str, passwordOld.getText())) {
                   setMessage(Messages.CambiaPsw_restituisciUserError, IMessageProvider.ERROR);
                   return;
               }
               
               //password nuova ok.
               // The new-password checks apply only when its fields are shown.
               if (_passwordRequired && !(isStringaOk(passwordNew.getText() ))){
                   setMessage(Messages.CreateUser_7a , IMessageProvider.ERROR);
                   return;
               }
              
               // Length must be 8 to 15 characters inclusive; for example, "abc12345" (8) passes,
               // while "abc" (3) or a 16-character string is rejected.
               if(_passwordRequired && ((passwordNew.getText().length() <8) || (passwordNew.getText().length() >15 ))){
                   setMessage(Messages.CambiaPsw_Lenght , IMessageProvider.ERROR);
                   return;
               }   
                           
               if(_passwordRequired && passwordNew.getText().length() == 0) {
                   setMessage(Messages.CambiaPsw_NewVuota, IMessageProvider.ERROR);
                   return;
               }
               
               // This comparison runs whether or not the new-password fields are shown, so a
               // confirmation that differs even by case is rejected.
               if (!passwordNew.getText().equals(passwordNew2.getText())) {
                   setMessage(Messages.CambiaPsw_notEqual, IMessageProvider.ERROR);
                   return;
               }
               
               // The new password must differ from the old one; since the old one is non-empty at
               // this point, an empty new password always passes this test.
               if (passwordNew.getText().equals(passwordOld.getText()) ) {
                   setMessage(Messages.CambiaPsw_Equal, IMessageProvider.ERROR);
                   return;
               }
               
               // se tutto ok aggiorno la password.
               utente.setPassword(passwordNew.getText()); 
                              
               // The bean already holds the new password before this write; if updateUser throws
               // SQLException, the bean keeps that value while the dialog shows the SQL error.
               prodottoDb.updateUser(str, utente);
              
            } catch(SQLException e){
                 // Any SQLException from either database call ends here, the dialog stays open,
                 // and the user can retry.
                 setMessage(Messages.CambiaPsw_SQLError, IMessageProvider.ERROR);
                 e.printStackTrace();
                 return;                    
            }
        } else {
            setMessage(Messages.CambiaPsw_OldVuota, IMessageProvider.ERROR);
            return;
        }
        
        
        // These checks run after updateUser has returned, so they decide only whether the dialog
        // closes, not whether the write happens.
        if (str.length() == 0){
            setMessage(Messages.CambiaPsw_usernameVuoto, IMessageProvider.ERROR);
            return;
        }

        if (!(isStringaOk(str) )){
            setMessage(Messages.CreateUser_6a , IMessageProvider.ERROR);
            return;
        }
        
        if (passwordOld.getText().length() == 0) {
            setMessage(Messages.CambiaPsw_OldVuota, IMessageProvider.ERROR);
            return;
        }
        
        if (passwordNew.getText().length() == 0) {
            setMessage(Messages.CambiaPsw_OldVuota, IMessageProvider.ERROR);
            return;
        }
        // Reached only when every check passes; the superclass sets the OK return code and closes
        // the dialog.
        super.okPressed();
    }
    

    /**
     * Returns true only for a non-empty string whose characters are all ASCII digits, ASCII
     * letters, hyphen or underscore; "ab_1" gives true, "ab c" gives false at the space, and ""
     * gives false.
     */
    public static boolean isStringaOk(String s) {
        int lun = s.length();
        int ctr = 0;
        if (lun == 0) return false;
        char ciar ;
        char ciarRif ;
        String riferimento = "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM-_";
        for (int i=0; i<lun; i++){
            ciar = s.charAt(i);
            // The counter is reset for each character, so each character is judged on its own;
            // with no duplicates in the reference set it ends at 0 or 1.
            ctr = 0;
            for (int h=0; h<riferimento.length(); h++){
                ciarRif = riferimento.charAt(h);
                if (ciar == ciarRif){
                    ctr++;
                }
            }
            // One character with no match is enough to reject the whole string, so the loop stops
            // at the first invalid character.
            if (ctr == 0){
                return false;
            }
        }
        return true;
    }

}
