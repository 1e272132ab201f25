package it.talvalix.telematici.multifile.utility;

import java.io.File;

/**
 * Folder paths as the programs show them.
 */
public class PathString {

	/** The path without its trailing separator ("" for null). */
	public static String removeFileSeparetorAtEnd(String path) {
		if (path == null) {
			return "";
		}
		while (path.length() > 1 && (path.endsWith(File.separator) || path.endsWith("/"))) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}
}
