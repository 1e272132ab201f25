/*
 * Supplies the secure-storage master password from the system property dt.storage.password,
 * wrapped in a PBEKeySpec, and returns null when the property is unset. The container and
 * passwordType arguments are never read, so every request gets the same value.
 */
package it.talvalix.telematico.application.utils;

import it.talvalix.telematico.application.log.LogUtil;

import javax.crypto.spec.PBEKeySpec;

import org.eclipse.equinox.security.storage.provider.IPreferencesContainer;
import org.eclipse.equinox.security.storage.provider.PasswordProvider;

public class MyPasswordProvider extends PasswordProvider {

	@Override
	public PBEKeySpec getPassword(IPreferencesContainer container, int passwordType) {
		// The master password is the install's setting dt.storage.password (DesktopTelematico.ini);
		// without it there is none to give.
		String password = System.getProperty("dt.storage.password");
		// Returning null tells the secure-storage caller that no password could be obtained.
		if (password == null)
			return null;
		char[] passwordChar = password.toCharArray();
		LogUtil.log(this, LogUtil.INFO, "getPassword Secure Storage");

		PBEKeySpec passwordSpec = new PBEKeySpec(passwordChar);
		LogUtil.log(this, LogUtil.INFO, "password Secure Storage " + passwordSpec.getPassword());

		return passwordSpec;
	}
}
