package it.zallavo.entrate.assistenzafx.application;

import it.zallavo.entrate.controllo.IDiagnostico;
import it.talvalix.telematico.common.Constants;
import it.talvalix.telematico.gencer.utiliy.Certificate;
import it.talvalix.telematico.gencer.utiliy.Encrypter;
import it.talvalix.telematico.gencer.utiliy.KeystoreGenerator;
import it.talvalix.telematico.validator.utility.IOUtility;
import it.talvalix.telematico.web.utility.ProgressForm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.TreeMap;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;

public class InformazioniUtenteController extends PanelControllerGenCer  {

	/**
	 * The aliases are "Sign_Keypair0" and "Crypt_Keypair0", the entry names inside the keystores
	 * created below.
	 */
	public static final String SIGN_ALIAS 					= "Sign_Keypair" + 0;
	public static final String CRYPT_ALIAS 					= "Crypt_Keypair" + 0;
	public static final String CRYPT_KEYSTORE_UTEC 			= "UTEC.P12";
	/**
	 * The subject DN prefix ends at "CN=" and is passed to the generator together with cfSede.
	 */
	public static final String PART_OF_DN 					= "C=IT, O=Agenzia delle Entrate, OU=Servizi Telematici, CN=";
	public static final String SIGN_KEYSTORE 				= "UTEF.P12";
	protected Main main;

	@FXML
	private TextField pin;
	@FXML
	private TextField cf;
	@FXML
	private TextField progSede;
	@FXML
	private TextField pinRevoca;
	@FXML
	private TextField password;
	@FXML
	private TextField confPassword;
	@FXML
	private Button generaAmbiente;
	@FXML
	private Tooltip pinHelp;
	@FXML
	private Tooltip cfHelp;
	@FXML
	private Tooltip progSedeHelp;
	@FXML
	private Tooltip pinRevocaHelp;
	@FXML
	private Tooltip passwordHelp;
	@FXML
	private Tooltip confPasswordHelp;

	@Override
	@FXML
	public void initialize() {
		// esegue il codice della superclasse
		super.initialize();
		// Imposta lo stato abilitato/disabilitato del bottone genera ambiente
		gestisciButtonGeneraAmbiente();
		// Aggiunge listener al bottone genera ambiente
		generaAmbiente.setOnAction((event)->{
			creaAmbienteSicurezzaAsync();
		});
		// Limita lo spazio di inserimento dei vari text
		PanelControllerGenCer.addTextLimiter(cf, 16);
		// The 20-character limit on pinRevoca keeps the space padding to 20 characters
		// non-negative.
		PanelControllerGenCer.addTextLimiter(pinRevoca, 20);
		PanelControllerGenCer.addTextLimiter(password, 20);
		PanelControllerGenCer.addTextLimiter(confPassword, 20);
		// Gestisce l'impostazione di tipo utente
		if(MainGenCer.tipoUtente!=null) {
			// Exact, case-sensitive match. Any other type keeps the default limits and help texts.
			// progSede is limited only for Entratel, because Fisconline forces it to "FOL".
			if(MainGenCer.tipoUtente.equals("Entratel")) {
				// Limita lo spazio di inserimento dei vari text
				PanelControllerGenCer.addTextLimiter(progSede, 3);
				PanelControllerGenCer.addTextLimiter(pin, 16);
				// Imposta i testi degli help
				pinHelp.setText("Il Pincode e' composto da 16 caratteri alfanumerici e presente nella sezione 3 della busta virtuale ottenuta in fase di registrazione al servizio Entratel\n");
				cfHelp.setText("Codice fiscale dell'utente abilitato al servizio Entratel");
				progSedeHelp.setText("Il progressivo sede rilevabile dall’attestazione fornita dall'ufficio: da impostare a \"000\" se si intende generare l'ambiente di sicurezza per la sede principale; vale, invece, \"001\", \"002\", etc. nel caso in cui l'ambiente si riferisce ad una sede secondaria");
				pinRevocaHelp.setText("Il PIN di revoca rappresenta un codice scelto a piacere dall'utente costituito da un minimo di 15 e da un massimo di 20 caratteri (di cui solo numeri e/o lettere non accentate) da utilizzare nel caso in cui l'utente debba revocare il proprio ambiente di sicurezza mediante un'apposita funzione di revoca dell'ambiente disponibile nel sito web del servizio telematico.\n"
						+ "Nel caso in cui l'utente, invece, non sia in possesso di tale codice nel momento della revoca potra' recarsi presso un ufficio finanziario per richiedere il ripristino dei codici di autenticazione");
				passwordHelp.setText("La password di protezione del supporto rappresenta un codice scelto a piacere dall'utente costituito da un minimo di 8 e da un massimo di 20 caratteri (di cui solo numeri e/o lettere non accentate - almeno una lettera e almeno un numero)");
				confPasswordHelp.setText("La conferma della password prevede l'indicazione dello stesso valore specificato nel campo relativo alla password di protezione");
			} else if (MainGenCer.tipoUtente.equals("Fisconline")) {
				// Limita lo spazio di inserimento dei vari text
				PanelControllerGenCer.addTextLimiter(pin, 16);
				// Imposta i testi degli help
				pinHelp.setText("il Pincode composto da 10 caratteri numerici e ottenuto in fase di registrazione al servizio Fisconline");
				cfHelp.setText("il codice fiscale dell'utente abilitato al servizio Fisconline");
				pinRevocaHelp.setText("il PIN di revoca che rappresenta un codice scelto a piacere dall'utente costituito da un minimo di 15 e da un massimo di 20 caratteri (di cui solo numeri e/o lettere non accentate) da utilizzare nel caso in cui l'utente debba revocare il proprio ambiente di sicurezza mediante un'apposita funzione di revoca dell'ambiente disponibile nel sito web del servizio telematico. Nel caso in cui l'utente, invece, non sia in possesso di tale codice nel momento della revoca potra' recarsi presso un ufficio finanziario per richiedere il ripristino dei codici di autenticazione");
				passwordHelp.setText("la password di protezione del supporto che rappresenta un codice scelto a piacere dall'utente costituito da un minimo di 8 e da un massimo di 20 caratteri (di cui solo numeri e/o lettere non accentate - almeno una lettera e almeno un numero)");
				confPasswordHelp.setText("la conferma della password che prevede l'indicazione dello stesso valore specificato nel campo relativo alla password di protezione");
			}
		}
	}
	
