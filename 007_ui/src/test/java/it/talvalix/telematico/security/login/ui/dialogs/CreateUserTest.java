/*
 * Presses OK in CreateUser after filling its own SWT text fields by reflection, with the user
 * database in a temporary folder through desktop.db. A path that names a file stores no user. A
 * folder path then stores the user and creates a workspace folder named after the user under it.
 */
package it.talvalix.telematico.security.login.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.talvalix.rcp.security.login.beans.UtentiBean;
import it.talvalix.rcp.security.login.db.DesktopDB;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CreateUser's OK, on the dialog's own fields (SWT needs a display: Xvfb in CI). */
class CreateUserTest {

	/**
	 * The dialog must already have been created, or its Text fields would not exist yet.
	 */
	static void scrivi(CreateUser dialog, String campo, String testo) throws Exception {
		Field field = CreateUser.class.getDeclaredField(campo);
		field.setAccessible(true);
		((Text) field.get(dialog)).setText(testo);
	}

	@Test
	void userWithoutPasswordIsStoredOnlyWithItsWorkspace(@TempDir Path dir) throws Exception {
		System.setProperty("desktop.db", dir.resolve("db").toString());
		// Creates the default display on this thread, which SWT needs before any dialog can be
		// built.
		Display.getDefault();
		CreateUser dialog = new CreateUser(new UtentiBean(), false, null, false, false);
		dialog.create();
		scrivi(dialog, "username", "mario");
		scrivi(dialog, "path", Files.writeString(dir.resolve("file"), "").toString());
		dialog.okPressed();
		assertFalse(new DesktopDB().verificaUtente("mario"), "no workspace, no user");

		scrivi(dialog, "path", dir.resolve("ws").toString());
		dialog.okPressed();
		assertTrue(new DesktopDB().verificaUtente("mario"));
		assertTrue(Files.isDirectory(dir.resolve("ws/mario")));
	}
}
