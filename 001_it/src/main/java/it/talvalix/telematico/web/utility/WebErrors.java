/*
 * Integer codes that WebException maps to messages; WebClientDown uses codes 3 to 7.
 */
package it.talvalix.telematico.web.utility;

public class WebErrors {

	/*** ERRORI */
	public final static int WEB_INVIO=1;
	public final static int WEB_FILEINVIO=2;
	public final static int WEB_USERNOTVALID=3;
	public final static int WEB_CONNECTION=4;
	public final static int WEB_HOSTNOTFOUND=5;
	public final static int WEB_HTTPERROR=6;
	public final static int WEB_HTTPERROR_401=7;



}
