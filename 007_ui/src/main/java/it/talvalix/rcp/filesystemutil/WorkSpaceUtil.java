/*
 * Creates the workspace folder, with any missing parents, and the empty marker file
 * RecuperaWSUser.WS_IDENTIFIER inside it; an existing folder is reused, and an existing marker is
 * left as it is.
 */
package it.talvalix.rcp.filesystemutil;

import it.talvalix.telematico.security.login.ui.dialogs.RecuperaWSUser;

import java.io.File;
import java.io.IOException;

/**
 * A workspace is a folder holding the marker file RecuperaWSUser.WS_IDENTIFIER.
 */
public class WorkSpaceUtil implements IWorkSpaceUtil {

	public WorkSpaceUtil() {
	}

	public void CreateWorkspace(String path) throws IOException {
		File dir = new File(path);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Impossibile creare la cartella " + path);
		}
		new File(dir, RecuperaWSUser.WS_IDENTIFIER).createNewFile();
	}
}