	public void gestisciButtonGeneraAmbiente() {
		// Se è stato creato l'ambiente e se la liquidazione è andata a buon fine
		if (MainGenCer.isAmbienteCreato() && liquida().isEmpty()){
			generaAmbiente.setDisable(false);
		} else {
			generaAmbiente.setDisable(true);
		}
	}

	@Override
	protected ArrayList<IDiagnostico> liquida() {
		// Crea l'oggetto diagnostica
		DiagnosticaGenCer dia=null;
		// Effettua i controlli di validita'
		dia = (DiagnosticaGenCer) new LiquidazioneInformazioniUtente().esegui(Main.map);
		// Imposta nella mappa generale i valori compilati nella pagina una volta che sono stati macinati dalle liquidazioni
		Main.map = (TreeMap<String, String>) dia.getDocumentoMap();
		// Prende la lista di errori risultanti dalla liquidazione
		ArrayList<IDiagnostico> errori = dia.getDgnList();
		// A null list is treated like a list with errors, so the button stays disabled.
		if (errori == null || !(errori.isEmpty())){
			generaAmbiente.setDisable(true);
		} else {
			generaAmbiente.setDisable(false);
		}
		// Disabilita i bottoni delle pagine successive del menu
		((MainControllerGenCer)main.controller).disabilitaRiepilogoStampaPagina();
		((MainControllerGenCer)main.controller).disabilitaAutenticazioneInvioPaginaPagina();
		((MainControllerGenCer)main.controller).disabilitaEsitoInvioDownloadCertPagina();
		((MainControllerGenCer)main.controller).disabilitaImportaCertificatiPagina();
		// Effettua l'accessibilità dinamica
		((MainControllerGenCer)main.controller).dynamicAccessibilityChildren(main.getPrimaryStage().getScene().getRoot());
		return errori;
	}
	
	/**
	 * Returns the full path of the only file in pathIniziale, or "-1".
	 */
	public static String getNomeCertFromDirectory(String pathIniziale){
		String files = "";
        File folder = new File(pathIniziale);
        File[] listOfFiles = folder.listFiles(); 

		// Returns "-1" for an empty folder, for more than one entry, or for a single entry that is
		// not a file. If pathIniziale is not a directory, listFiles returns null and reading
		// length throws NullPointerException.
		if (listOfFiles.length == 0){
			return "-1";
		}else{
			if(listOfFiles.length>1){
				return "-1";
			}else {
		        if (listOfFiles[0].isFile()) {
		            files = listOfFiles[0].getName();
		            return pathIniziale + File.separator + files;
		        } 
		        return "-1";
			}
		}
	}
	
