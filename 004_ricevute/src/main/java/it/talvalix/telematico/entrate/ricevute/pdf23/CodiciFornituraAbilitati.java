package it.talvalix.telematico.entrate.ricevute.pdf23;

/**
 * Classe contenente l'elenco dei codici fornitura
 * per i quali è abilitata la funzionalità di stampa
 * della ricevuta formato 23
 */
public class CodiciFornituraAbilitati {
	
	/**
	 * Numeric-looking codes such as 770 are stored as strings, so compare them with equals.
	 */
	public static final String[] COD_FORN_ENABLED = 
				{"IVA","CUR","IRA","770","RNC","RPF","CNM","73C","730","RSC","RSP","SCE","SCS"};
	
}
