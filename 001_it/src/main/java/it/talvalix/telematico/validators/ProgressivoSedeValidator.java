/*
 * Checks the "progSede" field as exactly three digits. An empty value and a pattern failure each
 * add their own DgnControllo and make validate return false. isCorrect is public and is also
 * called from AutenticazioneInvioValidator.validateSedeDelegante.
 */
package it.talvalix.telematico.validators;

import it.zallavo.entrate.assistenzafx.application.DiagnosticaGenCer;
import it.zallavo.entrate.controllo.DgnControllo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProgressivoSedeValidator {
	public static boolean validate(String progSede, DiagnosticaGenCer diagnosticaDocumento) {
		boolean flag = true;
		String msg = "Digitare il progressivo sede.";
		if ((progSede == null) || progSede.isEmpty()) {
			diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 13, "progSede", progSede, ""));
			flag = false;
		} else {
			if (isCorrect(progSede))
				flag = true;
			else {
				msg = "Progressivo sede non valido.";
				diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 16, "progSede", progSede, ""));
				flag = false;
			}
		}
		return flag;
	}

	public static boolean isCorrect(String progSede) {
		// Leading zeros count, so "001" passes while "1", "0001" and "00a" fail. Callers filter
		// out null first, as validate does, because Pattern.matcher throws on a null argument.
		String regola = "[0-9]{3}";
		Pattern pattern = Pattern.compile(regola);
		Matcher matcher = pattern.matcher(progSede);
		return matcher.matches();
	}
}
