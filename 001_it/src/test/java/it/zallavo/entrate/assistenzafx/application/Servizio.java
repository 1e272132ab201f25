/*
 * Starts the agency server once per test run and builds one shared GenCer environment beside it in
 * a temporary folder. get creates the instance on its first call and returns the same one
 * afterwards. invia sends req.ccc with UTENTE01's credentials and returns the page code followed
 * by the message. inviaEScarica sends, takes the 17-digit protocol from the answer, and downloads
 * certif.in for that protocol into ricezione.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.talvalix.telematico.model.bean.UserInfo;
import it.talvalix.telematico.web.utility.FileAction;
import it.talvalix.telematico.web.utility.WebClient;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.agency.AgencyServer;

/** The agency stand-in on a free port and one GenCer environment, shared by the tests of a run. */
final class Servizio {

	private static Servizio servizio;

	final Path dir;
	final String url;
	final Ambiente ambiente;

	static synchronized Servizio get() throws Exception {
		if (servizio == null) {
			servizio = new Servizio();
		}
		return servizio;
	}

	private Servizio() throws Exception {
		dir = Files.createTempDirectory("gencer");
		Path trust = dir.resolve("truststore.p12");
		Files.copy(AgencyServer.class.getResourceAsStream("/agency/truststore.p12"), trust);
		// Set before the first HTTPS call, since the default SSL context reads these properties
		// once; the client then accepts the server's certificate from this truststore.
		System.setProperty("javax.net.ssl.trustStore", trust.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		File data = dir.resolve("agency").toFile();
		data.mkdirs();
		// Registers the only user the server knows, with the same name, password and PIN that
		// utente fills in.
		Files.writeString(new File(data, "users.properties").toPath(), "UTENTE01=segreta1,PIN12345\n");
		// Port 0 lets the server pick a free port; start returns the port it got, and that port
		// goes into the URL.
		url = "https://localhost:" + new AgencyServer(data, 0).start(0) + "/entratel/";
		ambiente = new Ambiente(dir);
	}

	static UserInfo utente(String password) {
		UserInfo ui = new UserInfo();
		ui.setUtenteServizi("UTENTE01");
		ui.setPasswordServizi(password);
		ui.setPincode("PIN12345");
		ui.setUtenteDelegante("RSSMRA85T10A562S");
		ui.setSedeDelegante("000");
		return ui;
	}

	/** Page code and message of sending req.ccc. */
	String invia(String password) throws Exception {
		File invio = ambiente.reqCcc().getParentFile();
		WebClient client = FileAction.sendFiles(utente(password), List.of(ambiente.reqCcc().getPath()), invio.getPath(), url + "invio", null, null);
		return client.getPageCode() + client.getEsitoInvioMessage();
	}

	/** Sends req.ccc and downloads ricezione/certif.in for its protocol. */
	File inviaEScarica() throws Exception {
		// The protocol is the first run of 17 digits in the answer; if there is none, group throws
		// IllegalStateException.
		Matcher protocollo = Pattern.compile("\\d{17}").matcher(invia("segreta1"));
		protocollo.find();
		File ricezione = new File(ambiente.areaLavoro, "ricezione");
		File certifIn = new File(ricezione, "certif.in");
		FileAction.downFiles(utente("segreta1"), List.of(certifIn.getPath()), ricezione.getPath(), protocollo.group(), url + "downCert", null, null);
		return certifIn;
	}
}
