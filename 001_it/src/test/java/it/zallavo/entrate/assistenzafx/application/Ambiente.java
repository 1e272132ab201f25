/*
 * Builds a GenCer security environment in a temporary folder for the tests. It creates the invio
 * and ricezione folders and saves settings that point at them. It then loads the bundled
 * config.ini and fills Main.map with the user data. Last, it runs the environment creation of the
 * user-information page on the FX thread. configura can be called again later to put these
 * settings back after other tests have changed them.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.talvalix.telematico.validator.utility.IOUtility;

import java.io.File;
import java.nio.file.Path;
import java.util.Properties;

/** A security environment made by GenCer's own "Genera ambiente" (Entratel), for the tests. */
final class Ambiente {

	/**
	 * Protects the keystores that are created here; the certificate tests open them with it.
	 */
	static final String PASSWORD = "PROVA1234";

	final File certificati;
	final File areaLavoro;

	@SuppressWarnings("unchecked")
	Ambiente(Path dir) throws Exception {
		certificati = dir.resolve("certificati").toFile();
		areaLavoro = dir.resolve("lavoro").toFile();
		// invio is where reqCcc expects the request file, and ricezione receives the certif.in
		// that Servizio downloads.
		new File(areaLavoro, "invio").mkdirs();
		new File(areaLavoro, "ricezione").mkdirs();
		configura();
		IOUtility.creaSessionLog();
		IOUtility.createApplicationDir();
		Main.config.load(Main.class.getResourceAsStream("/it/zallavo/entrate/assistenzafx/resources/config.ini"));
		MainGenCer.tipoUtente = "Entratel";
		Main.map.put("pin", "0123456789ABCDEF");
		Main.map.put("cf", "RSSMRA85T10A562S");
		Main.map.put("progSede", "000");
		Main.map.put("pinRevoca", "REVOCA1234567890");
		Main.map.put("password", PASSWORD);
		Main.map.put("confPassword", PASSWORD);
		// The page must run on the FX thread, so it goes through Fx.call, which waits until it
		// finishes or rethrows its failure.
		Fx.call(() -> {
			InformazioniUtenteController page = new InformazioniUtenteController();
			page.setMainApp(Fx.mainGenCer());
			Fx.page("InformazioniPaginaE", page);
			page.creaAmbienteSicurezza();
			return null;
		});
	}

	/** Saves this environment as GenCer's settings (other tests change them). */
	void configura() {
		Properties config = new Properties();
		config.setProperty("tipoUtente", "Entratel");
		config.setProperty("dirCertificati", certificati.getPath());
		config.setProperty("working_area", areaLavoro.getPath());
		IOUtility.saveConfig(config);
		Main.map.put("password", PASSWORD);
	}

	/**
	 * The request file that Servizio sends; it is read from invio once the environment has been
	 * created.
	 */
	File reqCcc() {
		return new File(areaLavoro, "invio/req.ccc");
	}
}
