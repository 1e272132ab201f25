package it.talvalix.telematici.multifile.utility;

import it.talvalix.telematici.multifile.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The saved settings of one procedure: a properties file in the "config" folder of the install,
 * one key per slot, loaded when built and written by aggiornaFile. Folders are stored without
 * their trailing separator and given back with it.
 */
public abstract class ConfigFile {

	private final File file;
	private final String[] slot;
	private final Properties valori = new Properties();

	protected ConfigFile(String nome, String... slot) throws IOException {
		this.slot = slot;
		file = new File(Application.getInstance().getPath() + "config", nome + ".properties");
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				valori.load(in);
			}
		}
	}

	/** Saves the values in slot order; a missing value is saved empty. */
	public void aggiornaFile(String[] nuovi) throws IOException {
		for (int i = 0; i < slot.length; i++) {
			String valore = (nuovi != null && i < nuovi.length && nuovi[i] != null) ? nuovi[i].trim() : "";
			valori.setProperty(slot[i], PathString.removeFileSeparetorAtEnd(valore));
		}
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			valori.store(out, null);
		}
	}

	protected String valore(int i) {
		return valori.getProperty(slot[i], "");
	}

	/** The folder of slot i with its trailing separator, or "" when it is not set. */
	protected String cartella(int i) {
		String path = valore(i);
		return path.isEmpty() ? "" : path + File.separator;
	}

	/** True when the folders of these slots are set and exist. */
	protected boolean esistono(int... cartelle) {
		for (int i : cartelle) {
			if (valore(i).isEmpty() || !new File(valore(i)).isDirectory()) {
				return false;
			}
		}
		return true;
	}

	/** True when the folder of slot i holds the file. */
	protected boolean contiene(int i, String nomeFile) {
		return new File(cartella(i) + nomeFile).isFile();
	}
}
