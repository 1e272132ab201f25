package it.talvalix.telematici.multifile;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Name, version and date of the application and the addresses of the agency's service, from the
 * bundled service.properties.
 */
public class Service {

	private final Properties service = new Properties();

	public Service() {
		try (InputStream in = Service.class.getResourceAsStream("service.properties")) {
			service.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getDescrizione() {
		return service.getProperty("descrizione");
	}

	public String getVersioneForDisplay() {
		return service.getProperty("versione");
	}

	public String getDataForDiplay() {
		return service.getProperty("data");
	}

	/** An address of the service: "urlInvio", "urlStato" or "urlRicevuta". */
	public String getUrl(String nome) {
		return System.getProperty("multifile." + nome, service.getProperty(nome));
	}
}
