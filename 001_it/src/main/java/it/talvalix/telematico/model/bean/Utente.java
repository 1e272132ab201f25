/*
 * Carries one user's data as String properties read and written through plain accessors: two pin
 * codes, tax code, site number, revocation pin, a password with its confirmation, and a path.
 * Every field starts as null, and nothing here checks that the two pins or the two passwords
 * match.
 */
package it.talvalix.telematico.model.bean;

/**
 * E' il bean che contiene le informazioni di un singolo utente.
 * 
 */
public class Utente {

	/**
	 * Each getter returns null until its setter has been called, so readers must handle null.
	 */
	private String pinCode1 = null;
	private String pinCode2 = null;
	private String codiceFiscale = null;
	private String progressivoSede = null;
	private String pinRevoca = null;
	private String password = null;
	/**
	 * Kept beside password as a second input only; no comparison between the two happens in this
	 * class.
	 */
	private String passwordConfermata = null;
	private String pathSupporto = null;

	public String getPinCode1() {
		return pinCode1;
	}

	public void setPinCode1(String pinCode1) {
		this.pinCode1 = pinCode1;
	}

	public String getPinCode2() {
		return pinCode2;
	}

	public void setPinCode2(String pinCode2) {
		this.pinCode2 = pinCode2;
	}

	public String getCodiceFiscale() {
		return codiceFiscale;
	}

	public void setCodiceFiscale(String codiceFiscale) {
		this.codiceFiscale = codiceFiscale;
	}

	public String getProgressivoSede() {
		return progressivoSede;
	}

	public void setProgressivoSede(String progressivoSede) {
		this.progressivoSede = progressivoSede;
	}

	public String getPinRevoca() {
		return pinRevoca;
	}

	public void setPinRevoca(String pinRevoca) {
		this.pinRevoca = pinRevoca;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordConfermata() {
		return passwordConfermata;
	}

	public void setPasswordConfermata(String passwordConfermata) {
		this.passwordConfermata = passwordConfermata;
	}

	public String getPathSupporto() {
		return pathSupporto;
	}

	/**
	 * The parameter name differs from the field, but the value is stored in pathSupporto as is.
	 */
	public void setPathSupporto(String pathSpporto) {
		this.pathSupporto = pathSpporto;
	}

}
