package it.talvalix.telematici.multifile.firma;

import it.talvalix.telematici.multifile.utility.CartelleConfig;

import java.io.IOException;

/**
 * Settings of "Firma": folders of the files to sign and of the signed files (signed with UTEF.P12).
 */
public class FirmaConfig extends CartelleConfig {

	public FirmaConfig() throws IOException {
		super("firma", "UTEF.P12", "daFirmare", "firmati");
	}

	public String getDaFirmareDirPath() {
		return cartella(0);
	}

	public String getFirmatiDirPath() {
		return cartella(1);
	}
}
