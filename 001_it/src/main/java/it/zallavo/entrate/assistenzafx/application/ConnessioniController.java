/*
 * Panel for the optional proxy host and port, loaded from proxy.host and proxy.port in the
 * configuration. On every key typed in either field the text is checked. A valid or empty value is
 * saved and logged straight away, while an invalid one is recorded in errors and the saved value
 * is left unchanged. After each check the error label is rebuilt by buildErrors.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.zallavo.entrate.controllo.IDiagnostico;
import it.talvalix.telematico.validator.utility.IOUtility;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;

/**
 * Controller del menu Connessione.
 *
 */
public class ConnessioniController extends PanelControllerGenCer {

    @FXML
    private TextField host;
    
    @FXML
    private TextField port;

    @FXML
    private Tooltip hostHelp;
    
    @FXML
    private Tooltip portHelp;
    
    @FXML
    private Label error;
    
    /**
     * Pending messages keyed by field name; because this is a TreeMap, the host message is listed
     * before the port message.
     */
    private Map<String, String> errors = new TreeMap <String, String>();
    
    @FXML
	@Override
	public void initialize() {
		
    	super.initialize();
    	    	
    	Properties config = IOUtility.loadConfig();
		if (config.getProperty("proxy.host") != null)
			host.setText(config.getProperty("proxy.host"));
		if (config.getProperty("proxy.port") != null)
			port.setText(config.getProperty("proxy.port"));
		
		host.setOnKeyTyped(event -> {
			// The host needs at least one dot and a final part of 2 to 5 letters or digits:
			// proxy.example.it passes and localhost does not; an empty field is accepted and saved
			// as empty.
			if (!host.getText().isEmpty() && !host.getText().matches("^[a-zA-Z0-9\\-\\_\\.]+\\.[a-zA-Z0-9]{2,5}$")) {
				errors.put("host", "L'host non è valido.");
			} else {
				errors.remove("host");
				config.setProperty("proxy.host", host.getText());
				IOUtility.saveConfig(config);
				IOUtility.scriviInfoLog("Impostato host proxy: " + host.getText());
			}
			error.setText(buildErrors());
		});
		
		port.setOnKeyTyped(event -> {
			// Only 2 to 5 digits are checked, not the port range: 8080 and 99999 pass, while 8 and
			// 123456 fail.
			if (!port.getText().isEmpty() && !port.getText().matches("^[0-9]{2,5}$")) {
				errors.put("port", "La porta deve essere un valore numerico.");
			} else {
				errors.remove("port");
				config.setProperty("proxy.port", port.getText());
				IOUtility.saveConfig(config);
				IOUtility.scriviInfoLog("Impostata porta proxy: " + port.getText());
			}
			error.setText(buildErrors());
		});
		
		hostHelp.setText("Indicare l'indirizzo dell'eventuale server proxy a cui è collegata la postazione di lavoro");
		portHelp.setText("Indicare la porta dell'eventuale server proxy a cui è collegata la postazione di lavoro");
	}

	@Override
	protected ArrayList<IDiagnostico> liquida() {
		return null;
	}

	@Override
	protected String getAnno() {
		return null;
	}

	@Override
	protected String getModello() {
		return null;
	}
	
	@Override
	protected String mostraErrori(ArrayList<IDiagnostico> errori, Node panel) {
		return null;
	}
	
	/**
	 * Costruisce la stringa contenente i messaggi di errore da mostrare all'utente.
	 * 
	 * @return la stringa contenente i messaggi di errore
	 */
	private String buildErrors() {
		
		// values() prints as "[a, b]"; the brackets are stripped and each ", " becomes CRLF, so
		// two messages show on two lines and an empty map gives an empty string.
		return errors.values().toString().replaceAll("[\\[\\]]", "").replace(", ", "\r\n");
	}

   
    
}
