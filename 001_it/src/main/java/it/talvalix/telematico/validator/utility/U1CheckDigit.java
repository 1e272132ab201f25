package it.talvalix.telematico.validator.utility;

import java.util.regex.Pattern;

/**
 * Check of a 16-character codice fiscale: its shape (letters and digits in their places, digits
 * possibly replaced by the omocodia letters) and its last letter, the check letter computed from
 * the first fifteen characters.
 */
public class U1CheckDigit {

	private static final Pattern FORMATO = Pattern
			.compile("[A-Z]{6}[0-9LMNPQRSTUV]{2}[A-Z][0-9LMNPQRSTUV]{2}[A-Z][0-9LMNPQRSTUV]{3}[A-Z]");

	// values of the characters in odd places (1st, 3rd, ...), for A-Z
	private static final int[] DISPARI = { 1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3, 6, 8,
			12, 14, 16, 10, 22, 25, 24, 23 };

	private final String cf;

	public U1CheckDigit(String cf) {
		this.cf = cf;
	}

	/**
	 * True when the codice fiscale is well formed and its check letter is right; never throws.
	 */
	public boolean controllaCorrettezza() {
		if (cf == null || !FORMATO.matcher(cf).matches()) {
			return false;
		}
		int somma = 0;
		for (int i = 0; i < 15; i++) {
			char c = cf.charAt(i);
			// a digit counts as the letter in the same place of the alphabet (0 as A, ...)
			int indice = Character.isDigit(c) ? c - '0' : c - 'A';
			// position i + 1 is odd when i is even
			somma += (i % 2 == 0) ? DISPARI[indice] : indice;
		}
		return cf.charAt(15) == (char) ('A' + somma % 26);
	}
}
