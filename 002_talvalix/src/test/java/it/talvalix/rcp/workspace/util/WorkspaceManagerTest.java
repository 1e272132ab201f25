/*
 * Tests that importing a folder copies its tree over the workspace. Files with the same name are
 * replaced, new subfolders are created, and files found only in the workspace stay.
 */
package it.talvalix.rcp.workspace.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorkspaceManagerTest {

	@Test
	void importCopiesTheTreeOverTheWorkspace(@TempDir Path dir) throws Exception {
		Path workspace = Files.createDirectories(dir.resolve("workspace"));
		Files.writeString(workspace.resolve("a.txt"), "vecchio");
		Files.writeString(workspace.resolve("resta.txt"), "resta");
		Path origine = Files.createDirectories(dir.resolve("origine/progetto"));
		Files.writeString(dir.resolve("origine/a.txt"), "nuovo");
		Files.writeString(origine.resolve("b.txt"), "b");
		// the instance location Equinox takes from -data
		System.setProperty("osgi.instance.area", workspace.toUri().toString());

		WorkspaceManager manager = new WorkspaceManager();
		// The property is cleared right after construction; the manager keeps the workspace it
		// read then, so the calls below do not depend on the property.
		System.clearProperty("osgi.instance.area");
		assertEquals(IStatus.OK, manager.importaWorkspaceJob(dir.resolve("origine").toString()).getSeverity());
		assertEquals("nuovo", Files.readString(workspace.resolve("a.txt")));
		assertEquals("b", Files.readString(workspace.resolve("progetto/b.txt")));
		assertEquals("resta", Files.readString(workspace.resolve("resta.txt")));

		// A source folder that does not exist gives an ERROR status, not an exception.
		assertEquals(IStatus.ERROR, manager.importaWorkspaceJob(dir.resolve("manca").toString()).getSeverity());
	}
}
