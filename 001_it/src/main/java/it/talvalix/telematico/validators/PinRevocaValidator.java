/*
 * Checks the "pinRevoca" field. An empty value is reported with code 13 and a value failing
 * isCorrect with code 16, and validate returns false in either case.
 */
package it.talvalix.telematico.validators;

import it.zallavo.entrate.assistenzafx.application.DiagnosticaGenCer;
import it.zallavo.entrate.controllo.DgnControllo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinRevocaValidator {
	public static boolean validate(String pinCode, DiagnosticaGenCer diagnosticaDocumento) {
		boolean flag = true;
		String msg = "Digitare il pin di revoca.";
		if ((pinCode == null) || pinCode.isEmpty()) {
			diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 13, "pinRevoca", pinCode, ""));
			flag = false;
		} else {
			if (isCorrect(pinCode))
				flag = true;
			else {
				msg = "Pin di revoca non valido.";
				diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 16, "pinRevoca", pinCode, ""));
				flag = false;
			}
		}
		return flag;
	}

	public static boolean isCorrect(String pinCode) {
		// The whole string must be 15 to 20 ASCII letters or digits. A 15-character value passes,
		// 14 or 21 characters fail, and any space or symbol fails.
		String regola = "[0-9a-zA-Z]{15,20}";
		Pattern pattern = Pattern.compile(regola);
		Matcher matcher = pattern.matcher(pinCode);
		return matcher.matches();
	}
}
