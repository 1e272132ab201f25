/*
 * JavaFX panel controller that, when its button is pressed, imports the user's certificates from
 * the received file certif.in into UTEF.P12 and UTEC.P12 in the certificate directory, then merges
 * the key entries of both files into UTENTE.KS. importaCertificati drives the flow:
 * extractCertificates runs first, because creaKeystoreUnico only merges P12 files that already
 * exist. The password comes from Main.map under "password". It is passed raw when importing
 * certificates, but trimmed and upper-cased when merging. Each outcome is shown on lblInfo and
 * appended to the static esitiPerStampa.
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

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

public class ImportaCertificatiController extends PanelControllerGenCer {

	protected Main main;

	@FXML
	private Label lblInfo;

	@FXML
	private Label lblEsitoDownload;

	@FXML
	private Button btnImportaCertificati;

	/**
	 * Shared across instances: outcome messages are appended to this with no separator.
	 * lblInfoDownload is read only once, in initialize, so it must be set before the panel loads.
	 */
	public static String esitiPerStampa = "";
	public static String lblInfoDownload = "";

	@Override
	@FXML
	public void initialize() {
		
		super.initialize();
		
		lblEsitoDownload.setText(lblInfoDownload);
		lblInfo.setText("");
		// The handler is wired here, so an import starts only on a button press and never when the
		// panel loads.
		btnImportaCertificati.setOnAction( event -> importaCertificati() );

	}// initialize

	@FXML
	private void importaCertificati () {
		IOUtility.scriviInfoLog( this.getClass().getName(),"importaCertificati");

		// carico i dati della configurazione
		Properties config = IOUtility.loadConfig();
		String pathDirRicezione = config.getProperty("working_area")+File.separator+"ricezione";
		String pathSupporto = config.getProperty("dirCertificati");
		IOUtility.scriviInfoLog( this.getClass().getName(),"pathDirRicezione: "+pathDirRicezione);
		IOUtility.scriviInfoLog( this.getClass().getName(),"pathSupporto: "+pathSupporto);


		// Any exception from extraction, such as a missing certif.in or a file shorter than its
		// header declares, skips the merge. Its message is then shown on lblInfo.
		try {
			IOUtility.scriviInfoLog("Inizio Importazione certificati");
			// estraggo e importo i certificati
			extractCertificates(pathDirRicezione+File.separator+"certif.in",pathSupporto);
			// creo il keystore collassato (UTENTE.KS)
			if ( creaKeystoreUnico(pathSupporto) ) {
					IOUtility.scriviInfoLog( this.getClass().getName(),"I certificati sono stati importati con successo");
					lblInfo.setText("I certificati sono stati importati con successo");

					esitiPerStampa = esitiPerStampa + "I certificati sono stati importati con successo";

			} else {

				// A false result covers several cases: neither P12 exists, the password is wrong,
				// the key size is rejected, or UTENTE.KS could not be written.
				IOUtility.scriviInfoLog(this.getClass().getName(),"Password errata o formato del repository non riconosciuto");
				lblInfo.setText("Password errata o formato del repository non riconosciuto");

				esitiPerStampa = esitiPerStampa + "Password errata o formato del repository non riconosciuto";
			}
			IOUtility.scriviInfoLog("Fine Importazione certificati");

	} catch (Exception e) {
		e.printStackTrace();
			IOUtility.scriviErrorLog( 	this.getClass().getName(), "GC7: "+e.getMessage());
			lblInfo.setText(e.getMessage());

			esitiPerStampa = esitiPerStampa + e.getMessage();

	}



	}

	/**
	 * Merges UTEC.P12 and then UTEF.P12 into UTENTE.KS, skipping whichever is absent. It stops at
	 * the first merge that fails, and returns false when neither file exists.
	 */
	private boolean creaKeystoreUnico(String pathSupporto) {

		boolean rit=false;

		String keystorepath=pathSupporto+File.separator+"UTENTE.KS";
		String path_UTEF=pathSupporto+File.separator+"UTEF.P12";
		String path_UTEC=pathSupporto+File.separator+"UTEC.P12";

		// registro il provider IAIK
		final IAIK provider = new IAIK();
		// addProvider returns -1 and adds nothing if a provider with the same name is already
		// installed, so repeated imports do not register IAIK twice.
		Security.addProvider(provider);

		try {

			File f_c = new File(path_UTEC);
			if (f_c.exists()) {
				// UTEC is merged first. The UTEF call then loads the UTENTE.KS this call wrote,
				// with the same upper-cased pin, so the file ends up holding the entries of both.
				rit = exportPKCS12ToKs(path_UTEC
						, keystorepath
						, ((String)Main.map.get("password")).trim().toUpperCase()
						, ((String)Main.map.get("password")).trim().toUpperCase());
				if (!rit) {
					return rit;
					}
			}


			File f_f = new File(path_UTEF);
			if (f_f.exists()) {
				rit = exportPKCS12ToKs(path_UTEF
						, keystorepath
						, ((String)Main.map.get("password")).trim().toUpperCase()
						, ((String)Main.map.get("password")).trim().toUpperCase());
				if (!rit) {
					return rit;
				}
			}



		} catch (Exception e) {
			e.printStackTrace();
			IOUtility.scriviErrorLog(this.getClass().getName(), "creaKeystoreUnico: " +e.getMessage());
			return rit;
		}

		// Also reached with rit still false when neither P12 file exists.
		IOUtility.scriviInfoLog(this.getClass().getName(), "Il keystore UTENTE.KS e' stato creato correttamente");
		System.out.println("Il keystore UTENTE.KS e' stato creato correttamente");
		return rit;

	}


    /**
     * Copies every key entry of the PKCS12 file pkcs12 into the keystore at keystorepath. An
     * existing keystore is opened with pin, otherwise a new one is created. It returns true only
     * after the destination has been stored.
     */
    public boolean exportPKCS12ToKs(String pkcs12,
                                    String keystorepath,
                                    String pinp12, String pin) throws Exception {

		KeyStore keystore;
		FileInputStream p12Stream = null;
		FileInputStream ksStream = null;
		FileOutputStream ksOutStream = null;

		X509Certificate cert = null;
		boolean ritorno = false;

		// cerco il file keystore .p12 originale
		keystore = KeyStore.getInstance("PKCS12", "BC");
		// getInstance with the "BC" provider and the opening of this stream sit outside the try. A
		// missing provider or a missing file therefore propagates to the caller instead of
		// returning false.
		p12Stream = new FileInputStream(pkcs12);
		try {

			// verifico che si riesce a caricare il keystore PKCS12 sorgente
			try {
					keystore.load(p12Stream, pinp12.toCharArray());
			} catch ( Exception e) {
				e.printStackTrace();
				// The "illegal key size" suffix separates a missing JCE unlimited-strength policy
				// from a wrong password or an unknown format. Both cases return false.
				if (e.getMessage().toLowerCase().endsWith ("illegal key size")) {
					IOUtility.scriviErrorLog(this.getClass().getName(),"JCE Policy Files non installate" + e.getMessage() );
					System.out.println("JCE Policy Files non installate");
				} else {
					System.out.println("Password errata o formato del repository non riconosciuto");
					IOUtility.scriviErrorLog(this.getClass().getName(), "Password errata o formato del repository non riconosciuto"+e.getMessage() );
				}
				return ritorno;
			}

			// creo il keystore da scrivere
			// se il keystore esiste lo carico altrimenti lo creo
			KeyStore keystore2 = KeyStore.getInstance("PKCS12");

			try {
				File ksFile = new File(keystorepath);
				// An existing UTENTE.KS must open with the same pin; if it does not, the method
				// returns false and the file stays untouched.
				if (ksFile.exists()) {
					ksStream = new FileInputStream(keystorepath);
					keystore2.load(ksStream, pin.toCharArray());

				} else {
					// Loading with a null stream initialises an empty keystore.
					keystore2.load(null, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (e.getMessage().toLowerCase().endsWith ("illegal key size")) {
					System.out.println("JCE Policy Files non installate");
					IOUtility.scriviErrorLog(this.getClass().getName(),"JCE Policy Files non installate" + e.getMessage() );
				} else {
					System.out.println("Password errata o formato del repository non riconosciuto");
					IOUtility.scriviErrorLog(this.getClass().getName(), "Password errata o formato del repository non riconosciuto"+e.getMessage() );
				}

				return ritorno;

			}

	        Key selectedSignatureKey = null;

	        Enumeration<String> enumer = keystore.aliases();

			// ciclo le entry del keystore sorgente
	        while (enumer.hasMoreElements()) {
	            String alias = enumer.nextElement();

	            // se l'alias è una chiave
	            if (keystore.isKeyEntry(alias)) {

	                // estraggo il certificato dell'alias
	                System.out.println( "Selezionato certificato relativo all'alias \"" + alias + "\"");
	                cert = (X509Certificate) keystore.getCertificate( alias );

	                if (cert == null) {
	                    throw new Exception("Certificato relativo all'alias " + alias + " non trovato");
	                }

	                // estraggo la chiave dal keystore sorgente
	                selectedSignatureKey = keystore.getKey( alias, pinp12.toCharArray() );

	                if (selectedSignatureKey == null) {
	                    throw new Exception("chiave relativa all'alias " + alias + " non trovata");
	                }

	                // importo la chiave e il certificato nel keystore di destinazione
	                X509Certificate[] certs = new X509Certificate[1];
	                certs[0] = cert;
					if (selectedSignatureKey != null) {
						// The key is re-protected with pin, and a one-element chain holding only
						// its own certificate is stored. An entry with the same alias already in
						// the destination is replaced.
						keystore2.setKeyEntry(alias, selectedSignatureKey, pin.toCharArray(), new Certificate[]{cert});
					}


	            }
	        }

			// scrivo il keystore di destinazione
			ksOutStream = new FileOutputStream(keystorepath);
			// The whole destination keystore is rewritten on each call, so the entries loaded
			// above are kept.
			keystore2.store(ksOutStream, pin.toCharArray());
			ritorno = true;

		} catch (Exception e) {
            e.printStackTrace();
            IOUtility.scriviErrorLog(this.getClass().getName(), "exportPKCS12ToKs1: " +e.getMessage());
			return ritorno;

		} finally  {
			// Each stream is closed in its own try, so a failing close neither skips the others
			// nor changes the return value.
			try {
				if (p12Stream != null) {
					p12Stream.close();
				}
			}catch (Exception e) {
				IOUtility.scriviErrorLog(this.getClass().getName(), "exportPKCS12ToKs2: " +e.getMessage());
			}

			try {
				if (ksStream != null) {
					ksStream.close();
				}
			}catch (Exception e) {
				IOUtility.scriviErrorLog(this.getClass().getName(), "exportPKCS12ToKs3: " +e.getMessage());
			}
			try {
				if (ksOutStream != null) {
					ksOutStream.close();
				}
			}catch (Exception e) {
				IOUtility.scriviErrorLog(this.getClass().getName(), "exportPKCS12ToKs4: " +e.getMessage());
			}

		}


		return ritorno;

	}

	/**
	 * certif.in holds two big-endian ints, nSign and nCypher, followed by nSign signature bytes
	 * and then nCypher encryption bytes. For example, header 0 and 900 means eight header bytes,
	 * no signature bytes and 900 encryption bytes, so only UTEC.P12 is written.
	 */
	private byte[][] extractCertificates(String file, String pathSupporto) throws Exception {

		byte[][] certs = null;

		RandomAccessFile raf = new RandomAccessFile(file, "r");
		int nSign = raf.readInt();
		int nCypher = raf.readInt();

		// Each row is later replaced by the array read from the file. A row stays at the larger
		// length only when its part is not imported.
		certs = new byte[2][Math.max(nSign, nCypher)];

		byte[] bSign = new byte[nSign];
		raf.readFully(bSign);
        IOUtility.scriviInfoLog( this.getClass().getName(),"extractCertificates");

		// A length of 0 or 1 counts as absent. The nSign bytes are still read first, so the
		// encryption part starts at the right offset.
		if (nSign > 1) {
			certs[1] = bSign;
		    createCertificateEntry("Sign_Keypair0","UTEF.P12",(String)Main.map.get("password"), certs[1],pathSupporto);
		}

		if (nCypher > 1) {
			byte[] bCypher = new byte[nCypher];
			raf.readFully(bCypher);
			raf.close();
			certs[0] = bCypher;
		    createCertificateEntry("Crypt_Keypair0","UTEC.P12",(String)Main.map.get("password"), certs[0],pathSupporto);

		    // se manca il certificato di firma (nSign <= 1) e nel dataset è presente
		    // un file UTEF.P12 (che in questo caso sarà fasullo) lo cancello
		    if (nSign <= 1) {
		    	String path = pathSupporto+File.separator+"UTEF.P12";
				File utef = new File(path);
				if (utef.exists()) utef.delete();
			}
		}

		return certs;
	}

	private void createCertificateEntry(String alias, String keyStoreName, String password, byte[] certificate,String pathSupporto)  throws Exception {

		String pathKeyStore = pathSupporto+File.separator+keyStoreName;
		byte[][] listacertificati = new byte[1][];
		listacertificati[0] = certificate;
		// The certificate goes in as a one-element list under alias, in the P12 named
		// keyStoreName. The password is passed exactly as stored in Main.map.
		PKIManager.importX509BC(alias, pathKeyStore, password, listacertificati);
        IOUtility.scriviInfoLog( this.getClass().getName(),"createCertificateEntry");
	}

	/**
	 * These base-class hooks for calculation, model, year and error display return null in this
	 * panel.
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
	protected String mostraErrori(ArrayList<IDiagnostico> errori, Node panel) {
		return null;
	}

	public void setMainApp(Main mainApp) {this.main = mainApp;}

}
