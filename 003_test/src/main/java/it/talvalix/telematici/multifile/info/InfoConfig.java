package it.talvalix.telematici.multifile.info;

import it.talvalix.telematici.multifile.utility.ConfigFile;

import java.io.IOException;

/**
 * Settings of "Info": the JRE folder of the launch scripts.
 */
public class InfoConfig extends ConfigFile {

	public InfoConfig() throws IOException {
		super("info", "jre");
	}

	public String getJreDirPath() {
		return valore(0);
	}

	public void aggiornaFile(String jreDir) throws IOException {
		aggiornaFile(new String[] { jreDir });
	}
}
