/*
 * Checks the inputs of a password change: the security environment path, the original password,
 * the new password and its confirmation, all read as strings from a raw map. esegui runs liquida
 * against a fresh DiagnosticaGenCer and stores the unchanged map as its document map. If an
 * exception escapes, it is printed and the diagnostics are returned without that map.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.zallavo.entrate.controllo.Controllo;
import it.zallavo.entrate.controllo.Diagnostica;
import it.talvalix.telematico.validators.PasswordSicurezzaValidator;

import java.util.Map;

public class LiquidazioneCambioPassword implements Controllo{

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
		 String pathSupportoCambioPass = (String) dati.get("pathSupportoCambioPass");
	     String passwordOriginaria = (String) dati.get("passwordOriginaria");
	     String nuovaPassword = (String) dati.get("nuovaPassword");
	     String confermaNuovaPassword = (String) dati.get("confermaNuovaPassword");
	     
	     PasswordSicurezzaValidator.validateAmbiente(pathSupportoCambioPass, "pathSupportoCambioPass", diagnosticaDocumento);
	     
	     // Each validatePassword call passes its own message text alongside the field key, so
	     // every field gets a different message.
	     PasswordSicurezzaValidator.validatePassword(passwordOriginaria, "passwordOriginaria", "E' necessario specificare la password orginaria", diagnosticaDocumento);
	     
	     PasswordSicurezzaValidator.validatePassword(nuovaPassword, "nuovaPassword", "E' necessario specificare la nuova password", diagnosticaDocumento);
	     
	     PasswordSicurezzaValidator.validatePassword(confermaNuovaPassword, "confermaNuovaPassword", "La nuova password e la conferma della nuova password devono essere uguali", diagnosticaDocumento);
	     
	     // Equality of the new password and its confirmation is checked separately, after each
	     // value has been validated on its own.
	     PasswordSicurezzaValidator.conferma(nuovaPassword, confermaNuovaPassword,"confermaNuovaPassword", diagnosticaDocumento);
	     
	     return dati;
	}

}
