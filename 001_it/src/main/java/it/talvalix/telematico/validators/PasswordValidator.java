/*
 * Checks the "password" field. An empty value is reported with code 13. Otherwise the upper-cased
 * value must match the same 8-to-20 pattern as PasswordConfValidator, or "Password non valida" is
 * reported with code 16.
 */
package it.talvalix.telematico.validators;

import it.zallavo.entrate.assistenzafx.application.DiagnosticaGenCer;
import it.zallavo.entrate.controllo.DgnControllo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordValidator {
	public static boolean validate(String pwd, DiagnosticaGenCer diagnosticaDocumento) {
		boolean flag = true;
		String msg = "Digitare la password.";
		if ((pwd == null) || pwd.isEmpty()) {
			diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 13, "password", pwd, ""));
			flag = false;
		} else {
			// On failure the diagnostic records this upper-cased value, not the text as typed.
			pwd = pwd.toUpperCase();
			if (isCorrect(pwd))
				flag = true;
			else {
				msg = "Password non valida";
				diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 16, "password", pwd, ""));
				flag = false;
			}
		}
		return flag;
	}

	public static boolean isCorrect(String pwd) {
		// Spaces are outside \\w and no trimming is done, so "abc 12345" fails.
		String regola = "((?=.*[0-9])(?=.*[a-zA-Z])\\w{8,20})";
		Pattern pattern = Pattern.compile(regola);
		Matcher matcher = pattern.matcher(pwd);
		return matcher.matches();
	}
}
