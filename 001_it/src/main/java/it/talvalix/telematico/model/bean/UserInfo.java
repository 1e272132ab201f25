package it.talvalix.telematico.model.bean;

/**
 * Modella le informazioni della pagina: UserInfo
 * 
 */

public class UserInfo {

	/**
	 * Every field defaults to an empty string, so getters return "" rather than null until a
	 * setter runs. A setter called with null replaces that default.
	 */
	private String utenteRete = "";
	private String passwordRete = "";
	private String utenteServizi = "";
	private String passwordServizi = "";
	private String utenteDelegante = "";
	private String sedeDelegante = "";
	/**
	 * urlInvio is kept as given; nothing here checks its form.
	 */
	private String urlInvio = "";
	/**
	 * Credentials and the pincode are held as plain strings for the page's lifetime.
	 */
	private String pincode = "";

	/**
	 * @return the urlInvio
	 */
	public String getUrlInvio() {
		return urlInvio;
	}
	/**
	 * @param urlInvio
	 *            the urlInvio to set
	 */
	public void setUrlInvio(String urlInvio) {
		this.urlInvio = urlInvio;
	}

	/**
	 * @return the utenteRete
	 */
	public String getUtenteRete() {
		return utenteRete;
	}

	/**
	 * @param utenteRete
	 *            the utenteRete to set
	 */
	public void setUtenteRete(String utenteRete) {
		this.utenteRete = utenteRete;
	}

	/**
	 * @return the passwordRete
	 */
	public String getPasswordRete() {
		return passwordRete;
	}

	/**
	 * @param passwordRete
	 *            the passwordRete to set
	 */
	public void setPasswordRete(String passwordRete) {
		this.passwordRete = passwordRete;
	}

	/**
	 * @return the utenteServizi
	 */
	public String getUtenteServizi() {
		return utenteServizi;
	}

	/**
	 * @param utenteServizi
	 *            the utenteServizi to set
	 */
	public void setUtenteServizi(String utenteServizi) {
		this.utenteServizi = utenteServizi;
	}

	/**
	 * @return the passwordServizi
	 */
	public String getPasswordServizi() {
		return passwordServizi;
	}

	/**
	 * @param passwordServizi
	 *            the passwordServizi to set
	 */
	public void setPasswordServizi(String passwordServizi) {
		this.passwordServizi = passwordServizi;
	}

	/**
	 * @return the utenteDelegante
	 */
	public String getUtenteDelegante() {
		return utenteDelegante;
	}

	/**
	 * @param utenteDelegante
	 *            the utenteDelegante to set
	 */
	public void setUtenteDelegante(String utenteDelegante) {
		this.utenteDelegante = utenteDelegante;
	}

	/**
	 * @return the sedeDelegante
	 */
	public String getSedeDelegante() {
		return sedeDelegante;
	}

	/**
	 * @param passwordDelegante
	 *            the sedeDelegante to set
	 */
	public void setSedeDelegante(String passwordDelegante) {
		// The argument, whatever its name, is stored in sedeDelegante.
		this.sedeDelegante = passwordDelegante;
	}

	public String getPincode() {
		return pincode;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}

}
