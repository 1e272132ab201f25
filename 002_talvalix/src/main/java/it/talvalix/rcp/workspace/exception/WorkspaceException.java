package it.talvalix.rcp.workspace.exception;

/**
 * What the workspace manager cannot do.
 */
public class WorkspaceException extends Exception {

	private static final long serialVersionUID = 1L;

	public WorkspaceException(String message) {
		super(message);
	}
}
