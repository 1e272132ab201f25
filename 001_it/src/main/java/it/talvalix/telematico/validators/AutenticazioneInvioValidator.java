/*
 * Static checks on the login and delegating-party fields of a sending form. Each method takes the
 * value, a field id and a DiagnosticaGenCer. It appends a DgnControllo to that object's diagnostic
 * list for each problem and returns false if it added one. The methods share no state and can run
 * in any order, so a caller can run them all and gather every error together. The two delegante
 * checks apply only when invioDelegante equals "1", and validateSedeDelegante reuses
 * ProgressivoSedeValidator.isCorrect for the office number.
 */
package it.talvalix.telematico.validators;

import it.zallavo.entrate.assistenzafx.application.DiagnosticaGenCer;
import it.zallavo.entrate.controllo.DgnControllo;

public class AutenticazioneInvioValidator {
	
	
	public static boolean validatePassword(String pwd, String idCampo, DiagnosticaGenCer diagnosticaDocumento) {
		boolean flag = true;
		// Whitespace-only input counts as missing, but the diagnostic records the original
		// untrimmed value.
		if ((pwd == null) || pwd.trim().isEmpty()) {
			diagnosticaDocumento.getDgnList().add(new DgnControllo("E' necessario specificare la password per l'accesso ai servizi", 13, idCampo, pwd, ""));
			flag = false;
		}
		return flag;
	}
	public static boolean validateUtente(String usr, String idCampo, DiagnosticaGenCer diagnosticaDocumento) {
		boolean flag = true;
		if ((usr == null) || usr.trim().isEmpty()) {
			diagnosticaDocumento.getDgnList().add(new DgnControllo("E' necessario specificare lo user name per l'accesso ai servizi", 13, idCampo, usr, ""));
			flag = false;
		}
		return flag;
	}

	
	
	public static boolean validatePin(String pin,String utente, String idCampo, DiagnosticaGenCer diagnosticaDocumento) {
		boolean flag = true;
		if ((pin == null) || pin.trim().isEmpty()) {
			diagnosticaDocumento.getDgnList().add(new DgnControllo("E' necessario specificare le credenziali di accesso al sito : Codice Pin", 13, idCampo, pin, ""));
			flag = false;
		} else{
			// The PIN is trimmed and upper-cased before its length is measured, so surrounding
			// blanks do not count.
			pin = pin.toUpperCase().trim();
			// la lunghezza attesa del pin dipende dalla lunghezza dell'utente
			if (utente!=null){
				if (utente.length()==8){
					if (pin.length() > 8){
						diagnosticaDocumento.getDgnList().add(new DgnControllo("La lunghezza del codice pin deve essere di 8 caratteri", 13, idCampo, pin, ""));
						flag = false;
					}
					else if (pin.length() < 8){
						diagnosticaDocumento.getDgnList().add(new DgnControllo("La lunghezza del codice pin deve essere di 8 caratteri", 13, idCampo, pin, ""));
						flag = false;
					}
				}
				else if (utente.length()==16){
					if (pin.length() > 10){
						diagnosticaDocumento.getDgnList().add(new DgnControllo("La lunghezza del codice pin deve essere di 10 caratteri", 13, idCampo, pin, ""));
						flag = false;
					}
					else if (pin.length() < 10){
						diagnosticaDocumento.getDgnList().add(new DgnControllo("La lunghezza del codice pin deve essere di 10 caratteri", 13, idCampo, pin, ""));
						flag = false;
					}
				}
			}
		}
		
		return flag;
	}

	public static boolean validateUtenteDelegante(String utenteDelegante, String idCampo, String invioDelegante, DiagnosticaGenCer diagnosticaDocumento) {
		boolean flag = true;
		// Any other value, including null, makes the check pass without looking at
		// utenteDelegante.
		if ((invioDelegante!=null) && (invioDelegante.equals("1"))){
			
			if ((utenteDelegante == null) || utenteDelegante.trim().isEmpty()) {
				diagnosticaDocumento.getDgnList().add(new DgnControllo("E' necessario specificare il codice fiscale del delegante", 13, idCampo, utenteDelegante, ""));
				flag = false;
			}
		}
		return flag;
	}
	
	public static boolean validateSedeDelegante(String sedeDelegante, String idCampo, String invioDelegante, DiagnosticaGenCer diagnosticaDocumento) {
		boolean flag = true;
		if ((invioDelegante!=null) && (invioDelegante.equals("1"))){
			
			if ((sedeDelegante == null) || sedeDelegante.trim().isEmpty()) {
				diagnosticaDocumento.getDgnList().add(new DgnControllo("E' necessario specificare la sede del delegante", 13, idCampo, sedeDelegante, ""));
				flag = false;
			}
			else if (ProgressivoSedeValidator.isCorrect(sedeDelegante)){
				// ok
			}
			else{
				diagnosticaDocumento.getDgnList().add(new DgnControllo("Progressivo sede non valido", 16, idCampo, sedeDelegante, ""));
				flag = false;
			}
		}
		return flag;
	}
	
	
	
	
	
	
}
