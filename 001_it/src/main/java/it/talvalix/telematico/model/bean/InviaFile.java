package it.talvalix.telematico.model.bean;

import java.io.Serializable;

/**
 * Oggetto che verrà utilizzato per il salvataggio delle informazioni restituite da inviaFile, 
 * che contiene la stringa relativa alla risposta. 
 * 
 */

public class InviaFile implements Serializable {
	
	private String responseInvio;
	
	public InviaFile() {
		// Starts as an empty string, not null, so the response is readable before any send sets
		// it.
		this.responseInvio = "";
	}

	public String getResponseInvio() {
		return responseInvio;
	}

	public void setResponseInvio(String responseInvio) {
		this.responseInvio = responseInvio;
	}
	
}
