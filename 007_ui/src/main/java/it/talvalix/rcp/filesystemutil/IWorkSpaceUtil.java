package it.talvalix.rcp.filesystemutil;

/**
 * Prepares a user's workspace folder.
 */
public interface IWorkSpaceUtil {

	/** Creates the folder (also when it exists) with its marker file. */
	void CreateWorkspace(String path) throws Exception;
}
