package it.talvalix.rcp.workspace.util;

import it.talvalix.rcp.util.UserUtil;
import it.talvalix.rcp.workspace.exception.WorkspaceException;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The desktop's workspace: another workspace can be copied into it.
 */
public class WorkspaceManager {

	private static final String PLUGIN_ID = "it.talvalix.telematico.application";

	private final String workspace;

	/** The desktop's own workspace. */
	public WorkspaceManager() {
		this.workspace = UserUtil.getUserWorkspace();
	}

	/**
	 * Copies the whole content of source into the workspace, overwriting files of the same name:
	 * OK, or an error status for a source that is not a folder or a copy that fails.
	 */
	public IStatus importaWorkspaceJob(String source) throws WorkspaceException {
		if (workspace == null) {
			throw new WorkspaceException("Nessuna area di lavoro in uso");
		}
		Path origine = Paths.get(source);
		Path destinazione = Paths.get(workspace);
		if (!Files.isDirectory(origine)) {
			return new Status(IStatus.ERROR, PLUGIN_ID, "Cartella non trovata: " + source);
		}
		try {
			Files.walkFileTree(origine, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
					Files.createDirectories(destinazione.resolve(origine.relativize(dir).toString()));
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					Files.copy(file, destinazione.resolve(origine.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
					return FileVisitResult.CONTINUE;
				}
			});
		} catch (IOException e) {
			return new Status(IStatus.ERROR, PLUGIN_ID, "Copia non riuscita: " + e.getMessage(), e);
		}
		return Status.OK_STATUS;
	}
}
