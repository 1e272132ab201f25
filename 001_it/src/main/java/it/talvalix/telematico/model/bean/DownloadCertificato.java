package it.talvalix.telematico.model.bean;

import java.io.Serializable;

/**
 * Oggetto che verrà utilizzato per il salvataggio delle informazioni restituite da downloadCertificato, 
 * che contiene la stringa relativa alla risposta. 
 * 
 *
 */
public class DownloadCertificato implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String responseDownload;
	
	public DownloadCertificato() {
		// Starts as an empty string rather than null, so the response can be read before any
		// download sets it.
		this.responseDownload = "";
	}
	
	public String getResponseDownload() {
		return responseDownload;
	}
	public void setResponseDownload(String responseDownload) {
		this.responseDownload = responseDownload;
	}
	
}
