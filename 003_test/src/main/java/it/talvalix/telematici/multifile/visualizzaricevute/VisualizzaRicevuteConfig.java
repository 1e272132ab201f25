package it.talvalix.telematici.multifile.visualizzaricevute;

import it.talvalix.telematici.multifile.utility.ConfigFile;

import java.io.IOException;

/**
 * Settings of "Genera ricevute PDF": folders of the opened receipts, of the PDF files and of the outcomes, the kind of receipt (RF, RS, RE, RC) and, for one document (RS), the receipt file, codice fiscale, protocol and progressivo.
 */
public class VisualizzaRicevuteConfig extends ConfigFile {

	public VisualizzaRicevuteConfig() throws IOException {
		super("visualizzaricevute", "elaborate", "pdf", "esiti", "tipo", "fileP7m", "cf", "protocollo", "progressivo");
	}

	public String getElaborateDirPath() {
		return cartella(0);
	}

	public String getPdfDirPath() {
		return cartella(1);
	}

	public String getEsitiDirPath() {
		return cartella(2);
	}

	/** RF, RS, RE or RC. */
	public String getTipo() {
		return valore(3);
	}

	public String getFileP7m() {
		return valore(4);
	}

	public String getCf() {
		return valore(5);
	}

	public String getProtocollo() {
		return valore(6);
	}

	public String getProgressivo() {
		return valore(7);
	}

	/** The folders of the opened receipts and of the PDF files exist. */
	public boolean isCorrectParameters() {
		return esistono(0, 1);
	}
}
