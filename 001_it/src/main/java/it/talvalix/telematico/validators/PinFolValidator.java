/*
 * Checks the "pin" field. It must be exactly ten characters, and each must appear in a reference
 * string of digits and hexadecimal letters in either case. Length is tested before content, so a
 * wrong length gets the first message rather than the character one.
 */
package it.talvalix.telematico.validators;

import it.zallavo.entrate.assistenzafx.application.DiagnosticaGenCer;
import it.zallavo.entrate.controllo.DgnControllo;

public class PinFolValidator {
	public static boolean validate(String pin, DiagnosticaGenCer diagnosticaDocumento) {
		boolean flag = true;
		String msg = "E' necessario inserire correttamente il Pincode (10 cifre).";
		if ((pin == null) || pin.isEmpty()) {
			diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 13, "pin", pin, ""));
			flag = false;
		} else {
			// There is no trimming, so a nine-digit PIN with a trailing space has length 10. It
			// moves on to the character scan, where the space fails.
			if (pin.length() != 10) {
				diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 16, "pin", pin, ""));
				flag = false;
			} else if (!PinFolValidator.controllaCaratteriPin(pin)) {
				msg = "I caratteri del pincode possono contenere solo numeri.";
				diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 16, "pin", pin, ""));
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Each character is compared with all 22 reference characters, and one with no match returns
	 * false at once. Example: "12345abcde" passes and "12345abcdg" fails at 'g'.
	 */
	private static boolean controllaCaratteriPin(String testo) {
		int lun = testo.length();
		int ctr = 0;
		String riferimento = "1234567890abcdefABCDEF";
		for (int i = 0; i < lun; i++) {
			char ciar = testo.charAt(i);
			ctr = 0;
			for (int h = 0; h < riferimento.length(); h++) {
				char ciarRif = riferimento.charAt(h);
				if (ciar == ciarRif) {
					ctr++;
				}
			}
			if (ctr == 0)
				return false;
		}
		return true;
	}
}
