/*
 * Runs the JavaFX panel that imports certificates from a certif.in file into a security directory
 * and merges them into one UTENTE.KS keystore. initialize wires buttons and prefills paths from
 * the IOUtility configuration. The import button runs importaCertificati, which validates the
 * form, then calls extractCertificates, which splits certif.in into a signature and a cipher
 * certificate for PKIManager.importCert, then creaKeystoreUnico, which copies key entries of
 * UTEC.P12 and UTEF.P12 into UTENTE.KS through exportPKCS12ToKs. liquida validates the shared
 * Main.map and enables importing only when no errors come back.
 */
package it.zallavo.entrate.assistenzafx.application;

import iaik.security.provider.IAIK;

import it.zallavo.entrate.controllo.IDiagnostico;
import it.talvalix.telematico.gencer.utiliy.PKIManager;
import it.talvalix.telematico.validator.utility.IOUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.security.Key;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeMap;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

public class ImportaCertificatiMenuController extends PanelControllerGenCer {

	// Riferimento al Main Application
	protected Main main;

	@FXML private Label lblInfo;
	@FXML private Label lblEsitoImport;
	@FXML private TextField pathSupportoImpCert;
	@FXML private Button btnPathSupporto;
	@FXML private TextField pathCertifin;
	@FXML private Button btnPathCertifin;
	@FXML private PasswordField passwordProtezioneImpCert;
	@FXML private Button btnImportaCertificati;

	@FXML private Tooltip pathSupportoHelp;
	@FXML private Tooltip pathCertifinHelp;
	@FXML private Tooltip passwordProtezioneHelp;


