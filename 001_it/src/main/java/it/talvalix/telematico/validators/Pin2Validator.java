/*
 * Checks the "pin2" field as exactly four hexadecimal characters. It adds a DgnControllo with code
 * 13 when the value is empty and 16 when the pattern fails, and returns false in both cases.
 */
package it.talvalix.telematico.validators;

import it.zallavo.entrate.assistenzafx.application.DiagnosticaGenCer;
import it.zallavo.entrate.controllo.DgnControllo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Pin2Validator {
	public static boolean validate(String pinCode2, DiagnosticaGenCer diagnosticaDocumento) {
		boolean flag = true;
		String msg = "Digitare il Pincode.";
		if ((pinCode2 == null) || pinCode2.isEmpty()) {
			diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 13, "pin2", pinCode2, ""));
			flag = false;
		} else {
			if (isCorrect(pinCode2))
				flag = true;
			else {
				msg = "Pincode non valido.";
				diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 16, "pin2", pinCode2, ""));
				flag = false;
			}
		}
		return flag;
	}

	public static boolean isCorrect(String pinCode2) {
		// matches() needs the whole string to fit, so "1a2F" passes while "1a2F " and "12345"
		// fail. The value's case is not changed.
		String regola = "[0-9a-fA-F]{4}";
		Pattern pattern = Pattern.compile(regola);
		Matcher matcher = pattern.matcher(pinCode2);
		return matcher.matches();
	}
}
