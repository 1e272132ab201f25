/*
 * Checks two parts of GenCer's start. First, the main controller enables its environment menus
 * according to the saved settings. Second, the user-data check accepts valid Entratel data and
 * reports a bad progSede as one diagnostic on that field.
 */
package it.zallavo.entrate.assistenzafx.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.talvalix.telematico.validator.utility.IOUtility;
import it.zallavo.entrate.controllo.DgnControllo;

import java.util.Properties;
import java.util.TreeMap;

import javafx.fxml.FXMLLoader;

import org.junit.jupiter.api.Test;

class GenCerStartTest {

	@Test
	void generaAmbienteMenuFollowsTheSettings() throws Exception {
		Properties config = new Properties();
		config.setProperty("tipoUtente", "Entratel");
		config.setProperty("working_area", "/tmp/area");
		IOUtility.saveConfig(config);

		MainControllerGenCer controller = Fx.call(() -> {
			FXMLLoader loader = new FXMLLoader(Main.class.getResource("/it/zallavo/entrate/assistenzafx/resources/Main.fxml"));
			// The controller class is found by appending GenCer to MainController's name, then
			// created through its no-argument constructor.
			loader.setController(Class.forName(MainController.class.getCanonicalName() + "GenCer").getDeclaredConstructor().newInstance());
			loader.load();
			return loader.getController();
		});
		// With no dirCertificati saved, the environment and request menus start disabled.
		assertTrue(controller.impostaAmbiente_.isDisable());
		assertTrue(controller.invioRichiesta_.isDisable());

		config.setProperty("dirCertificati", "/tmp/certificati");
		IOUtility.saveConfig(config);
		Fx.call(() -> {
			// Re-reads the settings, which now include dirCertificati; like any change to the
			// menus, this runs on the FX thread.
			controller.abilitaMenuGeneraAmbiente();
			return null;
		});
		assertFalse(controller.impostaAmbiente_.isDisable());
		assertFalse(controller.importaCertificati_.isDisable());
	}

	@Test
	void userDataChecksForEntratel() {
		MainGenCer.tipoUtente = "Entratel";
		TreeMap<String, String> dati = new TreeMap<>();
		dati.put("pin", "0123456789ABCDEF");
		dati.put("cf", "RSSMRA85T10A562S");
		dati.put("progSede", "000");
		dati.put("pinRevoca", "REVOCA1234567890");
		// password and confPassword differ only in case, and the test still expects no diagnostic
		// for them.
		dati.put("password", "prova1234");
		dati.put("confPassword", "PROVA1234");
		DiagnosticaGenCer dia = (DiagnosticaGenCer) new LiquidazioneInformazioniUtente().esegui(dati);
		assertTrue(dia.getDgnList().isEmpty());
		assertEquals(dati, dia.getDocumentoMap());

		// A letter in progSede must give exactly one diagnostic, on that field.
		dati.put("progSede", "0A0");
		dia = (DiagnosticaGenCer) new LiquidazioneInformazioniUtente().esegui(dati);
		assertEquals(1, dia.getDgnList().size());
		assertEquals("progSede", ((DgnControllo) dia.getDgnList().get(0)).getFieldName());
	}
}
