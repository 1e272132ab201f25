package it.talvalix.rcp.interfaces;

/**
 * A path of a file the desktop reads.
 */
public interface IFilePath {

	String getPath();
}
