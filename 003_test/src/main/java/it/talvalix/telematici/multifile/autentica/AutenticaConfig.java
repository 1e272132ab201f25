package it.talvalix.telematici.multifile.autentica;

import it.talvalix.telematici.multifile.utility.CartelleConfig;

import java.io.IOException;

/**
 * Settings of "Autentica": folders of the files to authenticate and of the authenticated files (signed with UTEF.P12).
 */
public class AutenticaConfig extends CartelleConfig {

	public AutenticaConfig() throws IOException {
		super("autentica", "UTEF.P12", "daAutenticare", "autenticati");
	}

	public String getDaAutenticareDirPath() {
		return cartella(0);
	}

	public String getAutenticatiDirPath() {
		return cartella(1);
	}
}
