package it.talvalix.telematico.security.login.ui.dialogs;

import it.talvalix.rcp.security.login.beans.UtentiBean;

import org.eclipse.swt.widgets.Display;

/**
 * A short example of the login dialogs, which the desktop's login opens: a new user is created,
 * its password is changed, then a workspace is recovered as another user.
 */
public class LoginDialogsExample {

	public static void main(String[] args) {
		Display display = new Display();
		UtentiBean utente = new UtentiBean();
		new CreateUser(utente, false, null, true, false).open();
		if (utente.getNome() != null) {
			new CambiaPsw(utente, false, null, true, false).open();
		}
		new RecuperaWSUser(new UtentiBean(), false, null, true, false).open();
		display.dispose();
	}
}
