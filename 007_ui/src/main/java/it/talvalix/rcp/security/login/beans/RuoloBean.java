package it.talvalix.rcp.security.login.beans;

/**
 * A role of a user in a context (for example "User" in "Desktop").
 */
public class RuoloBean {

	private final String ruolo;
	private final String utente;
	private final String ambito;

	public RuoloBean(String ruolo, String utente, String ambito) {
		this.ruolo = ruolo;
		this.utente = utente;
		this.ambito = ambito;
	}

	public String getRuolo() {
		return ruolo;
	}

	public String getUtente() {
		return utente;
	}

	public String getAmbito() {
		return ambito;
	}
}
