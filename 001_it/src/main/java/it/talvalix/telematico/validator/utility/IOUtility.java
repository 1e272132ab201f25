/*
 * Manages the application's files under Constants.BASEDIR: per-session log files, the
 * gencer.properties config file and the first copy of bundled resources. creaSessionLog makes a
 * new log file named from the current time in milliseconds. Every write call then finds the newest
 * file by name through getSessionLog, so creaSessionLog must run before any logging. Each write
 * opens that file in append mode, writes one timestamped line, plus a stack trace where one is
 * given, and closes it. loadConfig and saveConfig share the same properties path and create the
 * file empty when it is absent.
 */
package it.talvalix.telematico.validator.utility;

import it.talvalix.telematico.common.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class IOUtility {

	public static void creaSessionLog() throws Exception {
		// The name uses epoch milliseconds, so a later session gets a larger number. A second call
		// within the same millisecond finds the file already there and creates nothing.
		File file = new File(Constants.BASEDIR + "/log/log_" + new Date().getTime() + ".txt");
		if (!file.exists()) {
			File logDir = new File(file.getParent());
			logDir.mkdirs();
			file.createNewFile();
		}
	}

	// restituisce il file di log con il nome maggiore, cioè quello della sessione più recente
	public static File getSessionLog() {
		File logDir = new File(Constants.BASEDIR + "/log/");
		// listFiles returns null when the log folder is missing, and get(0) throws on an empty
		// folder, so a log must exist first.
		File dati[] = logDir.listFiles();
		List<File> lista = Arrays.asList(dati);
		// The sort compares path names as text, so reversing puts the highest timestamp first
		// while all names have the same digit count.
		Collections.sort(lista);
		Collections.reverse(lista);
		return lista.get(0);
	}

	public static void scriviInfoLog(String message) {
		try {
			// The true flag appends instead of overwriting, and the stream is closed at once, so
			// each call stands alone.
			PrintStream f = new PrintStream(new FileOutputStream(getSessionLog(), true));
			f.println(new Date() + " INFO: " + message);
			f.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void scriviErrorLog(String className, String message, Throwable e) {
		try {
			PrintStream f = new PrintStream(new FileOutputStream(getSessionLog(), true));
			f.println(new Date() + " ERROR: " + className + " - " + message);
			e.printStackTrace(f);
			f.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	public static void scriviErrorLog(String className, String message) {
		try {
			PrintStream f = new PrintStream(new FileOutputStream(getSessionLog(), true));
			f.println(new Date() + " ERROR: " + className + " - " + message);
			f.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	public static void scriviErrorLog(String className, Throwable e) {
		try {
			PrintStream f = new PrintStream(new FileOutputStream(getSessionLog(), true));
			f.println(new Date() + " ERROR: " + className);
			e.printStackTrace(f);
			f.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	public static void scriviInfoLog(String className, String message) {
		try {
			PrintStream f = new PrintStream(new FileOutputStream(getSessionLog(), true));
			f.println(new Date() + " INFO: " + className + " - " + message);
			f.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static Properties loadConfig() {
		Properties config = new Properties();
		try {
			File file = new File(Constants.BASEDIR + File.separator + "/gencer.properties");
			// A missing file is created empty, and the returned Properties stay empty instead of
			// being loaded.
			if (!file.exists()) {
				File contenitore = new File(file.getParent());
				contenitore.mkdirs();
				file.createNewFile();
			} else {
				try (FileInputStream in = new FileInputStream(file)) {
					config.load(in);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return config;
	}

	public static void saveConfig(Properties config) {
		try {
			File file = new File(Constants.BASEDIR + File.separator + "/gencer.properties");
			if (!file.exists()) {
				File contenitore = new File(file.getParent());
				contenitore.mkdirs();
				file.createNewFile();
			}
			// store rewrites the whole file, so keys absent from config are gone afterwards.
			try (FileOutputStream out = new FileOutputStream(file)) {
				config.store(out, null);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An IOException from the copy is printed and the start goes on, which can leave assets
	 * copied only in part.
	 */
	public static void createApplicationDir() throws URISyntaxException {
		try {
			new IOUtility().copyFromJar();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// copia nella cartella dell'applicazione le risorse elencate in assets-list.txt
	public void copyFromJar() throws URISyntaxException, IOException {
		final Path assetDir = Paths.get(Constants.BASEDIR);

		// assets-list.txt lists one classpath resource per line. Each resource is resolved under
		// BASEDIR, its folders are created, and its content replaces any existing file.
		try (BufferedReader assetsFile = new BufferedReader(
				new InputStreamReader(this.getClass().getClassLoader().getResourceAsStream("assets-list.txt"),
						StandardCharsets.UTF_8));) {
			String assetResource;
			while ((assetResource = assetsFile.readLine()) != null) {
				Path assetFile = assetDir.resolve(assetResource);
				Files.createDirectories(assetFile.getParent());

				try (InputStream resource = this.getClass().getClassLoader().getResourceAsStream(assetResource);) {
					Files.copy(resource, assetFile, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

}
