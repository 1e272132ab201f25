/*
 * Checks the "pin" field as a 16-character hexadecimal code. It adds the empty-value diagnostic
 * with code 13 or the invalid-value one with code 16.
 */
package it.talvalix.telematico.validators;

import it.zallavo.entrate.assistenzafx.application.DiagnosticaGenCer;
import it.zallavo.entrate.controllo.DgnControllo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinValidator {
	public static boolean validate(String pinCode, DiagnosticaGenCer diagnosticaDocumento) {
		boolean flag = true;
		String msg = "Digitare il Pincode.";
		if ((pinCode == null) || pinCode.isEmpty()) {
			diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 13, "pin", pinCode, ""));
			flag = false;
		} else {
			if (isCorrect(pinCode))
				flag = true;
			else {
				msg = "Pincode non valido.";
				diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 16, "pin", pinCode, ""));
				flag = false;
			}
		}
		return flag;
	}

	public static boolean isCorrect(String pinCode) {
		// All 16 characters must come from 0-9, a-f or A-F, with no trimming first. A 15-character
		// value fails, and so does one containing 'g'.
		String regola = "[0-9a-fA-F]{16}";
		Pattern pattern = Pattern.compile(regola);
		Matcher matcher = pattern.matcher(pinCode);
		return matcher.matches();
	}
}
