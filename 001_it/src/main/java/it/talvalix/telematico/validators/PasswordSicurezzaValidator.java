/*
 * Holds the rules for the security-environment password and path. validatePassword and
 * validateAmbiente handle the empty case themselves and then call verificaPassword or
 * verificaAmbiente. Those return "" on success or the message to report, and a non-empty message
 * becomes a DgnControllo with code 16. controllaTestoPassword is the character scan used by
 * verificaPassword, and ImportaCertificatiMenuValidator reuses these methods with its own field
 * ids.
 */
package it.talvalix.telematico.validators;

import it.zallavo.entrate.assistenzafx.application.DiagnosticaGenCer;
import it.zallavo.entrate.controllo.DgnControllo;

import java.io.File;
import java.util.Objects;

public class PasswordSicurezzaValidator {
	public static boolean validatePassword(String pwd, String idCampo, String message,
			DiagnosticaGenCer diagnosticaDocumento) {
		boolean flag = true;
		// Whitespace-only input is not caught here; it reaches verificaPassword, where a trimmed
		// length of 0 produces its own message.
		if ((pwd == null) || pwd.isEmpty()) {
			diagnosticaDocumento.getDgnList().add(new DgnControllo(message, 13, idCampo, pwd, ""));
			flag = false;
		} else {
			String msg = PasswordSicurezzaValidator.verificaPassword(pwd.trim().toUpperCase());
			if (!msg.equals("")) {
				diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 16, idCampo, pwd, ""));
				flag = false;
			}
		}
		return flag;
	}

	public static String verificaPassword(String pass) {
		// Because the text is upper-cased here, letters later match only the upper-case part of
		// the reference string, and an accented letter matches nothing.
		pass = pass.trim().toUpperCase();
		String messaggio = "";

		// The checks stop at the first failure, and length comes before characters, so "abc1" gets
		// the length message rather than a character one.
		if ((pass.length() == 0) || pass.equals("")) {
			messaggio = "Indicare correttamente la password di protezione dell'ambiente di sicurezza.";
		} else if ((pass.length() < 8) || (pass.length() > 20)) {
			messaggio = "La password di protezione dell'ambiente di sicurezza deve avere una lunghezza minima di 8 caratteri  ed una massima di 20 caratteri.";
		} else if (!PasswordSicurezzaValidator.controllaTestoPassword(pass)) {
			messaggio = "La password di protezione dell'ambiente di sicurezza puo' contenere solo numeri e/o lettere non accentate. \n"
					+ "Devono essere presenti almeno una lettera ed almeno un numero.";
		}
		return messaggio;
	}

	public static boolean validateAmbiente(String ambiente, String idCampo,
			DiagnosticaGenCer diagnosticaDocumento) {
		
		boolean flag = true;
		// Whitespace-only input passes this test and is left to verificaAmbiente.
		if ((ambiente == null) || ambiente.isEmpty()) {
			diagnosticaDocumento.getDgnList().add(new DgnControllo( "E' necessario specificare il percorso dell'ambiente di sicurezza.\n"
					+ "Per salvare il percorso, si consiglia di effettuare la configurazione mediante la funzione 'Configura' del menu 'File'.\""    , 13, idCampo, ambiente, ""));
			flag = false;
		} else {
			String msg = PasswordSicurezzaValidator.verificaAmbiente(ambiente);
			if (!msg.equals("")) {
				diagnosticaDocumento.getDgnList().add(new DgnControllo(msg, 16, idCampo, ambiente, ""));
				flag = false;
			}
		}
		return flag;
	}

	public static String verificaAmbiente(String ambiente) {
		String messaggio = "";
		// Only the presence of UTEC.P12 directly under the given path is tested, and the file is
		// never read. For example, a path "/x/sic" is looked up as "/x/sic/UTEC.P12" on Unix.
		String certCifra = ambiente+File.separator+"UTEC.P12";
		File utec = new File(certCifra);
		System.out.println("path ambiente: "+certCifra);
		if(!utec.exists())
		{
			messaggio = "Il percorso di sicurezza che e' stato indicato non contiene l'ambiente di sicurezza. \n"
						+	"Indicare il percorso di sicurezza corretto.";
		}
		return messaggio;
	}

	public static boolean conferma(String pwdN, String pwdC, String idCampo,
			DiagnosticaGenCer diagnosticaDocumento) {
		// A missing value (reported by its own check) counts as different. The comparison is exact
		// and case-sensitive, unlike PasswordConfValidator.
		if(!Objects.equals(pwdC, pwdN)){
			diagnosticaDocumento.getDgnList().add(new DgnControllo("Le password sono diverse.", 16, idCampo, pwdC, ""));
			return false;
		}
		else 
			return true;
	}
	
	/**
	 * Each character is compared with the whole reference string, and a character with no match
	 * returns false at once. Reference positions 0 to 9 are digits and the rest are letters, so
	 * n_num and n_let count each kind. Example: "ABCD1234" gives 4 and 4 and passes, while
	 * "ABC_1234" fails on '_'.
	 */
	private static boolean controllaTestoPassword(String testo) {
		int lun = testo.length();
		int ctr = 0;
		int n_num = 0; // contatore per stabilire la presenza di almeno una
						// cifra
		int n_let = 0; // contatore per stabilire la presenza di almeno una
						// lettera
		String riferimento = "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";

		for (int i = 0; i < lun; i++) {
			char ciar = testo.charAt(i);
			ctr = 0;
			for (int h = 0; h < riferimento.length(); h++) {
				char ciarRif = riferimento.charAt(h);
				if (ciar == ciarRif) {
					if (h < 10)
						n_num++;
					if (h > 9)
						n_let++;
					ctr++;
				}
			}
			if (ctr == 0)
				return false;
		}
		// At least one digit and one letter are needed, so "12345678" fails even though every
		// character is allowed.
		if (n_num == 0 || n_let == 0)
			return false;
		return true;
	}
	
	
}
