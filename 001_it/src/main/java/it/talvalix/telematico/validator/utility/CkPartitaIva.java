package it.talvalix.telematico.validator.utility;

public class CkPartitaIva {

	private String partitaiva;

	/**
	 * Returns false for null, for fewer than 11 characters or for a non-digit, because every such
	 * failure is caught below. Characters after the eleventh are not examined.
	 */
	public boolean controlPartIva(String piva) {

		try {
			CkPartitaIva pi = new CkPartitaIva();

			pi.setPartitaIva(piva);

			int totale = 0;

			// All zeros would pass the checksum, with total 0 and check digit 0, so it is rejected
			// first.
			if (piva.equals("00000000000"))
				return false;

			// The digit at each odd index 1 to 9 is doubled and its digits are summed. For
			// example, 7 gives 14, which adds 1 + 4 = 5.
			for (int i = 1; i < 11; i = i + 2) {
				// prendo il carattere i della partita iva
				String elem = pi.getPartitaIva().substring(i, i + 1);

				Integer appoggio = Integer.valueOf(elem);

				// moltiplico per 2 e lo riconverto in stringa
				int appo = appoggio.intValue() * 2;
				String s2 = String.valueOf(appo);

				// sommo ogni cifra
				for (int j = 0; j < s2.length(); j++) {
					String elem1 = s2.substring(j, j + 1);

					// lo trasformo in intero e sommo al totale
					totale = totale + pi.daStringaaIntero(elem1);
				}
			}

			// The digits at even indexes 0 to 8 are added unchanged.
			for (int k = 0; k < 9; k = k + 2) {
				// prendo il carattere k della partita iva
				String elem2 = pi.getPartitaIva().substring(k, k + 1);

				// lo trasformo in intero e sommo al totale
				totale = totale + pi.daStringaaIntero(elem2);
			}

			// prendo l'ultima cifra
			String elem = pi.getPartitaIva().substring(10, 11);
			Integer appoggio = Integer.valueOf(elem);
			int ultimocarattere = appoggio.intValue();

			// The check digit must be (10 - total % 10) % 10. A total of 37 needs 3, and a total
			// of 40 needs 0.
			if (totale % 10 == 0) {
				if (totale % 10 == ultimocarattere)
					return true;
				else
					return false;
			} else {
				if ((10 - (totale % 10)) == ultimocarattere)
					return true;
				else
					return false;
			}
		} catch (Exception e) {
			return false;
		}

	}// fine metodo controlPartIva

	public int daStringaaIntero(String elem1) {
		return Integer.valueOf(elem1).intValue();
	}// fine metodo da stringa a intero

	// //////////////
	// GET / SET //
	// //////////////
	public String getPartitaIva() {
		return new String(this.partitaiva);
	}// fine getPartitaIva

	public void setPartitaIva(String s1) {
		this.partitaiva = new String(s1);
	}// fine setPartitaIva

}// fine classe
