package it.talvalix.rcp.core.interfaces;

import it.talvalix.rcp.interfaces.IFilePath;

/**
 * What the desktop starts with: its configuration file.
 */
public interface IDesktopParameters {

	IFilePath getFileConfig();
}
