package it.talvalix.rcp.util;

/**
 * What keeps the desktop from starting.
 */
public class RCPException extends Exception {

	private static final long serialVersionUID = 1L;

	public RCPException(String message, Throwable cause) {
		super(message, cause);
	}
}
