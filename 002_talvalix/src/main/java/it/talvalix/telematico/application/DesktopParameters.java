/*
 * Holds the configuration file path for the desktop boundary; the value is set once in the
 * constructor and returned unchanged.
 */
package it.talvalix.telematico.application;

import it.talvalix.rcp.core.interfaces.IDesktopParameters;
import it.talvalix.rcp.interfaces.IFilePath;

public class DesktopParameters implements IDesktopParameters {

	IFilePath fileConfig;

	public DesktopParameters(IFilePath oPath) {
		this.fileConfig = oPath;
	}

	public IFilePath getFileConfig() {
		return fileConfig;
	}

}