	public void creaAmbienteSicurezzaAsync(){
		// Crea la progress bar
		ProgressForm pForm = new ProgressForm("Generazione dell'ambiente di sicurezza in corso, attendere...");
		// Crea il task, eseguito in un thread separato, che aggiorna lo stato della progress bar
		Task<Void> task = new Task<Void>() {
			// Runs on the worker thread. No GUI controls are touched here; they are updated in
			// setOnSucceeded.
			@Override public Void call() throws InterruptedException {
				IOUtility.scriviInfoLog(this.getClass().getName(), "creaAmbienteSicurezzaAsync");
				// If tipoUtente is null, the created flag is left unchanged, but the progress bar
				// still completes.
				if(MainGenCer.tipoUtente!=null) {
					boolean ambienteCreato = false;
					// Genera il certificato e verifica il successo
					if(MainGenCer.tipoUtente.equals("Entratel")) {
						ambienteCreato = creaAmbienteSicurezzaEntratel();
					} else if (MainGenCer.tipoUtente.equals("Fisconline")){
						ambienteCreato = creaAmbienteSicurezzaFisconline();
					}
					MainGenCer.setAmbienteCreato(ambienteCreato);
				}
					// Aggiorna la barra con nuovi valori (10/10 significa finita)
					updateProgress(10, 10);
				return null;
			}
		};
		// Associa alla progress bar il task che controlla il suo stato
		pForm.activateProgressBar(task);
		// Imposta l'azione eseguita al termine del task
		task.setOnSucceeded((event)->{
			// Chiude il dialog della barra di progressione
			pForm.getDialogStage().close();
			if (MainGenCer.ambienteCreato) {
				IOUtility.scriviInfoLog("Ambiente di sicurezza creato");
				// Abilita i pulsanti della gui successivi
				((MainControllerGenCer)main.controller).abilitaRiepilogoStampaPagina();
				((MainControllerGenCer)main.controller).abilitaAutenticazioneInvioPagina();
				// Stampa riepilogo dati
				((MainControllerGenCer)main.controller).caricaScript("bRiepilogoStampaPagina", "Riepilogo dati");
			}
		});
		// Mostra il dialog
		pForm.getDialogStage().show();
		// Fa partire il thread con dentro il task
		Thread thread = new Thread(task);
		thread.start();
	}
	
	/**
	 * Synchronous variant: everything runs on the caller's thread without a progress dialog.
	 */
	public void creaAmbienteSicurezza() { 
		IOUtility.scriviInfoLog(this.getClass().getName(), "creaAmbienteSicurezza");
			// Gestisce l'impostazione di tipo utente
			if(MainGenCer.tipoUtente!=null) {
				boolean ambienteCreato = false;
				// Genera il certificato e verifica il successo
				if(MainGenCer.tipoUtente.equals("Entratel")) {
					ambienteCreato = creaAmbienteSicurezzaEntratel();
				} else if (MainGenCer.tipoUtente.equals("Fisconline")){
					ambienteCreato = creaAmbienteSicurezzaFisconline();
				}
				MainGenCer.setAmbienteCreato(ambienteCreato);
				if (ambienteCreato) {
					IOUtility.scriviInfoLog("Ambiente di sicurezza creato");
					// Abilita i pulsanti della gui successivi
					((MainControllerGenCer)main.controller).abilitaRiepilogoStampaPagina();
					((MainControllerGenCer)main.controller).abilitaAutenticazioneInvioPagina();
					// Stampa riepilogo dati
					((MainControllerGenCer)main.controller).caricaScript("bRiepilogoStampaPagina", "Riepilogo dati");
				}
			}
	}

