package it.talvalix.telematico.application.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Widget;

public class DesktopUtils {

	public static void setCSSClassName(Widget widget, String name) {

	}

	public static void setTheme(String themeId) {

	}

	/**
	 * metodo per recupere il valore della directory di installazione
	 * 
	 * @return valore
	 */
	public static String getApplicationDir() {
		// This is the process working directory, which matches the install directory only when
		// launched from there.
		return System.getProperty("user.dir");
	}
	
	
	/**
	 * metodo utilizzato per verificare se il nome del percorso contiene uno spazio
	 */
	public static boolean verificaSpaziPercorsi(String path) {
		
    	//pattern degli spazi
    	Pattern p = Pattern.compile("\\s");
    	//matcher con cui verifico la presenza di spazi
    	Matcher m = p.matcher(path);

    	boolean spazi = false;
    	
    	// \s matches any whitespace, including tabs and line breaks; a null path throws
    	// NullPointerException.
    	if (m.find()) {
    		//trovato spazio
    		spazi = true;
    	}//if
    	
    	return spazi;
    	
	}//verificaSpaziPercorsi

}
