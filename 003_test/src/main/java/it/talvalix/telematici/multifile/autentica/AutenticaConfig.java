package it.talvalix.telematici.multifile.autentica;

import it.talvalix.telematici.multifile.utility.ConfigFile;

import java.io.IOException;

/**
 * Settings of "Autentica": folders of the files to authenticate, of the authenticated files, of the security environment and of the outcomes.
 */
public class AutenticaConfig extends ConfigFile {

	public AutenticaConfig() throws IOException {
		super("autentica", "daAutenticare", "autenticati", "certificati", "esiti");
	}

	public String getDaAutenticareDirPath() {
		return cartella(0);
	}

	public String getAutenticatiDirPath() {
		return cartella(1);
	}

	public String getCertifDirPath() {
		return cartella(2);
	}

	public String getEsitiDirPath() {
		return cartella(3);
	}

	/** The folders exist and the environment holds the signing keystore. */
	public boolean isCorrectParameters() {
		return esistono(0, 1, 2) && contiene(2, "UTEF.P12");
	}
}
