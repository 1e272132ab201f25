package it.zallavo.entrate.assistenzafx.application.struct;

/**
 * An item of a combo box: the key stored in the data and the description shown.
 */
public class ComboBean {

	private final String chiave;
	private final String descrizione;

	public ComboBean(String chiave, String descrizione) {
		this.chiave = chiave;
		this.descrizione = descrizione;
	}

	public String getChiave() {
		return chiave;
	}

	public String getDescrizione() {
		return descrizione;
	}

	@Override
	public String toString() {
		return descrizione;
	}
}
