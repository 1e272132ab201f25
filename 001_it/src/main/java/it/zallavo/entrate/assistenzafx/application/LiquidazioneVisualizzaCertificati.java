/*
 * Checks the two inputs needed to view certificates, the protection password of the security
 * environment and its support path. Both are read from a raw map into one DiagnosticaGenCer.
 * esegui attaches the same map as the document map and only prints exceptions.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.zallavo.entrate.controllo.Controllo;
import it.zallavo.entrate.controllo.Diagnostica;
import it.talvalix.telematico.validators.PasswordSicurezzaValidator;

import java.util.Map;

public class LiquidazioneVisualizzaCertificati implements Controllo{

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
		String passwordProtezioneVisCert = (String) dati.get("passwordProtezioneVisCert");
	     String pathSupportoVisCert = (String) dati.get("pathSupportoVisCert");

	     // The password is validated before the path, the reverse of the order used in
	     // LiquidazioneCambioPassword.
	     PasswordSicurezzaValidator.validatePassword(passwordProtezioneVisCert, "passwordProtezioneVisCert", "E' necessario specificare la password di protezione dell'ambiente di sicurezza", diagnosticaDocumento);
	     
	     PasswordSicurezzaValidator.validateAmbiente(pathSupportoVisCert, "pathSupportoVisCert", diagnosticaDocumento);
	     
	     
	     return dati;
	}

}
