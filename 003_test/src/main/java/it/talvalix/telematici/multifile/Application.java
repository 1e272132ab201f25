package it.talvalix.telematici.multifile;

import java.io.File;

/**
 * The installed multi-file application: its folder (the system property "multifile.path", the
 * working directory by default), the launch scripts and the manual.
 */
public class Application {

	private static final Application INSTANCE = new Application();

	private Application() {
	}

	public static Application getInstance() {
		return INSTANCE;
	}

	/** The install folder, ending with a separator. */
	public String getPath() {
		String path = new File(System.getProperty("multifile.path", System.getProperty("user.dir"))).getAbsolutePath();
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	/** The folder of the launch scripts, ending with a separator. */
	public String getProgPath() {
		return getPath() + "bin" + File.separator;
	}

	public boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

	/** The variable of the launch scripts that holds the JRE folder. */
	public String getSystemJavaVar() {
		return "MF_JRE";
	}

	public String getManualFullNamePath() {
		return getPath() + "manuale" + File.separator + "ManualeMultifile.pdf";
	}
}
