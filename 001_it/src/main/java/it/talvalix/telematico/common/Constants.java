package it.talvalix.telematico.common;

import java.io.File;

/**
 * GenCer's folders. BASEDIR is the per-user writable data folder (session logs, gencer.properties,
 * copied assets); the system property "gencer.basedir" points it elsewhere.
 */
public class Constants {

	public static final String BASEDIR = System.getProperty("gencer.basedir",
			System.getProperty("user.home") + File.separator + ".gencer");

	public static final String PATH_LOG = BASEDIR + File.separator + "log";
}
