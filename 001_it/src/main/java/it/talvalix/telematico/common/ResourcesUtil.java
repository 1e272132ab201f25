package it.talvalix.telematico.common;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Reads resources bundled with the program.
 */
public class ResourcesUtil {

	/** The class-path resource at relPath (no leading slash). */
	public InputStream getResourceFromJar(String relPath) throws FileNotFoundException {
		InputStream in = ResourcesUtil.class.getClassLoader().getResourceAsStream(relPath);
		if (in == null) {
			throw new FileNotFoundException(relPath);
		}
		return in;
	}
}
