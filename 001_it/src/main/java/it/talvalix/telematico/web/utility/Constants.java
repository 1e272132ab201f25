/*
 * Holds the classpath location of the window icon image that ProgressForm puts on its dialog.
 */
package it.talvalix.telematico.web.utility;

public class Constants {

	public static final String ICO_PATH = "/it/zallavo/entrate/assistenzafx/img/gencerico.png";
	
}
