/*
 * Sends an authenticated file end to end and downloads its state and receipt from an AgencyServer
 * on a free loopback port, all inside one temporary folder shared by every test. The @BeforeAll
 * method sets TLS trust and the three endpoint URLs through system properties. It then
 * authenticates and sends one file and keeps the protocol read from the outcome file. The tests
 * reuse that protocol and the folders in cartelle. utente and richiesta build the credentials and
 * a download request, and apriRicevuta chains a receipt download with opening it.
 */
package it.talvalix.telematici.multifile;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.talvalix.telematici.multifile.apriricevute.ApriRicevuteConfig;
import it.talvalix.telematici.multifile.download.DownloadConfig;
import it.talvalix.telematici.multifile.invio.InvioConfig;
import it.talvalix.telematici.multifile.invio.WebUser;
import it.talvalix.telematici.multifile.visualizzaricevute.VisualizzaRicevuteConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextArea;

import org.bouncycastle.cms.CMSSignedData;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.agency.AgencyServer;

/** Send authenticated files and download states and receipts, against the agency stand-in. */
class InvioDownloadTest {

	@TempDir
	static Path dir;
	static Ambiente ambiente;
	/**
	 * The seven folder paths, in the order passed to ambiente.cartelle: 0 autenticati, 1 inviati,
	 * 2 esitiInvio, 3 richieste, 4 elaborate, 5 stato, 6 ricevute.
	 */
	static String[] cartelle;
	/**
	 * Null when the outcome file holds no matching line; only
	 * anAuthenticatedFileIsAcceptedAndMoved asserts that it is set.
	 */
	static String protocollo;

