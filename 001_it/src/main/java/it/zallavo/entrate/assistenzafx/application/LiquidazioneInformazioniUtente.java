/*
 * Validates user information and picks the set of checks from the static MainGenCer.tipoUtente.
 * Entratel and Fisconline each have their own method, and any other value, including null, leaves
 * the map unchecked. Both sets validate the PIN, codice fiscale, revocation PIN, password and
 * password confirmation. They differ in the PIN validator and in the extra progSede check that
 * only Entratel runs. esegui wraps this like the other Liquidazione classes and returns the
 * diagnostics with the unchanged map attached.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.zallavo.entrate.controllo.Controllo;
import it.zallavo.entrate.controllo.Diagnostica;
import it.talvalix.telematico.validators.CfIvaValueValidator;
import it.talvalix.telematico.validators.PasswordConfValidator;
import it.talvalix.telematico.validators.PasswordValidator;
import it.talvalix.telematico.validators.PinFolValidator;
import it.talvalix.telematico.validators.PinRevocaValidator;
import it.talvalix.telematico.validators.PinValidator;
import it.talvalix.telematico.validators.ProgressivoSedeValidator;

import java.util.Map;

public class LiquidazioneInformazioniUtente implements Controllo{

	@SuppressWarnings("rawtypes")
	public Diagnostica esegui(Map dati) {
		DiagnosticaGenCer diagnosticaDocumento = new DiagnosticaGenCer();
		
		try {
			Map documentoMap = liquida(dati, diagnosticaDocumento);
			diagnosticaDocumento.setDocumentoMap(documentoMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return diagnosticaDocumento;
	}

	@SuppressWarnings("rawtypes")
	private Map liquida(Map dati, DiagnosticaGenCer diagnosticaDocumento) {

		// The null test has to come first because equals is called on tipoUtente itself. When
		// neither value matches, no validator runs.
		if (MainGenCer.tipoUtente != null) {
			if (MainGenCer.tipoUtente.equals("Entratel")) {
				validazioneEntratel(dati, diagnosticaDocumento);
			} else if (MainGenCer.tipoUtente.equals("Fisconline")) {
				validazioneFisconline(dati, diagnosticaDocumento);
			}
		}		
		return dati;
	}

	@SuppressWarnings("rawtypes")
	private void validazioneFisconline(Map dati, DiagnosticaGenCer diagnosticaDocumento) {
		String pin = (String) dati.get("pin");
		String cf = (String) dati.get("cf");

		String pinRevoca = (String) dati.get("pinRevoca");

		String password = (String) dati.get("password");
		String confPassword = (String) dati.get("confPassword");

		// Fisconline uses PinFolValidator where Entratel uses PinValidator.
		PinFolValidator.validate(pin, diagnosticaDocumento);
		CfIvaValueValidator.validate(cf, diagnosticaDocumento);
		PinRevocaValidator.validate(pinRevoca, diagnosticaDocumento);

		PasswordValidator.validate(password, diagnosticaDocumento);
		// The confirmation validator takes both passwords as one array, with the password first.
		String[] pwds = { password, confPassword };
		PasswordConfValidator.validate(pwds, diagnosticaDocumento);
	}

	@SuppressWarnings("rawtypes")
	private void validazioneEntratel(Map dati, DiagnosticaGenCer diagnosticaDocumento) {
		String pin = (String) dati.get("pin");
		String cf = (String) dati.get("cf");
		String progSede = (String) dati.get("progSede");

		String pinRevoca = (String) dati.get("pinRevoca");
		
		String password = (String) dati.get("password");
		String confPassword = (String) dati.get("confPassword");

		PinValidator.validate(pin, diagnosticaDocumento);
		CfIvaValueValidator.validate(cf, diagnosticaDocumento);
		// progSede is read and checked only on this Entratel path.
		ProgressivoSedeValidator.validate(progSede, diagnosticaDocumento);
		
		PinRevocaValidator.validate(pinRevoca, diagnosticaDocumento);
		
		PasswordValidator.validate(password, diagnosticaDocumento);
		String[] pwds = { password, confPassword };
		PasswordConfValidator.validate(pwds, diagnosticaDocumento);

	}

	@SuppressWarnings("unused")
	private boolean isNull(String... cb) {
		for (String x : cb) {
			if (x == null) {
				return true;
			}
		}
		return false;
	}
}
