/*
 * Holds nine three-character codes as one shared, static constant array.
 */
package it.talvalix.telematico.entrate.ricevute.pdf20;

public class CodiciFornituraAbilitati {

	public final static String[] COD_FORN_ENABLED = new String[] { "IVA", "CUR", "IRA", "770", "RNC", "RPF", "CNM", "RSC", "RSP" };


}
