/*
 * Holds the details of one digital certificate as seven independent String properties, each read
 * and written through its own accessor pair with no conversion or checks.
 */
package it.talvalix.telematico.model.bean;

/**
 * Contiene le informazioni di un certificato digitale.
 * 
 */
public class Certificato {
	
	private String nome;
	/**
	 * The validity dates are kept as text, so any parsing, ordering or comparing of them is left
	 * to the caller.
	 */
	private String inizioValidita;
	private String fineValidita;
	/**
	 * Stored apart from the two dates and never derived from them, so setting a date does not
	 * change it.
	 */
	private String validita;
	private String utilizzo;
	private String chiavePubblica;
	private String algoritmoFirma;
	
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getInizioValidita() {
		return inizioValidita;
	}
	public void setInizioValidita(String inizioValidita) {
		this.inizioValidita = inizioValidita;
	}
	public String getFineValidita() {
		return fineValidita;
	}
	public void setFineValidita(String fineValidita) {
		this.fineValidita = fineValidita;
	}
	public String getValidita() {
		return validita;
	}
	public void setValidita(String validita) {
		this.validita = validita;
	}
	public String getUtilizzo() {
		return utilizzo;
	}
	public void setUtilizzo(String utilizzo) {
		this.utilizzo = utilizzo;
	}
	public String getChiavePubblica() {
		return chiavePubblica;
	}
	public void setChiavePubblica(String chiavePubblica) {
		this.chiavePubblica = chiavePubblica;
	}
	public String getAlgoritmoFirma() {
		return algoritmoFirma;
	}
	public void setAlgoritmoFirma(String algoritmoFirma) {
		this.algoritmoFirma = algoritmoFirma;
	}

}
