/*
 * Panel for changing the password that protects the signing and encryption PKCS#12 files of the
 * security environment. initialize fills the texts and tooltips, preloads the folder from the
 * saved dirCertificati setting and wires the browse and change buttons. cambiaPassword then takes
 * each of UTEF.P12 and UTEC.P12 that exists, reads it with the old password and writes it back in
 * place with the new one. liquida runs LiquidazioneCambioPassword over the shared Main.map,
 * replaces that map with the result and enables the change button only when no diagnostics come
 * back.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.zallavo.entrate.controllo.IDiagnostico;
import it.talvalix.telematico.validator.utility.IOUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeMap;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.stage.DirectoryChooser;

/**
 * Controller della sezione di cambio password dell'ambiente di sicurezza.
 */
public class CambiaPasswordProtezioneController extends PanelControllerGenCer {
	
	/**
	 * Application reference that liquida uses to reach the primary stage; it is set through
	 * setMainApp and stays null until then.
	 */
	protected Main main;

	@FXML
	private Label lblInfo;
	
	@FXML 
	private Label lblEsito;
	
	@FXML
	private TextField pathSupportoCambioPass;
	
	@FXML 
	private Button btnPathSupporto;
	
	@FXML
	private PasswordField passwordOriginaria;

	@FXML
	private PasswordField nuovaPassword;
	
	@FXML
	private PasswordField confermaNuovaPassword;
	
	@FXML 
	private Button btnCambiaPassword;
	
	@FXML 
	private Tooltip pathSupportoHelp;
	
	@FXML 
	private Tooltip passwordOriginariaHelp;
	
	@FXML 
	private Tooltip nuovaPasswordHelp;
	
	@FXML 
	private Tooltip confermaNuovaPasswordHelp;
	
	
	/**
	 * Inizializza le diciture e i comandi della sezione.
	 */
	@Override
	@FXML
	public void initialize() {
	
		super.initialize();
		
		lblInfo.setText("Verificare che il percorso dell'ambiente di sicurezza indicato alla voce \"Percorso del supporto di sicurezza\" sia "
			 +"corretto, altrimenti effettuarne la selezione tramite il bottone \"Sfoglia\". Verificare, inoltre, che tale supporto sia stato "
			 +"correttamente inserito se necessario (es. USB). Successivamente indicare la password corrente di protezione dell’ambiente di "
			 +"sicurezza e quella nuova con la relativa conferma."); 
		
		btnCambiaPassword.setOnAction(event -> {
			
			cambiaPassword();
			
	    });
		
		Properties config = IOUtility.loadConfig();
		
		// Only a saved path is copied, into the field and into Main.map under
		// pathSupportoCambioPass; without one the field keeps its FXML content and the map is
		// untouched.
		if (config.getProperty("dirCertificati") != null) {
			pathSupportoCambioPass.setText(config.getProperty("dirCertificati"));
			Main.map.put("pathSupportoCambioPass", config.getProperty("dirCertificati"));
		}
			
		
		final DirectoryChooser directoryCertificatiChooser = new DirectoryChooser();
		
		// The chooser's starting folder is taken once, from the field as filled above, and later
		// picks do not move it; a missing or non-directory path leaves the chooser on its default.
		File initialDirCert = new File(pathSupportoCambioPass.getText());
        if (initialDirCert.exists() && initialDirCert.isDirectory()) {
        	directoryCertificatiChooser.setInitialDirectory(initialDirCert);
        }
        
		btnPathSupporto.setOnAction(event -> {
			
			// Cancelling the dialog returns null and leaves the field unchanged; a pick updates
			// only the field, neither the saved configuration nor Main.map.
			final File selectedDirectory = directoryCertificatiChooser.showDialog(btnPathSupporto.getScene().getWindow());
		    if (selectedDirectory != null) {
		    	pathSupportoCambioPass.setText(selectedDirectory.getAbsolutePath());
		    }
		});
		
		pathSupportoHelp.setText("Selezionare con il bottone 'Sfoglia' il percorso della cartella su cui sono stati memorizzati "
				+ "i file relativi all'ambiente di sicurezza ('UTEF.P12','UTEC.P12' e 'UTENTE.KS')");
		
		passwordOriginariaHelp.setText("Indicare la password di protezione corrente dell’ambiente di sicurezza");
		nuovaPasswordHelp.setText("Indicare la nuova password di protezione dell’ambiente di sicurezza. La password è un codice scelto a piacere "
				+ "(minimo 8 e massimo 20 caratteri) composto da numeri e/o lettere non accentate; devono essere presenti "
				+ "almeno una lettera ed almeno un numero");
		confermaNuovaPasswordHelp.setText("Confermare la nuova password di protezione dell’ambiente di sicurezza");
		
		// The limit of 20 matches the maximum stated in the new-password tooltip; this class
		// applies no minimum length or letter-and-digit rule.
		PanelControllerGenCer.addTextLimiter(passwordOriginaria, 20);
		PanelControllerGenCer.addTextLimiter(nuovaPassword, 20);
		PanelControllerGenCer.addTextLimiter(confermaNuovaPassword, 20);
	}

