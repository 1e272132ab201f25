package it.talvalix.rcp.util;

import it.talvalix.rcp.interfaces.IFilePath;

/**
 * A file path, relative to the working directory unless absolute.
 */
public class FilePath implements IFilePath {

	private final String path;

	public FilePath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