	@BeforeAll
	static void inviaUnFile() throws Exception {
		ambiente = new Ambiente(dir);
		Path trust = dir.resolve("truststore.p12");
		// The JVM's default SSL settings must trust the server's certificate before the first
		// HTTPS call; these properties count only if they are set before the default SSL context
		// is built.
		Files.copy(AgencyServer.class.getResourceAsStream("/agency/truststore.p12"), trust);
		System.setProperty("javax.net.ssl.trustStore", trust.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		Files.createDirectories(dir.resolve("agenzia"));
		// AgencyServer compares the password exactly and the PIN ignoring case, so the pin12345
		// given by utente matches PIN12345.
		Files.writeString(dir.resolve("agenzia/users.properties"), "UTENTE01=segreta1,PIN12345\n");
		AgencyServer agenzia = Ambiente.agenzia(dir.resolve("agenzia"));
		// start(0) binds any free port and returns it, so the URLs carry the real port.
		String base = "https://localhost:" + agenzia.start(0) + "/multifile/";
		System.setProperty("multifile.urlInvio", base + "invio");
		System.setProperty("multifile.urlStato", base + "stato");
		System.setProperty("multifile.urlRicevuta", base + "ricevuta");
		ambiente.certificati(agenzia);

		Files.writeString(dir.resolve("daAutenticare/fornitura.txt"), "documento uno\n\ndocumento due\n");
		new RunAutentica().avvia(Ambiente.PASSWORD, new JTextArea());
		cartelle = ambiente.cartelle("autenticati", "inviati", "esitiInvio", "richieste", "elaborate", "stato", "ricevute");
		// The source folder comes first and the user second, with the sent folder and the outcome
		// folder last; the other four fields are left empty.
		new InvioConfig().aggiornaFile(new String[] { cartelle[0], "UTENTE01", "", "", "", "", cartelle[1], cartelle[2] });
		new RunInvio().avvia(utente("segreta1"), new JTextArea());
		File[] esiti = new File(cartelle[2]).listFiles();
		// The 17 digits are six date digits (yyMMdd) and an 11-digit sequence, as
		// AgencyServer.nuovoProtocollo builds them, for example 26121700000000001.
		Matcher m = Pattern.compile("fornitura.ccf: inviato, protocollo ([0-9]{17})").matcher(Files.readString(esiti[0].toPath()));
		protocollo = m.find() ? m.group(1) : null;
	}

	/**
	 * Only the password changes between tests, so a wrong one reaches the rejection path with the
	 * same name and PIN.
	 */
	static WebUser utente(String password) {
		WebUser user = new WebUser();
		user.setName("utente01");
		user.setPassword(password);
		user.setPinCode("pin12345");
		return user;
	}

	/**
	 * The same JSON from makeJSON is stored along with the folders; callers fill exactly one of
	 * protocolloStato and protocolloRicevuta and leave the other empty.
	 */
	static void richiesta(DownloadConfig config, String protocolloStato, String protocolloRicevuta) throws Exception {
		String json = config.makeJSON(cartelle[3], "UTENTE01", "", "", protocolloStato, "", "", protocolloRicevuta, "");
		config.aggiornaFile(new String[] { cartelle[3], "UTENTE01", "", "", "", "", cartelle[4], cartelle[5], protocolloStato,
				"", "", protocolloRicevuta, "", cartelle[6], json, cartelle[2] });
	}

	@Test
	void anAuthenticatedFileIsAcceptedAndMoved() {
		assertTrue(protocollo != null, "the outcome records the protocol");
		assertTrue(new File(cartelle[1], "fornitura.ccf").isFile());
		assertFalse(new File(cartelle[0], "fornitura.ccf").exists());
	}

	@Test
	void stateByProtocolListsTheFile() throws Exception {
		// Asks for the state only; the file is expected in the stato folder as
		// stato_<protocol>.txt, with fields separated by ';'.
		richiesta(new DownloadConfig(), protocollo, "");
		new RunDownload().avvia(utente("segreta1"), new JTextArea());
		String stato = Files.readString(Path.of(cartelle[5], "stato_" + protocollo + ".txt"));
		assertTrue(stato.startsWith(protocollo + ";fornitura.ccf;"), stato);
	}

	/** Downloads the receipt of the protocol and opens it into the folder; gives the opened file. */
	static Path apriRicevuta(String aperte) throws Exception {
		// Asks for the receipt only; the download saves it in the ricevute folder as
		// <protocol>.rel.
		richiesta(new DownloadConfig(), "", protocollo);
		new RunDownload().avvia(utente("segreta1"), new JTextArea());
		assertTrue(new File(cartelle[6], protocollo + ".rel").isFile());
		// Each caller names its own output folder ("aperte" or "perPdf"), so the receipts opened
		// by different tests do not mix.
		new ApriRicevuteConfig().aggiornaFile(new String[] { cartelle[6], ambiente.cartelle(aperte)[0], ambiente.certificati.toString(), "" });
		new RunApriRicevute().avvia(Ambiente.PASSWORD, new JTextArea());
		return dir.resolve(aperte + "/" + protocollo + ".p7m");
	}

	@Test
	void receiptByProtocolIsSavedAndOpens() throws Exception {
		byte[] ricevuta = Files.readAllBytes(apriRicevuta("aperte"));
		String testo = new String((byte[]) new CMSSignedData(ricevuta).getSignedContent().getContent());
		assertTrue(testo.startsWith(protocollo + "P000000000"), testo);
		assertTrue(testo.contains(protocollo + "R000000003"), "the second document is line 3");
	}

	@Test
	void receiptsBecomePdf() throws Exception {
		Path ricevuta = apriRicevuta("perPdf");
		String[] pdf = ambiente.cartelle("perPdf", "pdf", "esitiPdf");
		// iText's compression flag is static: turning it off keeps the PDF text readable as
		// ISO-8859-1 bytes, and it stays off for later PDFs in the same JVM.
		com.lowagie.text.Document.compress = false;
		// In mode RF, with the last four fields empty, one PDF named <protocol>_RF_<14 digits>.pdf
		// is expected for the one opened receipt.
		new VisualizzaRicevuteConfig().aggiornaFile(new String[] { pdf[0], pdf[1], pdf[2], "RF", "", "", "", "" });
		new RunVisualizzaRicevute().avvia(new JTextArea());
		File[] scritti = new File(pdf[1]).listFiles();
		assertTrue(scritti.length == 1 && scritti[0].getName().matches(protocollo + "_RF_[0-9]{14}\\.pdf"));
		assertTrue(Files.readString(scritti[0].toPath(), java.nio.charset.StandardCharsets.ISO_8859_1).contains(protocollo));

		// Mode RS names the opened receipt, a tax code, the protocol and document 2; the PDF count
		// must stay at one.
		new VisualizzaRicevuteConfig().aggiornaFile(new String[] { pdf[0], pdf[1], pdf[2], "RS", ricevuta.toString(),
				"RSSMRA85T10A562S", protocollo, "2" });
		new RunVisualizzaRicevute().avvia(new JTextArea());
		assertTrue(new File(pdf[1]).listFiles().length == 1, "no document 2: nothing written");
	}

	@Test
	void wrongCredentialsMoveNothing() throws Exception {
		// A fresh file to send; with the password sbagliata it must stay in the source folder.
		Files.writeString(Path.of(cartelle[0], "altro.ccf"), "x");
		new RunInvio().avvia(utente("sbagliata"), new JTextArea());
		assertTrue(new File(cartelle[0], "altro.ccf").isFile());
		assertFalse(new File(cartelle[1], "altro.ccf").exists());
		boolean riportato = false;
		// The outcome folder also holds the outcome of the setup send, so every file is searched
		// for the error line.
		for (File esito : new File(cartelle[2]).listFiles()) {
			riportato |= Files.readString(esito.toPath()).contains("altro.ccf: ERRORE: codice 09");
		}
		assertTrue(riportato);
	}
}
