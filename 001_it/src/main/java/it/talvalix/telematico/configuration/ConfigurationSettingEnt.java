/*
 * Holds one shared set of service settings, filled through the setters and read back through the
 * two address getters. Each getter looks up its system property first and falls back to the stored
 * field. The fallback can return null when neither the property nor the setter has supplied a
 * value. Only the two addresses have getters, so the other fields can be set but are never read
 * back.
 */
package it.talvalix.telematico.configuration;

/**
 * The service settings read from confProperties.txt for the user type. The system properties
 * "gencer.urlInvio" and "gencer.urlDownCert", when set, take the place of the file's addresses.
 */
public class ConfigurationSettingEnt {

	/**
	 * Created eagerly when the class loads, so every caller of getInstance shares this one object.
	 */
	private static final ConfigurationSettingEnt INSTANCE = new ConfigurationSettingEnt();

	private String urlInvio;
	private String tipoAmbiente;
	private String urlInvioChunk;
	private String urlDownCert;
	private String applicazioneVersione;
	private String applicazioneVersioneEA;
	private String applicazioneVersioneEP;

	/**
	 * The constructor is private, so getInstance is the only way to reach the settings.
	 */
	private ConfigurationSettingEnt() {
	}

	public static ConfigurationSettingEnt getInstance() {
		return INSTANCE;
	}

	public String getUrlInvio() {
		// System.getProperty returns the second argument when the property is unset. If
		// setUrlInvio was never called either, the result is null.
		return System.getProperty("gencer.urlInvio", urlInvio);
	}

	public void setUrlInvio(String urlInvio) {
		this.urlInvio = urlInvio;
	}

	public void setTipoAmbiente(String tipoAmbiente) {
		this.tipoAmbiente = tipoAmbiente;
	}

	public void setUrlInvioChunk(String urlInvioChunk) {
		this.urlInvioChunk = urlInvioChunk;
	}

	public String getUrlDownCert() {
		// Same lookup as getUrlInvio: a non-null "gencer.urlDownCert" property wins over the
		// stored address.
		return System.getProperty("gencer.urlDownCert", urlDownCert);
	}

	public void setUrlDownCert(String urlDownCert) {
		this.urlDownCert = urlDownCert;
	}

	public void setApplicazioneVersione(String applicazioneVersione) {
		this.applicazioneVersione = applicazioneVersione;
	}

	public void setApplicazioneVersioneEA(String applicazioneVersioneEA) {
		this.applicazioneVersioneEA = applicazioneVersioneEA;
	}

	public void setApplicazioneVersioneEP(String applicazioneVersioneEP) {
		this.applicazioneVersioneEP = applicazioneVersioneEP;
	}
}
