package it.talvalix.telematici.multifile.invio;

import it.talvalix.telematici.multifile.utility.ConfigFile;

import java.io.IOException;

/**
 * Settings of "Invio": folder of the files to send, user, proxy, the subject sent for (empty: on one's own behalf), folders of the sent files and of the outcomes.
 */
public class InvioConfig extends ConfigFile {

	public InvioConfig() throws IOException {
		super("invio", "daInviare", "utente", "proxyUrl", "proxyPort", "cfIncaricante", "sedeIncaricante", "inviati", "esiti");
	}

	public String getPathDaInviare() {
		return cartella(0);
	}

	public String getUserName() {
		return valore(1);
	}

	public String getProxyUrl() {
		return valore(2);
	}

	public String getProxyPort() {
		return valore(3);
	}

	public String getCfIncaricante() {
		return valore(4);
	}

	public String getSedeIncaricante() {
		return valore(5);
	}

	public String getPathInviati() {
		return cartella(6);
	}

	public String getEsitiDirPath() {
		return cartella(7);
	}
}