	/**
	 * Returns true only if every step up to writing req.ccc succeeds. Any exception is logged and
	 * gives false.
	 */
	private boolean creaAmbienteSicurezzaEntratel(){
		IOUtility.scriviInfoLog("Inizio creazione ambiente di sicurezza Entratel");
		boolean isOk 					= false; 
		try{
			Properties config = IOUtility.loadConfig();
			TreeMap<String,String> map = Main.map;
			String cfSede = map.get("cf") + "-" + map.get("progSede");
			// prendo i valori della configurazione e le istanze
			String dir = config.getProperty("dirCertificati");
			File dirCertificati = new File(dir);
			String timestamp = "";
			Date d = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("ddMMyy_HHmmss");
			timestamp = formatter.format(d);
			File dirCertificatiBackup = new File(dir+"_"+timestamp);
			// rinominare la directory dirCertificati con un append di una data
			// se contiene qualcosa
			if (dirCertificati.exists()){
				if(dirCertificati.list().length>0){
					dirCertificati.renameTo(dirCertificatiBackup);
					dirCertificati.mkdir();
				}
			}
			
			// genero le chiavi su file system
			int keySize = 4096;
			String partOfDN = PART_OF_DN;
			KeystoreGenerator keystoreGen = new KeystoreGenerator();
			System.out.println("SIGN_ALIAS: " + SIGN_ALIAS);
			System.out.println("CRYPT_ALIAS: " + CRYPT_ALIAS);
			// The keystores are protected with the upper-cased password and pin, so anything that
			// reopens UTEF.P12 or UTEC.P12 must upper-case them the same way.
			keystoreGen.generateSign(cfSede, map.get("password").toUpperCase(), map.get("pin").toUpperCase(), SIGN_KEYSTORE, SIGN_ALIAS, dir, "reqfirma.p10", partOfDN, keySize);
			System.out.println("richiamato generateSign con keySize: " + keySize);
			keystoreGen.generateCypher(cfSede, map.get("password").toUpperCase(), map.get("pin").toUpperCase(), CRYPT_KEYSTORE_UTEC, CRYPT_ALIAS, dir, "reqcifra.p10", partOfDN, keySize);
			System.out.println("richiamato generateCypher con keySize: " + keySize);
			// devo leggere i requestCSR
			File reqfirma = new File(dir + File.separator + "reqfirma.p10");
			FileInputStream fis = new FileInputStream(reqfirma);
			byte[] b = new byte[fis.available()];
			fis.read(b);
			fis.close();
			ByteArrayOutputStream ossign = new ByteArrayOutputStream();
			ossign.write(b);
			// nel caso di generazione chiave su file devo pure leggere con
			// questo formato
			File reqcifra = new File(dir + File.separator + "reqcifra.p10");
			fis = new FileInputStream(reqcifra);
			b = new byte[fis.available()];
			fis.read(b);
			fis.close();
			ByteArrayOutputStream oscypher = new ByteArrayOutputStream();
			oscypher.write(b);
			// creo il file che verra' crittografato
			// Attenzione il pin revoca viene messo in 20 caratteri
			String app = "             ";
			// The revocation PIN is padded with spaces from app to exactly 20 characters, so
			// pinRevoca must be no longer than 20 and no shorter than 20 minus the length of app,
			// or substring throws and the catch returns false. For example, a 15-character PIN
			// gets 5 spaces.
			String puk = map.get("pinRevoca").toUpperCase() + app.substring(0, 20 - map.get("pinRevoca").length());
			File tempReq = new File(dir + File.separator + "temp_req");
			RandomAccessFile raf = new RandomAccessFile(tempReq, "rw");
			// temp_req layout: 20 bytes of PIN (writeBytes keeps only the low byte of each char),
			// a 4-byte big-endian signing request size, a 4-byte encryption request size, then
			// both requests. For example, 20 + 4 + 4 + 1200 + 1300 = 2528 bytes.
			raf.writeBytes(puk);
			raf.writeInt(ossign.size());
			raf.writeInt(oscypher.size());
			raf.write(ossign.toByteArray());
			raf.write(oscypher.toByteArray());
			raf.close();
			//leggo il certificato corretto di cifra verso il servizio
			String pathTrust = Constants.BASEDIR + File.separator + MainGenCer.tipoUtente.toLowerCase() + File.separator + "certstore" + File.separator + "trusted";
			// The trusted folder must hold exactly one file. Otherwise the result is "-1", and the
			// encryption below fails on that path.
			String pathCertTrusted = getNomeCertFromDirectory(pathTrust);
			File tempDer = new File(dir + File.separator + "req.der");
			String cryptoFilePath = Constants.BASEDIR + File.separator + MainGenCer.tipoUtente.toLowerCase() + File.separator + "crypto_conf" + File.separator + "Cryptotools.properties";
			// Each user type has its own crypto configuration under BASEDIR.
			Encrypter encrypter = new Encrypter(null, cryptoFilePath);
			Path cypherPath = Paths.get(tempReq.getAbsolutePath());
			Path cypheredPath = Paths.get(tempDer.getAbsolutePath());
			Path certPath = Paths.get(pathCertTrusted);
			encrypter.streamEncrypt(cypherPath, cypheredPath, certPath);
			// file ccc con A in posizione 10 se il certificato di cifra del servizio e' a 4096 bit
			Certificate certCifraServizio = new Certificate(certPath.toFile());
			boolean isCert4096 = (certCifraServizio.getlength()==4096);
			int size = (int) tempDer.length();
			byte[] temp = new byte[size];
			RandomAccessFile source = new RandomAccessFile(tempDer, "r");
			source.read(temp);
			source.close();
			// req.ccc is a 10-byte header followed by the encrypted req.der. Index 9 holds 'A'
			// when the service certificate is 4096 bits, otherwise '1'. For example, a 3000-byte
			// req.der gives a 3010-byte req.ccc.
			byte[] temp2 = new byte[size + 10];
			temp2[0] = 'P';
			temp2[1] = 'K';
			temp2[2] = 'S';
			temp2[3] = '1';
			temp2[4] = '0';
			temp2[5] = '0';
			temp2[6] = '0';
			temp2[7] = '0';
			temp2[8] = '0';
			if(isCert4096){
				temp2[9] = 'A';
			}else{
				temp2[9] = '1';
			}
			// copio l'array temp sull'array temp2 partendo dal decimo
			// elemento
			for (int i = 0; i < size; i++){
				temp2[i + 10] = temp[i];
			}
			File out = new File(config.getProperty("working_area") + File.separator + "invio" + File.separator + "req.ccc");
			// Any previous request is deleted so the new one replaces it.
			if (out.exists()){
				out.delete();
			}
			FileOutputStream fout = new FileOutputStream(out);
			fout.write(temp2, 0, size + 10);
			fout.close();
			// The intermediate files are removed only after req.ccc is written. If an exception
			// occurs earlier, they stay in dir. The .P12 keystores are always kept.
			reqfirma.delete();
			reqcifra.delete();
			tempReq.delete();
			tempDer.delete();
			isOk = true;
			IOUtility.scriviInfoLog("Fine creazione ambiente di sicurezza Entratel");
			
		} catch (Exception e) {
			e.printStackTrace();
			isOk = false;
			IOUtility.scriviErrorLog(this.getClass().getName(),e.getMessage(), e);
		}
		return isOk;
	}
	
