/*
 * JavaFX page controller that shows the outcome of a previous submission and, when a protocol
 * number is present, downloads the certificate file on a background task. initialize reads the
 * static fields esitoInvio and protocollo, so they must hold values before the view loads.
 * downloadCertificatoAsync runs downloadCertificato inside a Task behind a progress dialog.
 * downloadCertificato calls downCert, which builds credentials through getUserInfo from the static
 * ute and calls FileAction.downFiles. It then either reports a message or moves the main
 * controller to the certificate import page. exportPKCS12ToKs and printAlias are separate keystore
 * helpers that use the same error logging.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.zallavo.entrate.controllo.IDiagnostico;
import it.talvalix.telematico.configuration.ConfigurationSettingEnt;
import it.talvalix.telematico.model.bean.UserInfo;
import it.talvalix.telematico.validator.utility.IOUtility;
import it.talvalix.telematico.web.utility.FileAction;
import it.talvalix.telematico.web.utility.ProgressForm;
import it.talvalix.telematico.web.utility.WebClientDown;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

public class EsitoInvioDownloadCertController extends PanelControllerGenCer {
	protected Main main;
	@FXML
	private Label lblEsitoInvio;
	@FXML
	private Label lblEsitoDownload;
	/**
	 * Written by downloadCertificato on the worker thread and read by the task's onSucceeded
	 * handler on the FX thread, which shows it once the work is done.
	 */
	private String esitoDownload;
	@FXML
	private Button btnDownloadCertificato;

	/**
	 * Collects download and error messages; nothing in this class ever clears it, so text from
	 * earlier attempts stays in it.
	 */
	private String esitiPerStampa = "";
	/**
	 * Static so the values can be set before the FXML loader creates this controller; a null
	 * protocollo would make initialize throw.
	 */
	public static String esitoInvio = "";
	public static UserInfo ute = null;
	public static String protocollo = "";

	@Override
	@FXML
	public void initialize() {
		super.initialize();
		// An empty protocollo means nothing can be downloaded, so only the submission outcome is
		// shown and the button stays disabled.
		if (!protocollo.isEmpty()) {
			lblEsitoInvio.setText(esitoInvio + "\n\n" + "Per proseguire premere 'Scarica certificati'.\n"
					+ "L'operazione di scarico richiedera' qualche minuto.");
			btnDownloadCertificato.setDisable(false);
		} else {
			lblEsitoInvio.setText(esitoInvio);
			btnDownloadCertificato.setDisable(true);
		}
		lblEsitoDownload.setText("");
		btnDownloadCertificato.setOnAction(event -> downloadCertificatoAsync());

	}

	/**
	 * Created lazily by getUserInfo and reused, so its fields are overwritten on each download.
	 */
	private UserInfo userInfo = null;

	public void setMainApp(Main m) {
		this.main = m;
	}

	// -------------------------------------------------------------------------------------------------
	private void downloadCertificatoAsync() {
		ProgressForm pForm = new ProgressForm(
				"Scarico dei certificati in corso, l'operazione richiedera' qualche minuto...");

		// Clears the previous outcome so a stale message is not shown while the new download runs.
		esitoDownload = "";
		lblEsitoDownload.setText(esitoDownload);
		// The download itself runs on the task's thread; downloadCertificato hands its page
		// changes to the FX application thread
		Task<Void> task = new Task<Void>() {
			@Override
			public Void call() throws InterruptedException {
				downloadCertificato();
				// Sets progress to 10 of 10, so the progress bar reads full just before the task
				// succeeds.
				updateProgress(10, 10);
				return null;
			}
		};

		pForm.activateProgressBar(task);

		// downloadCertificato catches its own exceptions and returns normally, so this handler
		// also runs after a failed download and shows the error text in esitoDownload.
		task.setOnSucceeded(event -> {
			pForm.getDialogStage().close();
			lblEsitoDownload.setText(esitoDownload);

		});
		lblEsitoDownload.setText(esitoDownload);
		pForm.getDialogStage().show();

		// The task runs on a new plain thread; call() blocks on the network download, so it must
		// not run on the FX thread.
		Thread thread = new Thread(task);
		thread.start();
	}

