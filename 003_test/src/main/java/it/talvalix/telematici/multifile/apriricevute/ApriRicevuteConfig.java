package it.talvalix.telematici.multifile.apriricevute;

import it.talvalix.telematici.multifile.utility.ConfigFile;

import java.io.IOException;

/**
 * Settings of "Apri ricevute": folders of the receipts to open, of the opened receipts, of the security environment and of the outcomes.
 */
public class ApriRicevuteConfig extends ConfigFile {

	public ApriRicevuteConfig() throws IOException {
		super("apriricevute", "daElaborare", "elaborati", "certificati", "esiti");
	}

	public String getDaElaborareDirPath() {
		return cartella(0);
	}

	public String getElaborateDirPath() {
		return cartella(1);
	}

	public String getCertifDirPath() {
		return cartella(2);
	}

	public String getEsitiDirPath() {
		return cartella(3);
	}

	/** The folders exist and the environment holds the encryption keystore. */
	public boolean isCorrectParameters() {
		return esistono(0, 1, 2) && contiene(2, "UTEC.P12");
	}
}
