package it.talvalix.rcp.util;

import java.io.File;
import java.net.URI;

/**
 * The user the desktop runs for and the workspace it works in.
 */
public class UserUtil {

	/** The operating system account name. */
	public static String getUser() {
		return System.getProperty("user.name");
	}

	/**
	 * The workspace, the instance location that Equinox takes from -data (osgi.instance.area),
	 * ending with a separator; null outside Equinox, where there is none.
	 */
	public static String getUserWorkspace() {
		String area = System.getProperty("osgi.instance.area");
		if (area == null) {
			return null;
		}
		String path = area.startsWith("file:") ? new File(URI.create(area.replace(" ", "%20"))).getPath() : area;
		return path.endsWith(File.separator) ? path : path + File.separator;
	}
}
