/*
 * Checks DesktopDB against a new H2 file in a temporary folder, and checks that a folder made by
 * WorkSpaceUtil.CreateWorkspace is accepted by RecuperaWSUser.checkWorkspaceDirectory.
 */
package it.talvalix.rcp.security.login.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.talvalix.rcp.filesystemutil.WorkSpaceUtil;
import it.talvalix.rcp.security.login.beans.RuoloBean;
import it.talvalix.rcp.security.login.beans.UtentiBean;
import it.talvalix.telematico.security.login.ui.dialogs.RecuperaWSUser;
import it.talvalix.telematico.security.login.ui.properties.Messages;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DesktopDBTest {

	@Test
	void storesChecksAndUpdatesUsers(@TempDir Path dir) throws Exception {
		// DesktopDB reads desktop.db in its constructor, so the property must be set before new
		// DesktopDB(); the tables are created on the first connection.
		System.setProperty("desktop.db", dir.resolve("db").toString());
		DesktopDB db = new DesktopDB();
		UtentiBean utente = new UtentiBean();
		utente.setNome("Admin");
		utente.setPassword("prova1234");
		utente.setPath(dir.resolve("ws/Admin/").toString());
		// Two roles in the same context; insertUser writes one RUOLI row for each.
		utente.setRuoli(new RuoloBean[] { new RuoloBean("Admin", "Admin", "Desktop"), new RuoloBean("User", "Admin", "Desktop") });
		assertFalse(db.verificaUtente("Admin"));
		db.insertUser(utente);

		assertTrue(db.verificaUtente("Admin"));
		assertTrue(db.restituisciPassword("Admin", "prova1234"));
		assertFalse(db.restituisciPassword("Admin", "altra5678"));

		utente.setPassword("altra5678");
		// updateUser overwrites the password and keeps PATH when the bean's path is null. Because
		// this bean has roles, it also deletes the user's stored roles and writes them again.
		db.updateUser("Admin", utente);
		assertTrue(db.restituisciPassword("Admin", "altra5678"));
		assertFalse(db.restituisciPassword("Admin", "prova1234"));
	}

	@Test
	void createdWorkspaceIsOneThatCanBeRecovered(@TempDir Path dir) throws Exception {
		new WorkSpaceUtil().CreateWorkspace(dir.resolve("mario").toString());
		// null means the folder is accepted; a folder without the marker file gives the message
		// CreateUser_40 instead.
		assertNull(RecuperaWSUser.checkWorkspaceDirectory(null, dir.resolve("mario").toString(), false, true));

		Files.createDirectories(dir.resolve("vuota"));
		assertEquals(Messages.CreateUser_40, RecuperaWSUser.checkWorkspaceDirectory(null, dir.resolve("vuota").toString(), false, true));
	}
}
