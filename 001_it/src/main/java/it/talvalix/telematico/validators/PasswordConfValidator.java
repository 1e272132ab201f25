/*
 * Checks that the confirmation password matches the first one and that both fit the password
 * format. Any failure is reported on the field "confPassword".
 */
package it.talvalix.telematico.validators;

import it.zallavo.entrate.assistenzafx.application.DiagnosticaGenCer;
import it.zallavo.entrate.controllo.DgnControllo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordConfValidator {
	/**
	 * pwds needs at least two elements: [0] the password and [1] its confirmation. Only [1] is
	 * checked for emptiness; a missing [0] (reported by its own check) counts as different.
	 */
	public static boolean validate(String[] pwds, DiagnosticaGenCer diagnosticaDocumento) {
		boolean flag = true;
		String msg = "Digitare la password.";
		String pwd0 = pwds[0];
		String pwd1 = pwds[1];
		if ((pwd1 == null) || pwd1.isEmpty()) {
			diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 13, "confPassword", pwd1, ""));
			flag = false;
		} else {
			// Upper-casing both values makes "abc12345" and "ABC12345" equal, and isCorrect
			// accepts either case.
			pwd0 = (pwd0 == null) ? "" : pwd0.toUpperCase();
			pwd1 = pwds[1].toUpperCase();
			// A format failure and a mismatch give the same message. Example: two equal values
			// "abcdefgh" still fail, because neither contains a digit.
			if (isCorrect(pwd0) && isCorrect(pwd1) && isEqual(pwd0, pwd1))
				flag = true;
			else {
				msg = "Le password sono diverse.";
				diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 16, "confPassword", pwd1, ""));
				flag = false;
			}
		}
		return flag;
	}

	public static boolean isCorrect(String pwd) {
		// The lookaheads require at least one digit and one letter. \\w then allows 8 to 20
		// letters, digits or underscores, and matches() anchors the whole string. So "pass_1234"
		// passes and "12345678" fails.
		String regola = "((?=.*[0-9])(?=.*[a-zA-Z])\\w{8,20})";
		Pattern pattern = Pattern.compile(regola);
		Matcher matcher = pattern.matcher(pwd);
		return matcher.matches();
	}
	
	public static boolean isEqual(String pwd1, String pwd2){
		if(!(pwd1.compareTo(pwd2)==0))
			return false;
		else 
			return true;
	}	
}
