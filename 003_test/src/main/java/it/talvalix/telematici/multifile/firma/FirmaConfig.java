package it.talvalix.telematici.multifile.firma;

import it.talvalix.telematici.multifile.utility.ConfigFile;

import java.io.IOException;

/**
 * Settings of "Firma": folders of the files to sign, of the signed files, of the security environment and of the outcomes.
 */
public class FirmaConfig extends ConfigFile {

	public FirmaConfig() throws IOException {
		super("firma", "daFirmare", "firmati", "certificati", "esiti");
	}

	public String getDaFirmareDirPath() {
		return cartella(0);
	}

	public String getFirmatiDirPath() {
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