// -------------------------------------------------------------------------------------------------
	@FXML
	private void downloadCertificato() {
		IOUtility.scriviInfoLog(this.getClass().getName(), "downloadCertificato");
		final Properties config = IOUtility.loadConfig();
		// Waits 500 ms before reading any configuration or starting the download.
		attendere(500);
		WebClientDown clientDown = null;
		// getProperty returns null for a missing key, and string concatenation then turns the
		// directory into the literal text "null" followed by the "ricezione" suffix.
		final String pathDirRicezione = config.getProperty("working_area") + File.separator + "ricezione";
		final String pathSupporto = config.getProperty("dirCertificati");
		final String proxyHost = config.getProperty("proxy.host");
		final String proxyPort = config.getProperty("proxy.port");

		IOUtility.scriviInfoLog("Directory ricezione: " + pathDirRicezione);

		try {
			IOUtility.scriviInfoLog("Inizio download certificati");
			clientDown = downCert(pathDirRicezione, pathSupporto, proxyHost, proxyPort);
			IOUtility.scriviInfoLog(this.getClass().getName(), "Post downCert()");
			// downCert returns null when downFiles throws, so this branch covers download
			// exceptions that downCert has already logged.
			if (null == clientDown) {
				IOUtility.scriviInfoLog(this.getClass().getName(), "clientDown is null");
				System.out.println("clientDown is null ------------------------------------------------");
				esitoDownload = "Si è verificato un errore";

				return;
			}
		} catch (final Exception e) {
			e.printStackTrace();
			if (e.getCause() != null) {
				IOUtility.scriviErrorLog(this.getClass().getName(), "GC5: " + e.getCause().getMessage());
				esitiPerStampa += e.getCause().getMessage();
			} else if (e.getMessage() != null) {
				IOUtility.scriviErrorLog(this.getClass().getName(), "GC6: " + e.getMessage());
				esitiPerStampa += e.getMessage();
			}
			esitoDownload = "Si è verificato un errore";

			return;
		}
		// When isEsito() is true, the client's own message is shown and the page and button are
		// disabled. When it is false, the success text is built and the import page is loaded.
		if (clientDown.isEsito()) {
			esitiPerStampa += clientDown.getEsitoDownCert();
			esitoDownload = clientDown.getEsitoDownCert();

			// This method runs on the worker thread, so scene changes are posted to the FX
			// application thread.
			Platform.runLater(() -> {
				((MainControllerGenCer) this.main.controller).disabilitaEsitoInvioDownloadCertPagina();
				btnDownloadCertificato.setDisable(true);
			});
		} else {
			esitoDownload = "Scarico dei certificati effettuato con successo\n"
					+ "Il file 'certif.in' e' stato scaricato nella cartella:\n" + pathDirRicezione;
			esitiPerStampa += esitoDownload;
			attendere(500);

			// The message is passed through a static field, set before the import page is loaded,
			// so that page can show it.
			ImportaCertificatiController.lblInfoDownload = esitoDownload;
			// Vado a caricare il prossimo script
			Platform.runLater(() -> ((MainControllerGenCer) this.main.controller).caricaScript("bImportaCertificatiPagina",
					"Importa Certificati"));
		}

		IOUtility.scriviInfoLog("Fine download certificati");
	}

	/**
	 * Asks for exactly one file, certif.in, in the reception directory, using the URL from the
	 * ConfigurationSettingEnt singleton. It returns null if downFiles throws.
	 */
	public WebClientDown downCert(final String pathDirRicezione, final String pathSupporto, final String proxyHost,
			final String proxyPort) {
		WebClientDown client = null;
		final List<String> fileNames = new ArrayList<String>();
		IOUtility.scriviInfoLog(this.getClass().getName(), "downCert: 1");
		fileNames.add(pathDirRicezione + File.separator + "certif.in");
		IOUtility.scriviInfoLog(this.getClass().getName(), "downCert: 2 " + pathDirRicezione + File.separator + "certif.in");
		final ConfigurationSettingEnt confSett = ConfigurationSettingEnt.getInstance();
		IOUtility.scriviInfoLog(this.getClass().getName(), "downCert: URL DOWN CERT: " + confSett.getUrlDownCert());
		final String urlDown = confSett.getUrlDownCert();
		try {
			IOUtility.scriviInfoLog("downCert: PROTOCOLLO " + protocollo);
			client = FileAction.downFiles(getUserInfo(), fileNames, pathDirRicezione, protocollo, urlDown, proxyHost,
					proxyPort);
			IOUtility.scriviInfoLog(this.getClass().getName(), "downCert: post Down files");
		} catch (final Exception e) {
			e.printStackTrace();
			IOUtility.scriviErrorLog(this.getClass().getName(), "DownFiles eccezione: " + e.getMessage());
			return null;
		}
		return client;
	}

	/**
	 * Copies seven credential fields from the static ute into the cached instance on every call;
	 * ute must be non-null by then.
	 */
	public UserInfo getUserInfo() {
		if (null == userInfo) {
			userInfo = new UserInfo();
		}

		userInfo.setUtenteServizi(ute.getUtenteServizi());
		userInfo.setPasswordServizi(ute.getPasswordServizi());
		userInfo.setUtenteDelegante(ute.getUtenteDelegante());
		userInfo.setPasswordRete(ute.getPasswordRete());
		userInfo.setSedeDelegante(ute.getSedeDelegante());
		userInfo.setUtenteRete(ute.getUtenteRete());
		userInfo.setPincode(ute.getPincode());
		return userInfo;
	}

	/**
	 * Loads a PKCS12 file through the BC provider, then opens the IAIK keystore at keystorepath or
	 * creates an empty one. It copies each key entry, with its certificate, under the same alias
	 * and protected by pin, and then overwrites the keystore file. It returns true only after the
	 * store succeeds. A load failure returns false, and a failure in the copy loop is logged and
	 * also gives false. Errors from getInstance or from opening the PKCS12 stream happen before
	 * the try block and reach the caller.
	 */
	public boolean exportPKCS12ToKs(final String pkcs12, final String keystorepath, final String pinp12,
			final String pin) throws Exception {
		boolean ritorno = false;
		FileInputStream fisKeystore = null;
		FileOutputStream fosKeystore = null;
		X509Certificate cert = null;
		final KeyStore keystore = KeyStore.getInstance("PKCS12", "BC");
		final FileInputStream fis = new FileInputStream(pkcs12);
		try {
			try {
				keystore.load(fis, pinp12.toCharArray());
			} catch (final Exception e) {
				e.printStackTrace();
				// A message ending in "illegal key size" is logged as missing JCE policy files;
				// any other load failure is reported as a wrong password or an unrecognised
				// format. A null message would throw a NullPointerException here.
				if (e.getMessage().toLowerCase().endsWith("illegal key size")) {
					IOUtility.scriviErrorLog(this.getClass().getName(), "JCE Policy Files non installate" + e.getMessage());
					System.out.println("JCE Policy Files non installate");
				} else {
					System.out.println("Password errata o formato del repository non riconosciuto");
					IOUtility.scriviErrorLog(this.getClass().getName(),
							"Password errata o formato del repository non riconosciuto" + e.getMessage());
				}
				return ritorno;
			}
			// Gestione del keystore iaik
			final KeyStore iaikKeystore = KeyStore.getInstance("IAIKKeyStore", "IAIK");
			try {
				final File fd = new File(keystorepath);
				if (fd.exists()) {
					fisKeystore = new FileInputStream(keystorepath);
					iaikKeystore.load(fisKeystore, pin.toCharArray());
				} else {
					// Loading with a null stream starts an empty keystore, so a first export
					// creates the file.
					iaikKeystore.load(null, null);
				}

			} catch (final Exception e) {
				e.printStackTrace();
				if (e.getMessage().toLowerCase().endsWith("illegal key size")) {
					IOUtility.scriviErrorLog(EsitoInvioDownloadCertController.class.getName(),
							"JCE Policy Files non installate" + e.getMessage());
					System.out.println("JCE Policy Files non installate");
				} else {
					IOUtility.scriviErrorLog(EsitoInvioDownloadCertController.class.getName(),
							"Password errata o formato del repository non riconosciuto" + e.getMessage());
					System.out.println("Password errata o formato del repository non riconosciuto");
				}
				return ritorno;
			}
			// Entries that hold only a certificate fail isKeyEntry and are not copied.
			final Enumeration<String> enumer = keystore.aliases();
			while (enumer.hasMoreElements()) {
				final String alias = enumer.nextElement();
				if (keystore.isKeyEntry(alias)) {
					System.out.println("Selezionato certificato relativo all'alias \"" + alias + "\"");
					cert = (X509Certificate) keystore.getCertificate(alias);
					if (cert == null) {
						throw new Exception("Certificato relativo all'alias " + alias + " non trovato");
					}
					// The private key is recovered with the PKCS12 password, then protected again
					// with pin in the IAIK keystore.
					final Key selectedSignatureKey = keystore.getKey(alias, pinp12.toCharArray());
					if (selectedSignatureKey == null) {
						throw new Exception("chiave relativa all'alias " + alias + " non trovata");
					}
					final X509Certificate[] certs = new X509Certificate[1];
					certs[0] = cert;
					if (selectedSignatureKey != null) {
						// Each copied key gets a chain of one certificate, the entry's own
						// certificate.
						iaikKeystore.setKeyEntry(alias, selectedSignatureKey, pin.toCharArray(), new Certificate[] { cert });
					}
				}
			}
			// Opening the output stream truncates the existing keystore file, which was already
			// read into memory above.
			fosKeystore = new FileOutputStream(keystorepath);
			iaikKeystore.store(fosKeystore, pin.toCharArray());
			ritorno = true;
		} catch (final Exception e) {
			e.printStackTrace();
			IOUtility.scriviErrorLog(this.getClass().getName(), "exportPKCS12ToKs1: " + e.getMessage());
		} finally {
			// Each stream is closed in its own try block, so a failure closing one still lets the
			// others close.
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (final Exception e) {
				IOUtility.scriviErrorLog(this.getClass().getName(), "exportPKCS12ToKs2: " + e.getMessage());
			}
			try {
				if (fisKeystore != null) {
					fisKeystore.close();
				}
			} catch (final Exception e) {
				IOUtility.scriviErrorLog(this.getClass().getName(), "exportPKCS12ToKs3: " + e.getMessage());
			}
			try {
				if (fosKeystore != null) {
					fosKeystore.close();
				}
			} catch (final Exception e) {
				IOUtility.scriviErrorLog(this.getClass().getName(), "exportPKCS12ToKs4: " + e.getMessage());
			}
		}
		return ritorno;
	}

