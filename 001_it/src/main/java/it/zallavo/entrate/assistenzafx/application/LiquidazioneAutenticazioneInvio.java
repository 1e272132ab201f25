/*
 * Checks the authentication fields needed for a transmission, read as strings from a raw map.
 * esegui creates one DiagnosticaGenCer, hands it with the map to liquida, and then attaches that
 * same map as the document map. Each validator call receives that shared diagnostics object. The
 * sede check also depends on the static MainGenCer.tipoUtente, so it runs only once that field
 * holds Entratel.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.zallavo.entrate.controllo.Controllo;
import it.zallavo.entrate.controllo.Diagnostica;
import it.talvalix.telematico.validators.AutenticazioneInvioValidator;

import java.util.Map;

public class LiquidazioneAutenticazioneInvio implements Controllo{

	@SuppressWarnings("rawtypes")
	public Diagnostica esegui(Map dati) {
		DiagnosticaGenCer diagnosticaDocumento = new DiagnosticaGenCer();
		
		try {
			Map documentoMap = liquida(dati, diagnosticaDocumento);
			diagnosticaDocumento.setDocumentoMap(documentoMap);
		} catch (Exception e) {
			// If liquida throws, for example a ClassCastException from a non-String value, the
			// trace is printed, setDocumentoMap is never called, and the diagnostics are still
			// returned.
			e.printStackTrace();
		}
		
		return diagnosticaDocumento;
	}
	
	@SuppressWarnings("rawtypes")
	private Map liquida(Map dati, DiagnosticaGenCer diagnosticaDocumento) {
		// A missing key yields null, which is passed to the validators unchanged.
		String utenteAutInv = (String) dati.get("utenteAutInv");
        String passwordAutInv = (String) dati.get("passwordAutInv");
        String pinAutInv = (String) dati.get("pinAutInv"); 
        String utenteDelegante = (String) dati.get("utenteDelegante"); 
        String sedeDelegante = (String) dati.get("sedeDelegante");
        String invioProprio = (String) dati.get("invioProprio");
        String invioDelegante = (String) dati.get("invioDelegante");
        
        //controlli
        
        AutenticazioneInvioValidator.validateUtente(utenteAutInv, "utenteAutInv", diagnosticaDocumento);
        
        // The PIN is validated together with the user value, not on its own.
        AutenticazioneInvioValidator.validatePin(pinAutInv, utenteAutInv, "pinAutInv", diagnosticaDocumento);
        
        AutenticazioneInvioValidator.validatePassword(passwordAutInv, "passwordAutInv", diagnosticaDocumento);
        
        AutenticazioneInvioValidator.validateUtenteDelegante(utenteDelegante, "utenteDelegante", invioDelegante, diagnosticaDocumento);
        
        // A null tipoUtente, such as before MainGenCer.start has loaded it, skips the sede check
        // just as any non-Entratel value does.
        if(MainGenCer.tipoUtente!=null && MainGenCer.tipoUtente.equals("Entratel")) {
         AutenticazioneInvioValidator.validateSedeDelegante(sedeDelegante, "sedeDelegante", invioDelegante, diagnosticaDocumento);
        }
        return dati;
	}

}
