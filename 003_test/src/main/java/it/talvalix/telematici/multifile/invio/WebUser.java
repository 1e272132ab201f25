package it.talvalix.telematici.multifile.invio;

import org.apache.commons.lang.StringUtils;

/**
 * The credentials of the telematic services: user, password and PIN.
 */
public class WebUser {

	private String name;
	private String password;
	private String pinCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPinCode() {
		return pinCode;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}

	/** User, password and PIN are all given. */
	public boolean hasValue() {
		return StringUtils.isNotBlank(name) && StringUtils.isNotBlank(password) && StringUtils.isNotBlank(pinCode);
	}

	/** The user is a person: a 16-character codice fiscale, not an 8-character user id. */
	public boolean isPF() {
		return name != null && name.trim().length() == 16;
	}
}