	/**
	 * Same steps as Entratel, except for the forced "FOL" progressivo and the header marker.
	 */
	private boolean creaAmbienteSicurezzaFisconline(){
		IOUtility.scriviInfoLog("Inizio creazione ambiente di sicurezza Fisconline");
		boolean isOk 					= false; 
		try{
			TreeMap<String,String> map = Main.map;
			// Inizializza il progressivo a FOL per Fisconline
			map.put("progSede","FOL");
			
			Properties config = IOUtility.loadConfig();
			String cfSede = map.get("cf") + "-" + map.get("progSede");
			// prendo i valori della configurazione e le istanze
			String dir = config.getProperty("dirCertificati");
			File dirCertificati = new File(dir);
			String timestamp = "";
			Date d = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("ddMMyy_HHmmss");
			timestamp = formatter.format(d);
			File dirCertificatiBackup = new File(dir+"_"+timestamp);
			// rinominare la directory dirCertificati con un append di una data
			// se contiene qualcosa
			if (dirCertificati.exists()){
			if(dirCertificati.list().length>0){
					dirCertificati.renameTo(dirCertificatiBackup);
					dirCertificati.mkdir();
				}
			}
			
			// genero le chiavi su file system
			int keySize = 4096;
			String partOfDN = PART_OF_DN;
			KeystoreGenerator keystoreGen = new KeystoreGenerator();
			System.out.println("SIGN_ALIAS: " + SIGN_ALIAS);
			System.out.println("CRYPT_ALIAS: " + CRYPT_ALIAS);
			keystoreGen.generateSign(cfSede, map.get("password").toUpperCase(), map.get("pin").toUpperCase(), SIGN_KEYSTORE, SIGN_ALIAS, dir, "reqfirma.p10", partOfDN, keySize);
			System.out.println("richiamato generateSign con keySize: " + keySize);
			keystoreGen.generateCypher(cfSede, map.get("password").toUpperCase(), map.get("pin").toUpperCase(), CRYPT_KEYSTORE_UTEC, CRYPT_ALIAS, dir, "reqcifra.p10", partOfDN, keySize);
			System.out.println("richiamato generateCypher con keySize: " + keySize);
			// devo leggere i requestCSR
			File reqfirma = new File(dir + File.separator + "reqfirma.p10");
			FileInputStream fis = new FileInputStream(reqfirma);
			byte[] b = new byte[fis.available()];
			fis.read(b);
			fis.close();
			ByteArrayOutputStream ossign = new ByteArrayOutputStream();
			ossign.write(b);
			// nel caso di generazione chiave su file devo pure leggere con
			// questo formato
			File reqcifra = new File(dir + File.separator + "reqcifra.p10");
			fis = new FileInputStream(reqcifra);
			b = new byte[fis.available()];
			fis.read(b);
			fis.close();
			ByteArrayOutputStream oscypher = new ByteArrayOutputStream();
			oscypher.write(b);
			// creo il file che verra' crittografato
			// Attenzione il pin revoca viene messo in 20 caratteri
			String app = "             ";
			String puk = map.get("pinRevoca").toUpperCase() + app.substring(0, 20 - map.get("pinRevoca").length());
			File tempReq = new File(dir + File.separator + "temp_req");
			RandomAccessFile raf = new RandomAccessFile(tempReq, "rw");
			raf.writeBytes(puk);
			raf.writeInt(ossign.size());
			raf.writeInt(oscypher.size());
			raf.write(ossign.toByteArray());
			raf.write(oscypher.toByteArray());
			raf.close();
			//leggo il certificato corretto di cifra verso il servizio
			String pathTrust = Constants.BASEDIR + File.separator + MainGenCer.tipoUtente.toLowerCase() + File.separator + "certstore" + File.separator + "trusted";
			String pathCertTrusted = getNomeCertFromDirectory(pathTrust);
			File tempDer = new File(dir + File.separator + "req.der");
			String cryptoFilePath = Constants.BASEDIR + File.separator + MainGenCer.tipoUtente.toLowerCase() + File.separator + "crypto_conf" + File.separator + "Cryptotools.properties";
			Encrypter encrypter = new Encrypter(null, cryptoFilePath);
			Path cypherPath = Paths.get(tempReq.getAbsolutePath());
			Path cypheredPath = Paths.get(tempDer.getAbsolutePath());
			Path certPath = Paths.get(pathCertTrusted);
			encrypter.streamEncrypt(cypherPath, cypheredPath, certPath);
			// file ccc con H in posizione 10 se il certificato di cifra del servizio e' a 4096 bit
			Certificate certCifraServizio = new Certificate(certPath.toFile());
			boolean isCert4096 = (certCifraServizio.getlength()==4096);
			int size = (int) tempDer.length();
			byte[] temp = new byte[size];
			RandomAccessFile source = new RandomAccessFile(tempDer, "r");
			source.read(temp);
			source.close();
			byte[] temp2 = new byte[size + 10];
			temp2[0] = 'P';
			temp2[1] = 'K';
			temp2[2] = 'S';
			temp2[3] = '1';
			temp2[4] = '0';
			temp2[5] = '0';
			temp2[6] = '0';
			temp2[7] = '0';
			temp2[8] = '0';
			// Same header as Entratel, but the 4096-bit marker at index 9 is 'H' instead of 'A'.
			if(isCert4096){
				temp2[9] = 'H';
			}else{
				temp2[9] = '1';
			}
			// copio l'array temp sull'array temp2 partendo dal decimo
			// elemento
			for (int i = 0; i < size; i++){
				temp2[i + 10] = temp[i];
			}
			File out = new File(config.getProperty("working_area") + File.separator + "invio" + File.separator + "req.ccc");
			if (out.exists()){
				out.delete();
			}
			FileOutputStream fout = new FileOutputStream(out);
			fout.write(temp2, 0, size + 10);
			fout.close();
			reqfirma.delete();
			reqcifra.delete();
			tempReq.delete();
			tempDer.delete();
			isOk = true;
			IOUtility.scriviInfoLog("Fine creazione ambiente di sicurezza Fisconline");
			
		} catch (Exception e) {
			e.printStackTrace();
			isOk = false;
			IOUtility.scriviErrorLog(this.getClass().getName(),e.getMessage(), e);
		}
		return isOk;
	}

	@Override
	protected String getModello() {
		return null;
	}

	@Override
	protected String getAnno() {
		return null;
	}

	public void setMainApp(Main main) {
		this.main = main;
	}
	
}