	@Override
	protected ArrayList<IDiagnostico> liquida()
	{
		DiagnosticaGenCer dia = null;
		// The validation receives the shared map and hands back its own document map, which
		// replaces Main.map; the cast succeeds only if that map is a TreeMap.
		dia = (DiagnosticaGenCer) new LiquidazioneCambioPassword().esegui(Main.map);
		Main.map = (TreeMap<String, String>) dia.getDocumentoMap();
		ArrayList<IDiagnostico> errori = dia.getDgnList();

		// A null list counts as failure too, so the button is enabled only for a non-null, empty
		// list.
		if(errori != null && errori.isEmpty()) {
			
			btnCambiaPassword.setDisable(false);
						
		} else {
			
			btnCambiaPassword.setDisable(true);
			
		}

		// This reads main, so setMainApp must have been called before liquida runs.
		new MainControllerGenCer().dynamicAccessibilityChildren(main.getPrimaryStage().getScene().getRoot());

		return errori;
	}

	/**
	 * Imposta la password corrente ed una nuova password per l'ambiente 
	 * di sicurezza selezionato nel percorso scelto dall'utente.
	 */
	private void cambiaPassword() {
		
		IOUtility.scriviInfoLog(this.getClass().getName(), "cambiaPassword");
		String dir = pathSupportoCambioPass.getText().trim();
	
		// A blank folder path ends the method with no message in lblEsito, and so does a blank old
		// or new password or a confirmation that differs below.
		if (dir==null || dir.isEmpty())
			return;
		
		try {
			
			// All three passwords are trimmed and upper-cased, so " abc123 " and "ABC123" open the
			// same file, and the stored password is the upper-case form.
			String oldPwd = passwordOriginaria.getText().trim().toUpperCase();
			if (oldPwd.isEmpty())
				return;
			
			String newPwd = nuovaPassword.getText().trim().toUpperCase();
			if (newPwd.isEmpty())
				return;
			
			String confirmPwd = confermaNuovaPassword.getText().trim().toUpperCase();
			if (!newPwd.equalsIgnoreCase(confirmPwd))
				return;
			
			IOUtility.scriviInfoLog("Inizio cambio password");
			// One KeyStore instance serves both files; each load replaces its previous contents,
			// so each file is written back with only its own entries. BouncyCastle is registered
			// here, as KeystoreGenerator does (a second registration is a no-op).
			Security.addProvider(new BouncyCastleProvider());
			KeyStore keystore = KeyStore.getInstance("PKCS12","BC");
		
			File certFirmaFile   = new File(dir + File.separator + "UTEF.P12");
			File certCifraFile   = new File(dir + File.separator + "UTEC.P12");
			
			// Each file is optional, but a folder with neither is no security environment: the
			// error message is shown.
			if(!certFirmaFile.exists() && !certCifraFile.exists())
				throw new FileNotFoundException(dir);
			if(certFirmaFile.exists()){
				
				// A wrong password makes load throw before the output stream is opened, so the
				// file is not truncated; it is overwritten only after a successful load.
				try (FileInputStream in = new FileInputStream(dir + File.separator + "UTEF.P12")) {
					keystore.load(in, oldPwd.toCharArray());
				}
				try (FileOutputStream out = new FileOutputStream(dir + File.separator + "UTEF.P12")) {
					keystore.store(out, newPwd.toCharArray());
				}
				
			}
			
			// If this second file fails after UTEF.P12 was already rewritten, UTEF.P12 keeps the
			// new password, UTEC.P12 keeps the old one, and the error message is shown.
			if(certCifraFile.exists()){
				
				try (FileInputStream in = new FileInputStream(dir + File.separator + "UTEC.P12")) {
					keystore.load(in, oldPwd.toCharArray());
				}
				try (FileOutputStream out = new FileOutputStream(dir + File.separator + "UTEC.P12")) {
					keystore.store(out, newPwd.toCharArray());
				}
				
			}
			
			lblEsito.setText("La password e' stata modificata con successo.");
			IOUtility.scriviInfoLog("Fine cambio password");
			
		} catch (Exception ex) {
			
			// Every failure ends here with the same generic message, whether it is a missing
			// folder, a wrong password or a write error.
			ex.printStackTrace();
			IOUtility.scriviErrorLog(this.getClass().getName(),ex.getMessage());
			lblEsito.setText("Verificare che l'ambiente di sicurezza e la password "
					+ "inserita siano corretti.");
			
		}
		
		
	}

	/**
	 * This panel is not tied to a model or a year, so both getModello and getAnno return null.
	 */
	@Override
	protected String getModello()
	{
		return null;
	}

	@Override
	protected String getAnno()
	{
		return null;
	}
	
	
	/**
	 * Imposta l'applicazione.
	 * 
	 * @param m oggetto {@link Main} applicazione
	 */
	public void setMainApp(Main m) {
		
		this.main = m;
	}

}
