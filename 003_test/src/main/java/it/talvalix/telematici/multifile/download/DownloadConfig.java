package it.talvalix.telematici.multifile.download;

import it.talvalix.telematici.multifile.utility.ConfigFile;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;

/**
 * Settings of "Download ricevute", in the slots testDownload writes: 0 folder of the download
 * requests, 1 user, 2-3 proxy address and port, 4-5 codice fiscale and sede of the subject served
 * (empty: one's own), 6 folder of the handled requests, 7 folder of the processing states, 8
 * protocol and 9-10 date range of the state request, 11 protocol and 12 day of the receipt
 * request, 13 folder of the receipts to open, 14 the request as JSON, 15 folder of the outcomes.
 */
public class DownloadConfig extends ConfigFile {

	public DownloadConfig() throws IOException {
		super("download", "richiesteDownload", "utente", "proxyUrl", "proxyPort", "cfIncaricante", "sedeIncaricante",
				"richiesteElaborate", "statoInvii", "protocolloStato", "dataDa", "dataA", "protocolloRicevuta", "giorno",
				"ricevuteDaElaborare", "richiesta", "esiti");
	}

	public String getRichiesteDownloadDirPath() {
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

	public String getRichiesteElaborate() {
		return cartella(6);
	}

	public String getStatoInviiDirPath() {
		return cartella(7);
	}

	public String getRicevuteDaElaborareDirPath() {
		return cartella(13);
	}

	/** The saved request as JSON (slot 14). */
	public String getRichiesta() {
		return valore(14);
	}

	public String getFileEsitiDirPath() {
		return cartella(15);
	}

	/**
	 * The download request as JSON: the state by protocol or by date range ("stato"), or the
	 * receipts by protocol or by day ("ricevute"), for the user and the subject served.
	 */
	public String makeJSON(String richiesteDir, String utente, String cfIncaricante, String sedeIncaricante,
			String protocolloStato, String dataDa, String dataA, String protocolloRicevuta, String giorno) {
		String tipo;
		String criterio;
		if (!StringUtils.isBlank(protocolloStato)) {
			tipo = "stato";
			criterio = "\"protocollo\":\"" + protocolloStato.trim() + "\"";
		} else if (!StringUtils.isBlank(dataDa) || !StringUtils.isBlank(dataA)) {
			if (StringUtils.isBlank(dataDa) || StringUtils.isBlank(dataA)) {
				throw new IllegalArgumentException("ERRORE: indicare entrambe le date dell'intervallo.");
			}
			tipo = "stato";
			criterio = "\"da\":\"" + dataDa.trim() + "\",\"a\":\"" + dataA.trim() + "\"";
		} else if (!StringUtils.isBlank(protocolloRicevuta)) {
			tipo = "ricevute";
			criterio = "\"protocollo\":\"" + protocolloRicevuta.trim() + "\"";
		} else if (!StringUtils.isBlank(giorno)) {
			tipo = "ricevute";
			criterio = "\"giorno\":\"" + giorno.trim() + "\"";
		} else {
			throw new IllegalArgumentException("ERRORE: indicare il protocollo o le date della richiesta.");
		}
		return "{\"tipo\":\"" + tipo + "\"," + criterio + ",\"utente\":\"" + testo(utente) + "\",\"cfIncaricante\":\""
				+ testo(cfIncaricante) + "\",\"sedeIncaricante\":\"" + testo(sedeIncaricante) + "\"}";
	}

	private static String testo(String s) {
		return s == null ? "" : s.trim().replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
