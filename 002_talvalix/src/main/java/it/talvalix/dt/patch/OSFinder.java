package it.talvalix.dt.patch;

/**
 * The operating system the program runs on.
 */
public class OSFinder {

	public static boolean isMac() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}
}
