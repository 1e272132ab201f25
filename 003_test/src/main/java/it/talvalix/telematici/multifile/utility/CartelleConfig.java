package it.talvalix.telematici.multifile.utility;

import java.io.IOException;

/**
 * The settings of a procedure that reads the files of one folder, writes its results into another
 * and opens one keystore of the security environment: slots [input, output, certificati, esiti].
 */
public abstract class CartelleConfig extends ConfigFile {

	private final String keystore;

	protected CartelleConfig(String nome, String keystore, String input, String output) throws IOException {
		super(nome, input, output, "certificati", "esiti");
		this.keystore = keystore;
	}

	public String getCertifDirPath() {
		return cartella(2);
	}

	public String getEsitiDirPath() {
		return cartella(3);
	}

	/** The folders exist and the environment holds the keystore the procedure opens. */
	public boolean isCorrectParameters() {
		return esistono(0, 1, 2) && contiene(2, keystore);
	}
}