// -------------------------------------------------------------------------------------------------
	private void attendere(final int ritardo) {
		try {
			Thread.sleep(ritardo);
		} catch (final InterruptedException e) {
			IOUtility.scriviErrorLog(this.getClass().getName(), "InterruptedException: " + e.getMessage());
		}
	}

	/**
	 * Prints to standard output every alias in a PKCS12 file that holds a private key. On a load
	 * failure it logs the reason and returns without printing. The input stream is closed in
	 * finally before the aliases are read.
	 */
	public static void printAlias(final String keystorepath, final String pin) throws Exception {

		final KeyStore keystore = KeyStore.getInstance("PKCS12");
		final FileInputStream fis = new FileInputStream(keystorepath);
		try {
			final File fd = new File(keystorepath);
			if (!fd.exists()) {
				throw new Exception("FILE NON ESISTENTE");
			} else {
				keystore.load(fis, pin.toCharArray());
			}

		} catch (final Exception e) {
			e.printStackTrace();
			if (e.getMessage().toLowerCase().endsWith("illegal key size")) {
				IOUtility.scriviErrorLog(EsitoInvioDownloadCertController.class.getName(),
						"JCE Policy Files non installate" + e.getMessage());
				System.out.println("JCE Policy Files non installate");
			} else {
				IOUtility.scriviErrorLog(EsitoInvioDownloadCertController.class.getName(),
						"Password errata o formato del repository non riconosciuto" + e.getMessage());
				System.out.println("Password errata o formato del repository non riconosciuto");
			}
			return;
		} finally {
			fis.close();
		}
		final Enumeration<String> en = keystore.aliases();
		while (en.hasMoreElements()) {
			final String alias = en.nextElement();
			if (keystore.isKeyEntry(alias)) {
				System.out.println("Trovato alias " + alias);
			}
		}

	}

	/**
	 * None of the four base-class hooks is used by this page; each returns null.
	 */
	@Override
	protected ArrayList<IDiagnostico> liquida() {
		return null;
	}

	@Override
	protected String getModello() {
		return null;
	}

	@Override
	protected String getAnno() {
		return null;
	}

	@Override
	protected String mostraErrori(final ArrayList<IDiagnostico> errori, final Node panel) {
		return null;

	}

}
