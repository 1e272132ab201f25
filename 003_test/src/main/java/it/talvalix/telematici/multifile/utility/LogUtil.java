/*
 * Appends timestamped lines to one log file per LogUtil instance, created in the log folder of the
 * install when built.
 */
package it.talvalix.telematici.multifile.utility;

import it.talvalix.telematici.multifile.Application;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log of one run: a file in the application's "log" folder, one timestamped line per entry.
 */
public class LogUtil {

	private final File file;

	public LogUtil() {
		File dir = new File(Application.getInstance().getPath() + "log");
		dir.mkdirs();
		// Milliseconds in the name keep two instances made in the same second apart.
		file = new File(dir, "multifile_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + ".log");
	}

	public void log(String message) {
		// The file is opened in append mode for each entry; a write failure is printed, never
		// thrown.
		try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
			out.println(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + " " + message);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getFilePath() {
		return file.getAbsolutePath();
	}
}
