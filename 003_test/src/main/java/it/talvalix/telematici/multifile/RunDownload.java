/*
 * Runs the one saved download request and files the results. avvia reads the request JSON and
 * builds the service user. It then downloads a state file, or receipts: either one protocol, or
 * first the day's state file and then each protocol listed in it. scarica turns each GenCer call
 * into a one-line outcome. The fields config, ui and service are set at the start of avvia and
 * read by scarica.
 */
package it.talvalix.telematici.multifile;

import it.talvalix.telematici.multifile.download.Controllo;
import it.talvalix.telematici.multifile.download.DownloadConfig;
import it.talvalix.telematici.multifile.invio.WebUser;
import it.talvalix.telematico.model.bean.UserInfo;
import it.talvalix.telematico.validator.utility.IOUtility;
import it.talvalix.telematico.web.utility.FileAction;
import it.talvalix.telematico.web.utility.WebClientDown;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextArea;

/**
 * "Download ricevute": handles the request saved by "Applica modifiche" (DownloadConfig, slot 14):
 * the processing state by protocol or date range goes to "stato invii"; the receipts by protocol
 * or of one day (each protocol of that day) go to "ricevute da elaborare", where "Apri ricevute"
 * reads them. The handled request is recorded in "richieste elaborate". GenCer's download client
 * does the requests; a date range travels in the address ("/yyyyMMdd-yyyyMMdd").
 */
public class RunDownload extends Procedura {

	private static final DateTimeFormatter GIORNO = DateTimeFormatter.ofPattern("yyyyMMdd");

	private DownloadConfig config;
	private UserInfo ui;
	private Service service;

	public void avvia(WebUser utente, JTextArea messaggi) throws IOException {
		config = new DownloadConfig();
		service = new Service();
		String richiesta = config.getRichiesta();
		// An empty request stops the run before any log or network work.
		if (richiesta.isEmpty()) {
			throw new IOException("ERRORE: nessuna richiesta salvata: usare \"Applica modifiche\".");
		}
		try {
			IOUtility.creaSessionLog();
		} catch (Exception e) {
			throw new IOException(e);
		}
		// An empty cfIncaricante makes userInfo use the service user itself as the subject served.
		ui = userInfo(utente, campo(richiesta, "cfIncaricante"), campo(richiesta, "sedeIncaricante"));
		messaggio(messaggi, "Richiesta: " + richiesta);

		String protocollo = campo(richiesta, "protocollo");
		List<String> esiti = new ArrayList<>();
		if (campo(richiesta, "tipo").equals("stato")) {
			// With a protocol the address gets no suffix and the protocol is passed to the client;
			// without one, the range suffix is appended to the state URL.
			String intervallo = protocollo.isEmpty() ? "/" + giorno(campo(richiesta, "da")) + "-" + giorno(campo(richiesta, "a")) : "";
			File stato = new File(config.getStatoInviiDirPath(), "stato_" + (protocollo.isEmpty() ? intervallo.substring(1) : protocollo) + ".txt");
			esiti.add(scarica(service.getUrl("urlStato") + intervallo, protocollo, stato));
		} else {
			List<String> protocolli = new ArrayList<>();
			if (protocollo.isEmpty()) {
				String giorno = giorno(campo(richiesta, "giorno"));
				File stato = new File(config.getStatoInviiDirPath(), "stato_" + giorno + "-" + giorno + ".txt");
				// A day's receipts are found by first downloading that day's state file with a
				// one-day range.
				esiti.add(scarica(service.getUrl("urlStato") + "/" + giorno + "-" + giorno, "", stato));
				if (stato.isFile()) {
					// Each line that starts with 17 digits and a semicolon gives one protocol. If
					// the state download failed, no file exists and no receipt is requested.
					Matcher m = Pattern.compile("^([0-9]{17});", Pattern.MULTILINE).matcher(Files.readString(stato.toPath(), StandardCharsets.ISO_8859_1));
					while (m.find()) {
						protocolli.add(m.group(1));
					}
				}
			} else {
				protocolli.add(protocollo);
			}
			// Each receipt is saved as protocol.rel; a failed receipt is one more outcome and does
			// not stop the others.
			for (String p : protocolli) {
				esiti.add(scarica(service.getUrl("urlRicevuta"), p, new File(config.getRicevuteDaElaborareDirPath(), p + ".rel")));
			}
		}
		for (String esito : esiti) {
			messaggio(messaggi, esito);
		}
		// A timestamped copy of the request is kept only when its folder is set.
		if (!config.getRichiesteElaborate().isEmpty()) {
			String ora = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			Files.writeString(new File(config.getRichiesteElaborate(), "richiesta_" + ora + ".json").toPath(), richiesta);
		}
		scriviEsiti(config.getFileEsitiDirPath(), "download", esiti);
	}

	/** One request through GenCer's client: what it saved, or why not. */
	private String scarica(String url, String protocollo, File destinazione) {
		try {
			WebClientDown client = FileAction.downFiles(ui, List.of(destinazione.getPath()), destinazione.getParent(), protocollo, url,
					config.getProxyUrl(), config.getProxyPort());
			// A true isEsito or a missing file counts as failure; the file is deleted so that no
			// partial download stays behind.
			if (client.isEsito() || !destinazione.isFile()) {
				destinazione.delete();
				return "ERRORE " + (protocollo.isEmpty() ? url : protocollo) + ": " + client.getEsitoDownCert().trim();
			}
			return "salvato " + destinazione.getAbsolutePath();
		} catch (Exception e) {
			return "ERRORE " + (protocollo.isEmpty() ? url : protocollo) + ": " + e.getMessage();
		}
	}

	/**
	 * A date that Controllo cannot read stops the whole run with an IOException, rather than
	 * giving one failed outcome.
	 */
	private static String giorno(String data) throws IOException {
		LocalDate giorno = Controllo.data(data);
		if (giorno == null) {
			throw new IOException("ERRORE: la data " + data + " non e' corretta.");
		}
		return giorno.format(GIORNO);
	}

	/** The value of a key of the request saved by DownloadConfig.makeJSON. */
	private static String campo(String json, String chiave) {
		// Matches a string value that may hold escaped characters, then undoes the escapes for
		// quote and backslash; for example {"protocollo":"12\"3"} gives 12"3. A missing key gives
		// an empty string.
		Matcher m = Pattern.compile("\"" + chiave + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : "";
	}
}