	// Inizializzazione del controller.
	@Override
	@FXML
	public void initialize() {
		super.initialize();

		this.lblInfo.setText("\n"+
				"Per effettuare l'importazione dei certificati assicurarsi che i dati indicati nella sezione \"Dati ambiente di sicurezza\" "+
				"siano corretti e che il supporto su cui e' registrato l'ambiente di sicurezza sia stato, se necessario, inserito. "+
				"Successivamente premere il bottone \"Importa certificati\".\n\n");
		this.lblEsitoImport.setText("");

		// IMPORT CERTIFICATI
		this.btnImportaCertificati.setOnAction( (event) -> {
			this.importaCertificati();
		});

		// Dialog provider
		Properties config = IOUtility.loadConfig();

		// "Percorso dell'ambiente di sicurezza"
		if (config.getProperty("dirCertificati") != null) {
			// A configured dirCertificati value replaces whatever text the field had from the
			// FXML.
			this.pathSupportoImpCert.setText(config.getProperty("dirCertificati"));
		}
		DirectoryChooser directoryCertificatiChooser = new DirectoryChooser();
		// The initial directory is read from the field only once, here, so later edits or
		// selections do not change where the chooser opens; a missing or non-directory path leaves
		// the platform default.
		File initialDirCert = new File(this.pathSupportoImpCert.getText());
		if (initialDirCert.exists() && initialDirCert.isDirectory()) {
			directoryCertificatiChooser.setInitialDirectory(initialDirCert);
		}
		this.btnPathSupporto.setOnAction((event) -> {
			File selectedDirectory = directoryCertificatiChooser.showDialog(this.btnPathSupporto.getScene().getWindow());
			// A null result means the dialog was cancelled, and the field keeps its previous
			// value.
			if(selectedDirectory!=null){
				this.pathSupportoImpCert.setText(selectedDirectory.getAbsolutePath());
			}
		});

		// "Percorso del file <certif.in>"
		FileChooser fileChooser = new FileChooser();
		// If working_area is not configured, string concatenation yields a path starting with
		// "null", which normally does not exist, so no initial directory is set.
		File initialFile = new File(config.getProperty("working_area") + java.io.File.separator + "ricezione");
		if (initialFile.exists()) {
			fileChooser.setInitialDirectory(initialFile);
		}
		this.btnPathCertifin.setOnAction((event) -> {
			File selectedFile = fileChooser.showOpenDialog(this.btnPathCertifin.getScene().getWindow());
			if(selectedFile!=null){
				this.pathCertifin.setText(selectedFile.getAbsolutePath());
			}
		});

		// "Password di protezione"
		PanelControllerGenCer.addTextLimiter(this.passwordProtezioneImpCert, 20);

		// HELPTIP
		this.pathSupportoHelp.setText("Pagina Importa certificati collegata al menu in alto Genera ambiente -> Importa certificati. Campo Percorso del supporto di sicurezza");
		this.pathCertifinHelp.setText("Pagina Importa certificati collegata al menu in alto Genera ambiente -> Importa certificati. Campo Percorso del file certif.in");
		this.passwordProtezioneHelp.setText("Pagina Importa certificati collegata al menu in alto Genera ambiente -> Importa certificati. Campo Password di protezione");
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
	 * Must be called before liquida, which reaches the primary stage through main.
	 */
	public void setMainApp(Main m) {
		this.main = m;
	}

	@Override
	protected ArrayList<IDiagnostico> liquida() {
		DiagnosticaGenCer dia = null;

		// Dati importa certificati
		dia = (DiagnosticaGenCer) new LiquidazioneImportaCertificatiMenu().esegui(Main.map);
		// The document map returned by the validation replaces the static Main.map for any later
		// reader.
		Main.map = (TreeMap) dia.getDocumentoMap();

		// Esito liquidazione
		ArrayList<IDiagnostico> errori = dia.getDgnList();

		// Gestione accessibilita'
		if ((errori != null) && (errori.isEmpty())) {
			// Only a non-null, empty error list enables the button; a null list disables it just
			// like reported errors.
			this.btnImportaCertificati.setDisable(false);
		} else {
			this.btnImportaCertificati.setDisable(true);
		}
		// Accessibility of the whole scene is recomputed from its root after the button state
		// changes, which needs main to be set.
		new MainControllerGenCer().dynamicAccessibilityChildren(this.main.getPrimaryStage().getScene().getRoot());

		return errori;
	}


	// Importazione certificati da file certif.in
	public void importaCertificati() {
		IOUtility.scriviInfoLog(this.getClass().getName(), "importaCertificati");
		// Checks run in order (certif.in path, security directory, existing UTEC.P12, password),
		// and the first failure stops the import with a message in lblEsitoImport.
		String pathCertif = this.pathCertifin.getText().trim();
		if (pathCertif.isEmpty()) {
			this.lblEsitoImport.setText("Percorso del file <certif.in> non specificato");
			return;
		}
		File f = new File(pathCertif);
		// A path that does not exist gets the same message as an empty one.
		if (!f.exists()) {
			this.lblEsitoImport.setText("Percorso del file <certif.in> non specificato");
			return;
		}

		if ((this.pathSupportoImpCert.getText() == null) ||
				this.pathSupportoImpCert.getText().isEmpty()) {
			String msg = "E' necessario specificare il percorso dell'ambiente di sicurezza.\n" +
					"Per salvare il percorso, si consiglia di effettuare la configurazione mediante la funzione 'Impostazioni' del menu 'File'.";
			this.lblEsitoImport.setText(msg);
			return;
		}

		String keystore = this.pathSupportoImpCert.getText() + java.io.File.separator + "UTEF.P12";
		keystore = this.pathSupportoImpCert.getText() + java.io.File.separator + "UTEC.P12";
		// Only the cipher repository UTEC.P12 must already exist; UTEF.P12 is optional and handled
		// by extractCertificates and creaKeystoreUnico.
		f = new File(keystore);
		if (!f.exists()) {
			String msg = "Il repository contenente il certificato di cifratura non esiste nel percorso specificato.\n"+
				"E' necessario generare l'ambiente di sicurezza o modificare il suo percorso.";
			System.out.println(msg);
			IOUtility.scriviInfoLog("Importazione certificati:" + msg);
			this.lblEsitoImport.setText(msg);
			return;
		}

		// Password
		String password = this.passwordProtezioneImpCert.getText().trim().toUpperCase();
		if (password.isEmpty()) {
			this.lblEsitoImport.setText("Password di protezione dell'ambiente di sicurezza non specificata");
			return;
		}

		// Import dei certificati
		try {
			IOUtility.scriviInfoLog("Inizio importazione certificati");
			// Any exception from extracting or importing propagates to the catch below and skips
			// creaKeystoreUnico.
			extractCertificates(pathCertif);

			// Creazione del keystore unico
			boolean ok = creaKeystoreUnico();
			// False covers a failed merge of either P12 and the case where neither P12 file is
			// present.
			if (ok) {
				System.out.println("I certificati sono stati importati con successo.");
				IOUtility.scriviInfoLog("Importazione certificati: I certificati sono stati importati con successo.");
				this.lblEsitoImport.setText("I certificati sono stati importati con successo");
			} else {
				System.out.println("Password errata o formato del repository non riconosciuto.");
				IOUtility.scriviInfoLog("Importazione certificati: Password errata o formato del repository non riconosciuto.");
				this.lblEsitoImport.setText("Password errata o formato del repository non riconosciuto.");
			}

			IOUtility.scriviInfoLog("Fine importazione certificati");
		} catch (Exception ex) {
			ex.printStackTrace();
			this.lblEsitoImport.setText("Verificare che l'ambiente di sicurezza e la password inserita siano corretti.");

			IOUtility.scriviErrorLog(this.getClass().getName(), ex.getMessage(), ex);
		}
	}


	// ESTRAZIONE CERTIFICATO DA <certif.in>
	private byte[][] extractCertificates(String file) throws Exception {
		byte[][] certs = null;
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		// certif.in starts with two big-endian 4-byte lengths, the signature size then the cipher
		// size, followed by the two certificates back to back; for a header of 1280 and 1152 the
		// signature is bytes 8 to 1287 and the cipher bytes 1288 to 2439.
		int nSign = raf.readInt();
		int nCypher = raf.readInt();
		// The second dimension is only a placeholder: each slot is replaced by the full
		// certificate array below, index 1 for signature and index 0 for cipher.
		certs = new byte[2][Math.max(nSign, nCypher)];
		// FIRMA
		byte[] bSign = new byte[nSign];
		// read the signature certificate
		raf.readFully(bSign);
		// The signature bytes are always read, even when the length is 0 or 1, so the file
		// position lands on the cipher certificate; a length of 0 or 1 means no signature
		// certificate.
		if (nSign > 1) {
			certs[1] = bSign;
			try {
				// A failing signature import throws before the cipher certificate is read, so
				// neither import happens past that point.
				PKIManager.importCert(
					bSign,
					this.passwordProtezioneImpCert.getText().trim().toUpperCase(),
					"UTEF.P12",
					"Sign_Keypair0",
					this.pathSupportoImpCert.getText()
				);
			} catch(Exception e) {
				e.printStackTrace();
				IOUtility.scriviErrorLog(this.getClass().getName(), "importaCertificati - Errore nel certificato di Firma: "+e.getMessage());
				// Only the message is carried forward; the original stack trace is printed and
				// logged here.
				throw new Exception(e.getMessage());
			}
		}
		// CIFRA
		if (nCypher > 1) {
			// A negative length makes this allocation throw, which reaches the generic error in
			// importaCertificati.
			byte[] bCypher = new byte[nCypher];
			// read the cipher certificate
			raf.readFully(bCypher);
			raf.close();
			certs[0] = bCypher;
			// import del certificato di cifra
			try {
				PKIManager.importCert(
					bCypher,
					this.passwordProtezioneImpCert.getText().trim().toUpperCase(),
					"UTEC.P12",
					"Crypt_Keypair0",
					this.pathSupportoImpCert.getText()
				);
			} catch(Exception e) {
				e.printStackTrace();
				IOUtility.scriviErrorLog(this.getClass().getName(), "importaCertificati - Errore nel certificato di cifra: "+e.getMessage());
				throw new Exception(e.getMessage());
			}

			// Senza certificato di firma si rimuove UTEF.P12
			if (nSign <= 1) {
				// Without a signature certificate any existing UTEF.P12 is deleted, so
				// creaKeystoreUnico does not merge a signature key left from an earlier import.
				String path = this.pathSupportoImpCert.getText() + java.io.File.separator + "UTEF.P12";
				File utef = new File(path);
				if (utef.exists()) {
					utef.delete();
				}
			}
		}
		return certs;
	}


	// CREAZIONE DEL KEYSTORE "UTENTE.KS" (esportare il certificato del contribuente a partire da P12)
	private boolean creaKeystoreUnico() {

		// Stays false when neither P12 file exists, which the caller reports as a wrong password.
		boolean rit = false;
		String keystorepath = this.pathSupportoImpCert.getText() + java.io.File.separator + "UTENTE.KS";
		String path_UTEF = this.pathSupportoImpCert.getText() + java.io.File.separator + "UTEF.P12";
		String path_UTEC = this.pathSupportoImpCert.getText() + java.io.File.separator + "UTEC.P12";
			IAIK provider = new IAIK();
			// Adding a provider that is already installed has no effect, so repeated imports do
			// not register IAIK twice.
			Security.addProvider(provider);			
			try {
				File f_c = new File(path_UTEC);
				// The cipher keystore is merged first and the signature keystore second; each call
				// reloads UTENTE.KS, so entries accumulate and an alias present in both ends up
				// with the UTEF.P12 entry.
				if (f_c.exists()) {
					rit = exportPKCS12ToKs(path_UTEC, keystorepath,
							this.passwordProtezioneImpCert.getText().trim().toUpperCase(),
							this.passwordProtezioneImpCert.getText().trim().toUpperCase());
					if (!rit) {
						return rit;
					}
				}

				File f_f = new File(path_UTEF);
				if (f_f.exists()) {
					rit = exportPKCS12ToKs(path_UTEF, keystorepath,
							this.passwordProtezioneImpCert.getText().trim().toUpperCase(),
							this.passwordProtezioneImpCert.getText().trim().toUpperCase());
					if (!rit) {
						return rit;
					}
				}

				// DEBUG
				printAlias(keystorepath, this.passwordProtezioneImpCert.getText().trim().toUpperCase());
			} catch(Exception e) {
				// Failures from a missing file, an unavailable provider or printAlias land here;
				// after a failure in printAlias, rit is already true and the import is reported as
				// successful.
				e.printStackTrace();
				return rit;
			}

			System.out.println("Il keystore UTENTE.KS e' stato creato correttamente");
		return rit;
	}


	// EXPORT DA KEYSTORE PKCS12 (formato P12) ad un KEYSTORE PKCS12 (file KS).
	public boolean exportPKCS12ToKs(String pkcs12, String keystorepath, String pinp12, String pin) throws Exception {

		boolean ritorno = false;

		KeyStore keystore = null;
		FileInputStream fisPkcs12 = null;
		FileInputStream fisKeystore = null;
		FileOutputStream fosKeystore = null;

		KeyStore keystoreDestinazione = null;
		X509Certificate cert = null;

		// The source is read through the "BC" provider; if it is not registered, getInstance
		// throws before the try and the exception reaches the caller.
		keystore = KeyStore.getInstance("PKCS12", "BC");
		fisPkcs12 = new FileInputStream(pkcs12);

		try {
			try{ 
				keystore.load(fisPkcs12, pinp12.toCharArray());
			} catch(Exception e) {
				e.printStackTrace();
				// Failure is reported only through stdout and a false return; a null exception
				// message makes this check throw, which the outer catch also turns into false.
				if (e.getMessage().toLowerCase().endsWith("illegal key size")) {
					System.out.println("JCE Policy Files non installate");
				} else {
					System.out.println("Password errata o formato del repository non riconosciuto.");
				}
				return ritorno;
			}
			keystoreDestinazione = KeyStore.getInstance("PKCS12");
			try {
				File fd = new File(keystorepath);
				if (fd.exists()) {
					fisKeystore = new FileInputStream(keystorepath);
					// An existing UTENTE.KS must open with pin; otherwise load(null, null) starts
					// an empty keystore.
					keystoreDestinazione.load(fisKeystore, pin.toCharArray());
				} else {
					// Crea nuovo keystore
					keystoreDestinazione.load(null, null);
				}
			} catch(Exception e) {
				e.printStackTrace();
				if (e.getMessage().toLowerCase().endsWith("illegal key size")) {
					System.out.println("JCE Policy Files non installate");
				} else {
					System.out.println("Password errata o formato del repository non riconosciuto.");
				}
				return ritorno;
			}
			// Enumerazione degli alias
			Enumeration<String> enumer = keystore.aliases();
			while (enumer.hasMoreElements()) {
				String alias = enumer.nextElement();
				// Only key entries are copied; certificate-only entries in the source are ignored.
				if (keystore.isKeyEntry(alias)){
					System.out.println("Selezionato certificato relativo all'alias \"" + alias + "\"");
					// ESPORTA ALIAS
					cert = (X509Certificate)keystore.getCertificate(alias);
					if (cert == null) {
						throw new Exception("Certificato relativo all'alias " + alias + " non trovato");
					}
					// The private key is recovered with pinp12 and stored below under pin; the
					// callers in this class pass the same password for both.
					Key selectedSignatureKey = keystore.getKey(alias, pinp12.toCharArray());
					if (selectedSignatureKey == null) {
						throw new Exception("chiave relativa all'alias " + alias + " non trovata");
					}
					X509Certificate[] certs = new X509Certificate[1];
					certs[0] = cert;
					if(selectedSignatureKey!=null) {
						// The stored chain holds only the end-entity certificate, not any issuers
						// present in the source.
						keystoreDestinazione.setKeyEntry(alias, selectedSignatureKey, pin.toCharArray(), new Certificate[] { cert });
					}
				}
			}
			// The whole destination keystore is rewritten; if any alias fails above, the exception
			// skips this and the file on disk is left as it was.
			fosKeystore = new FileOutputStream(keystorepath);
			keystoreDestinazione.store(fosKeystore, pin.toCharArray());
			ritorno = true;
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fisPkcs12 != null) fisPkcs12.close();
			} catch (Exception fe) {  }
			try {
				if (fisKeystore != null) fisKeystore.close();
			} catch (Exception fe) {  }
			try {
				if (fosKeystore != null) fosKeystore.close();
			} catch (Exception fe) {  }
		}
		return ritorno;
	}


	// Stampa alias di keystore
	public static void printAlias(String keystorepath, String pin) throws Exception  {

		 KeyStore keystore = null;
		 FileInputStream fisKeystore = null;

		 // Lists key-entry aliases of a PKCS12 keystore to stdout; creaKeystoreUnico uses it to
		 // show what UTENTE.KS ended up with.
		 keystore = KeyStore.getInstance("PKCS12");
		 fisKeystore = new FileInputStream(keystorepath);

		 try{
			 File fd = new File(keystorepath);
			 if (fd.exists()) {
				 keystore.load(fisKeystore, pin.toCharArray());
			 } else {
				 throw new Exception("FILE NON ESISTENTE");
			 }
		 } catch(Exception e){
			e.printStackTrace();
			if (e.getMessage().toLowerCase().endsWith("illegal key size")) {
				System.out.println("JCE Policy Files non installate");
			} else {
				System.out.println("Password errata o formato del repository non riconosciuto.");
			}
			return;
		 } finally {
			// The stream is closed whether loading succeeded or failed.
			fisKeystore.close();
		 }
		 Enumeration<String> en = keystore.aliases();
		 while (en.hasMoreElements()) {
			 String alias = en.nextElement();
			 if (keystore.isKeyEntry(alias)) {
				 System.out.println("Trovato alias " + alias);
			 }
		 }
	}

}
