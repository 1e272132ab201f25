package it.talvalix.telematici.multifile.apriricevute;

import it.talvalix.telematici.multifile.utility.CartelleConfig;

import java.io.IOException;

/**
 * Settings of "Apri ricevute": folders of the receipts to open and of the opened receipts (opened with UTEC.P12).
 */
public class ApriRicevuteConfig extends CartelleConfig {

	public ApriRicevuteConfig() throws IOException {
		super("apriricevute", "UTEC.P12", "daElaborare", "elaborati");
	}

	public String getDaElaborareDirPath() {
		return cartella(0);
	}

	public String getElaborateDirPath() {
		return cartella(1);
	}
}
