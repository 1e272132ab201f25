/*
 * Gathers web credentials for a certificate request, optionally on behalf of a delegate, and sends
 * working_area/invio/req.ccc with FileAction.sendFiles. initialize loads the per-user-type
 * endpoints into the ConfigurationSettingEnt singleton and resets the form. liquida enables the
 * send button only when validation returns no errors. inviaRichiesta runs validate, invioFile
 * (which calls getUserInfo) and cercaProt in that order. It then hands the outcome, the
 * credentials and the protocol to static fields of EsitoInvioDownloadCertController and switches
 * to that page. MainGenCer.tipoUtente must be set before initialize runs, because it chooses the
 * resource path and the help texts.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.zallavo.entrate.controllo.IDiagnostico;
import it.talvalix.telematico.common.ResourcesUtil;
import it.talvalix.telematico.configuration.ConfigurationSettingEnt;
import it.talvalix.telematico.model.bean.UserInfo;
import it.talvalix.telematico.validator.utility.IOUtility;
import it.talvalix.telematico.web.utility.FileAction;
import it.talvalix.telematico.web.utility.WebClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;

public class AutenticazioneInvioController extends PanelControllerGenCer {

	protected Main main;

	@FXML
	private TextField utenteAutInv;
	@FXML
	private TextField passwordAutInv;
	@FXML
	private TextField pinAutInv;
	@FXML
	private ToggleGroup tipoInvioGroup;
	@FXML
	private RadioButton invioProprio;
	@FXML
	private RadioButton invioDelegante;
	@FXML
	private TextField utenteDelegante;
	@FXML
	private Label utenteDeleganteLabel;
	@FXML
	private TextField sedeDelegante;
	@FXML
	private Label sedeDeleganteLabel;
	@FXML
	private Button inviaRichiesta;
	@FXML
	private Label lblEsitoInvioRichiesta;

	/**
	 * Reset to an empty string at the start of each send. It stays empty when no 17-digit protocol
	 * is found.
	 */
	private String protocolloInvio = "";
	/**
	 * Grows across sends and is never cleared, so it keeps every earlier outcome message.
	 */
	private String esitiPerStampa = "";
	private String esitoRichiesta = "";
	/**
	 * The same singleton that invioFile reads back. setConfigurationProp fills it during
	 * initialize.
	 */
	private ConfigurationSettingEnt confSetting = ConfigurationSettingEnt.getInstance();
	@FXML
	private Tooltip utenteHelp;
	@FXML
	private Tooltip passwordHelp;
	@FXML
	private Tooltip pinHelp;
	@FXML
	private Tooltip invioHelp;
	@FXML
	private Tooltip utenteDeleganteHelp;
	@FXML
	private Tooltip sedeDeleganteHelp;

	@Override
	@FXML
	public void initialize() {

		super.initialize();
		// Runs first so that the endpoint settings exist before any send. It reads
		// MainGenCer.tipoUtente, which must already be set.
		setConfigurationProp();

		invioProprio.setSelected(true);
		utenteDelegante.setText("");
		utenteDelegante.setDisable(true);
		utenteDeleganteLabel.setDisable(true);
		lblEsitoInvioRichiesta.setText("");

		// The limits 16 and 10 match the user and PIN lengths that getUserInfo checks: a
		// 16-character user needs a 10-character PIN.
		PanelControllerGenCer.addTextLimiter(utenteAutInv, 16);
		PanelControllerGenCer.addTextLimiter(pinAutInv, 10);
		PanelControllerGenCer.addTextLimiter(utenteDelegante, 16);

		// sedeDelegante is only used behind this check here. The delegate branch of getUserInfo
		// reads it only when the type is Entratel.
		if (sedeDelegante != null) {
			sedeDelegante.setDisable(true);
			sedeDelegante.setText("");
			sedeDeleganteLabel.setDisable(true);
			PanelControllerGenCer.addTextLimiter(sedeDelegante, 3);
		}

		// The two branches set the same texts. Only Entratel also sets the help for the delegate's
		// office, the field that getUserInfo requires for that type.
		if (MainGenCer.tipoUtente != null) {
			if (MainGenCer.tipoUtente.equals("Entratel")) {
				utenteHelp.setText("Indicare il codice fiscale, se l'utente e' abilitato al Servizio Fisconline, oppure la chiave della sezione 2 della busta, se l'utente e' abilitato al Servizio Entratel");
				passwordHelp.setText("Indicare la password di accesso al sito web");
				pinHelp.setText("Indicare il codice Pin di accesso al sito web");
				invioHelp.setText("Specificare se si sta effettuando l'invio per proprio conto o per conto di un altro soggetto da cui si e' stati incaricati");
				utenteDeleganteHelp.setText("Indicare il codice fiscale del soggetto per cui si sta effettuando l'invio");
				sedeDeleganteHelp.setText("Indicare la sede del soggetto per cui si sta effettuando l'invio");
			} else if (MainGenCer.tipoUtente.equals("Fisconline")) {
				utenteHelp.setText("Indicare il codice fiscale, se l'utente e' abilitato al Servizio Fisconline, oppure la chiave della sezione 2 della busta, se l'utente e' abilitato al Servizio Entratel");
				passwordHelp.setText("Indicare la password di accesso al sito web");
				pinHelp.setText("Indicare il codice Pin di accesso al sito web");
				invioHelp.setText("Specificare se si sta effettuando l'invio per proprio conto o per conto di un altro soggetto da cui si e' stati incaricati");
				utenteDeleganteHelp.setText("Indicare il codice fiscale del soggetto per cui si sta effettuando l'invio");
			}
		}
		utenteAutInv.setText("");
		passwordAutInv.setText("");
		pinAutInv.setText("");
		utenteDelegante.setText("");
		if (MainGenCer.tipoUtente.equals("Entratel"))
			sedeDelegante.setText("");

		// Both key release and action trigger each handler, so changing the choice from the
		// keyboard updates the delegate fields straight away.
		invioProprio.setOnKeyReleased(e -> invioProprio());
		invioProprio.setOnAction(e -> invioProprio());

		invioDelegante.setOnKeyReleased(e -> invioDelegante());
		invioDelegante.setOnAction(e -> invioDelegante());

		inviaRichiesta.setOnAction(e -> inviaRichiesta());

	}

	/**
	 * Turns on the delegate fields that getUserInfo requires when this option is selected.
	 */
	private void invioDelegante() {
		utenteDelegante.setDisable(false);
		utenteDeleganteLabel.setDisable(false);
		if (sedeDelegante != null) {
			sedeDelegante.setDisable(false);
			sedeDeleganteLabel.setDisable(false);
		}

	}

	/**
	 * Clears the delegate values as well as disabling them, so no old delegate is kept when
	 * sending on one's own behalf.
	 */
	private void invioProprio() {
		utenteDelegante.setDisable(true);
		utenteDelegante.setText("");
		utenteDeleganteLabel.setDisable(true);
		if (sedeDelegante != null) {
			sedeDelegante.setDisable(true);
			sedeDelegante.setText("");
			sedeDeleganteLabel.setDisable(true);
		}
	}

	@Override
	protected ArrayList<IDiagnostico> liquida() {

		DiagnosticaGenCer dia = null;
		// Runs the validation over the shared Main.map and replaces Main.map with the document map
		// that comes back. Later panels therefore see any changes the validation made.
		dia = (DiagnosticaGenCer) (new LiquidazioneAutenticazioneInvio()).esegui(Main.map);
		Main.map = (TreeMap) dia.getDocumentoMap();

		ArrayList<IDiagnostico> errori = dia.getDgnList();

		// The send button is enabled only for an error list that is non-null and empty. A null
		// list keeps it disabled.
		if ((errori != null) && (errori.isEmpty())) {
			inviaRichiesta.setDisable(false);
		} else
			inviaRichiesta.setDisable(true);

		// Refreshes accessibility over the whole scene from the primary stage root. This needs
		// setMainApp to have been called.
		new MainControllerGenCer().dynamicAccessibilityChildren(main.getPrimaryStage().getScene().getRoot());
		return errori;
	}

	public void setMainApp(Main m) {
		this.main = m;
	}

	@Override
	protected String getModello() {
		return null;
	}

	@Override
	protected String getAnno() {
		return null;
	}

	/**
	 * Only checks that the three fields are present. The PIN length rules live in getUserInfo, so
	 * a form can pass here and still get null from there.
	 */
	public boolean validate() {
		if ((!utenteAutInv.getText().trim().isEmpty() && (!passwordAutInv.getText().trim().isEmpty())
				&& (!pinAutInv.getText().trim().isEmpty())))
			return true;
		return false;
	}

	/**
	 * Returns null as soon as a required value is missing or the PIN length is wrong. When no
	 * delegate is chosen, only user, password and PIN are set.
	 */
	public UserInfo getUserInfo() {
		UserInfo userInfo = new UserInfo();
		String s = null;
		String msg = null;
		s = utenteAutInv.getText().trim();
		if (s.isEmpty())
			return null;
		userInfo.setUtenteServizi(s);

		s = passwordAutInv.getText().trim();
		if (s.isEmpty())
			return null;
		userInfo.setPasswordServizi(s);

		// A delegate send needs the delegate's tax code. For Entratel it also needs the office
		// code, limited to 3 characters.
		if (invioDelegante.isSelected()) {
			s = utenteDelegante.getText().trim();
			if (s.isEmpty())
				return null;
			userInfo.setUtenteDelegante(s);

			if (MainGenCer.tipoUtente != null) {
				if (MainGenCer.tipoUtente.equals("Entratel")) {
					s = sedeDelegante.getText().trim();
					if (s.isEmpty())
						return null;
					userInfo.setSedeDelegante(s);
				}
			}
		}

		// The PIN is upper-cased, so "abc12345" is stored as "ABC12345".
		s = pinAutInv.getText().toUpperCase().trim();

		// The length is taken from the untrimmed user text. For example, an 8-character user with
		// a 9-character PIN returns null here, while a 16-character user with a 10-character PIN
		// passes.
		if ((utenteAutInv.getText().length() == 8) && (s.length() > 8 || s.length() < 8)) {
			msg = "La lunghezza del codice pinAutInv deve essere di 8 caratteri";
			return null;
		}
		if (utenteAutInv.getText().length() == 16 && (s.length() > 10 || s.length() < 10)) {
			msg = "La lunghezza del codice pinAutInv deve essere di 10 caratteri";
			return null;
		}
		if (s.isEmpty()) {
			msg = "E' necessario specificare le credenziali di accesso al sito : Codice Pin";
			return null;
		}
		userInfo.setPincode(s);

		return userInfo;
	}

	private void setConfigurationProp() {

		Properties p = new Properties();
		try {
			ResourcesUtil ru = new ResourcesUtil();
			// The folder name is the lower-cased user type. For "Fisconline" the resource read is
			// fisconline/confProperties/confProperties.txt.
			InputStream is = ru.getResourceFromJar(MainGenCer.tipoUtente.toLowerCase() + "/confProperties/confProperties.txt");
			p.load(is);
			confSetting.setUrlInvio(p.getProperty("urlInvio"));
			confSetting.setTipoAmbiente(p.getProperty("tipoAmbiente"));
			confSetting.setUrlInvioChunk(p.getProperty("urlInvioChunk"));
			confSetting.setUrlDownCert(p.getProperty("urlDownCert"));
			confSetting.setApplicazioneVersione(p.getProperty("applicazioneVersione"));
			confSetting.setApplicazioneVersioneEA(p.getProperty("applicazioneVersioneEA"));
			confSetting.setApplicazioneVersioneEP(p.getProperty("applicazioneVersioneEP"));
		} catch (FileNotFoundException e) {
			IOUtility.scriviErrorLog(getClass().getName(), "set Configuration Bean", e);
		} catch (IOException e) {
			IOUtility.scriviErrorLog(getClass().getName(), "set Configuration Bean", e);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			IOUtility.scriviErrorLog(getClass().getName(), e.toString());
		}
	}

	public WebClient invioFile() {
		Properties config = IOUtility.loadConfig();
		WebClient client = null;

		ConfigurationSettingEnt confSett = ConfigurationSettingEnt.getInstance();
		String urlInvio = null;
		String pathDirInvio = null;
		String proxyHost = null;
		String proxyPort = null;

		urlInvio = confSett.getUrlInvio();
		// The request file is fixed: for working_area "/lavoro" it sends "/lavoro/invio/req.ccc".
		// The proxy settings are passed through as stored and may be absent.
		pathDirInvio = config.getProperty("working_area") + File.separator + "invio";
		proxyHost = config.getProperty("proxy.host");
		proxyPort = config.getProperty("proxy.port");

		List<String> fileNames = new ArrayList<String>();
		fileNames.add(pathDirInvio + File.separator + "req.ccc");
		try {

			// Incomplete credentials give null without contacting the server. The caller treats
			// that like a failed send.
			UserInfo ui = getUserInfo();
			if (ui == null)
				return null;

			client = FileAction.sendFiles(ui, fileNames, pathDirInvio, urlInvio, proxyHost, proxyPort);
			return client;
		} catch (Exception e) {
			e.printStackTrace();
			IOUtility.scriviErrorLog(getClass().getName(), "InvioFile", e);
			return null;
		}
	}

	/**
	 * Returns the first run of up to 17 digits that starts at a digit and, once trimmed, parses as
	 * a long. For "Protocollo 12345678901234567 ok" it returns "12345678901234567". A 17-digit
	 * value fits in a long, whose limit has 19 digits. If no such run exists, it returns "".
	 */
	private String cercaProt(String s) {
		String prot = "";
		String app = "";
		String app1 = "";
		int i = 0;
		int len = s.length();

		IOUtility.scriviInfoLog(getClass().getName(), "Lunghezza messaggio: " + len);
		for (i = 0; i < len; i++) {
			app = s.substring(i, i + 1);
			// The i + 17 <= len bound keeps the substring inside the message, so a digit near the
			// end is skipped.
			if (isNumeric(app) && i + 17 <= len) {
				app1 = s.substring(i, i + 17);
				app1 = app1.trim();
				if (isNumeric(app1)) {
					prot = app1;
					// Setting i to len ends the loop after the first match.
					i = len;
				}
			}
		}
		return prot;
	}

	/**
	 * Uses Long.parseLong as the test, so a leading minus sign passes while an empty or blank
	 * string fails.
	 */
	private boolean isNumeric(String stringa) {
		boolean rit = false;

		try {
			Long.parseLong(stringa.trim());
			rit = true;
		} catch (NumberFormatException e) {
			rit = false;
		}
		return rit;
	}

	/**
	 * Does nothing beyond showing a message when validate fails. Otherwise the finally block
	 * always passes the result on and opens the outcome page, whether the send succeeded, failed
	 * or threw.
	 */
	protected void inviaRichiesta() {
		IOUtility.scriviInfoLog(getClass().getName(), "inviaRichiesta");
		lblEsitoInvioRichiesta.setText("");
		if (!validate()) {
			lblEsitoInvioRichiesta.setText("Inserire Utente, Password e Codice pin");
		} else {
			try {

				IOUtility.scriviInfoLog("Inizio invio Richiesta");
				protocolloInvio = "";
				WebClient client = invioFile();

				// Only page code "00" counts as accepted. Only that case looks for a protocol and
				// adds to esitiPerStampa.
				if ((client != null) && (client.getPageCode().equals("00"))) {
					IOUtility.scriviInfoLog(getClass().getName(), "MessaggioWeb: " + client.getEsitoInvioMessage().trim());
					protocolloInvio = cercaProt(client.getEsitoInvioMessage().trim());
					IOUtility.scriviInfoLog(getClass().getName(), "protocolloInvio: " + protocolloInvio);
					esitiPerStampa = esitiPerStampa + client.getEsitoInvioMessage().trim();
					esitoRichiesta = client.getEsitoInvioMessage().trim();

				} else if ((client != null) && (!client.getPageCode().equals("00"))) {
					esitoRichiesta = client.getEsitoInvioMessage().trim();
				} else {
					esitoRichiesta = "Si è verificato un errore";

				}
				IOUtility.scriviInfoLog(getClass().getName(), "Esito richiesta: " + esitoRichiesta);
				IOUtility.scriviInfoLog("Fine invio Richiesta");

			} catch (Exception e) {
				e.printStackTrace();
				if (e.getCause() != null) {
					esitiPerStampa = esitiPerStampa + e.getCause().getMessage();
					esitoRichiesta = e.getCause().getMessage();
					IOUtility.scriviErrorLog(getClass().getName(), "GC3: " + e.getCause().getMessage(), e);
					// This return still runs the finally block, so the cause's message reaches the
					// outcome page.
					return;
				}
				// If the exception has neither a cause nor a message, esitoRichiesta keeps the
				// value from the previous send.
				if (e.getMessage() != null) {
					esitiPerStampa = esitiPerStampa + e.getMessage();
					esitoRichiesta = e.getMessage();
					IOUtility.scriviErrorLog(getClass().getName(), "GC4: " + e.getMessage(), e);

				}
			} finally {
				EsitoInvioDownloadCertController.esitoInvio = esitoRichiesta;
				// getUserInfo is called again. It returns null under the same conditions that made
				// invioFile return null.
				EsitoInvioDownloadCertController.ute = getUserInfo();
				EsitoInvioDownloadCertController.protocollo = protocolloInvio;
				((MainControllerGenCer)main.controller).abilitaEsitoInvioDownloadCertPagina();
				((MainControllerGenCer)main.controller).caricaScript("bEsitoInvioDownloadCertPagina", "Scarica certificati");

			}
		}
	}

	

}
