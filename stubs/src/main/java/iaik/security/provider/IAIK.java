/*
 * STAND-IN: IAIK is a commercial JCE provider that no registry serves. GenCer only registers it
 * (Security.addProvider(new IAIK())) and asks no service of it, so this provider offers none.
 */
package iaik.security.provider;

import java.security.Provider;

public class IAIK extends Provider {

	private static final long serialVersionUID = 1L;

	public IAIK() {
		super("IAIK", "1.0", "Stand-in for the IAIK provider: registers no service");
	}
}
