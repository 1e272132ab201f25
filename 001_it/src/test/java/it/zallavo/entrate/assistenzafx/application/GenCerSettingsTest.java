/*
 * Checks that GenCer's settings pages react to input. Each test starts from empty saved settings,
 * drives a page on the FX thread, and then reads the saved config or the controller state. The
 * tests cover the user-type choice, the change flag of the main controller, the proxy port check
 * on each typed key, and the warning about a certificates folder that already holds files.
 */
package it.zallavo.entrate.assistenzafx.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.talvalix.telematico.validator.utility.IOUtility;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenCerSettingsTest {

	@BeforeEach
	void emptySettings() throws Exception {
		// Each test starts from empty settings, so values saved by an earlier test or class cannot
		// make an assertion pass.
		IOUtility.saveConfig(new Properties());
		IOUtility.creaSessionLog();
	}

	@Test
	void choosingFisconlineSavesTheUserType() throws Exception {
		Fx.call(() -> {
			MainGenCer main = Fx.mainGenCer();
			AreaUtenteController area = new AreaUtenteController();
			area.setMainApp(main);
			Fx.page("AreaUtentePagina", area);
			((RadioButton) area.panel.lookup("#utente_F")).setSelected(true);
			return null;
		});
		assertEquals("Fisconline", IOUtility.loadConfig().getProperty("tipoUtente"));
		assertEquals("Fisconline", MainGenCer.tipoUtente);
	}

	@Test
	void typingInAFieldMarksTheDataAsChanged() throws Exception {
		// The bundled config.ini is loaded before the user page is built, as Ambiente also does.
		Main.config.load(Main.class.getResourceAsStream("/it/zallavo/entrate/assistenzafx/resources/config.ini"));
		boolean modificato = Fx.call(() -> {
			MainGenCer main = Fx.mainGenCer();
			InformazioniUtenteController page = new InformazioniUtenteController();
			page.setMainApp(main);
			Fx.page("InformazioniPaginaE", page);
			// The flag is cleared after the page is loaded, because building the page may already
			// set it; after this, only the setText below can make it true.
			main.controller.modificaEffettuata = false;
			((TextField) page.panel.lookup("#progSede")).setText("001");
			return main.controller.modificaEffettuata;
		});
		assertTrue(modificato);
	}

	@Test
	void proxyPortIsCheckedAsTyped() throws Exception {
		// The controller is built once and reused by both calls, so the second check works on the
		// same field and label.
		ConnessioniController connessioni = Fx.call(() -> Fx.page("ConnessioniPagina", new ConnessioniController()));
		String error = Fx.call(() -> type(connessioni, "80a"));
		// 80a is not a number, so the error label shows text and no proxy.port is saved.
		assertFalse(error.isEmpty());
		assertNull(IOUtility.loadConfig().getProperty("proxy.port"));

		error = Fx.call(() -> type(connessioni, "8080"));
		assertTrue(error.isEmpty());
		assertEquals("8080", IOUtility.loadConfig().getProperty("proxy.port"));
	}

	private static String type(ConnessioniController connessioni, String text) {
		TextField port = (TextField) connessioni.panel.lookup("#port");
		port.setText(text);
		// setText alone fires no key event, so a KEY_TYPED event is sent to trigger the port
		// check; the label's text then tells the result.
		port.fireEvent(new KeyEvent(KeyEvent.KEY_TYPED, "", "", KeyCode.UNDEFINED, false, false, false, false));
		return ((Label) connessioni.panel.lookup("#error")).getText();
	}

	@Test
	void configuraAmbienteWarnsOfANonEmptyFolder(@TempDir Path dir) throws Exception {
		// One file makes the folder non-empty, which the page must report in genAmbienteLabel2.
		Files.writeString(dir.resolve("UTEF.P12"), "x");
		Properties config = new Properties();
		config.setProperty("dirCertificati", dir.toString());
		IOUtility.saveConfig(config);
		String warning = Fx.call(() -> {
			ConfigurazioneAmbienteController page = new ConfigurazioneAmbienteController();
			page.setMainApp(Fx.mainGenCer());
			Fx.page("ConfigurazioneAmbientePagina", page);
			return ((Label) page.panel.lookup("#genAmbienteLabel2")).getText();
		});
		assertFalse(warning == null || warning.isEmpty());
	}
}
