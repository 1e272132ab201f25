/*
 * Panel where the user picks the folder that holds the security environment and reads what
 * generation will do. initialize shows the explanatory text, the registration type from
 * MainGenCer.tipoUtente and the folder saved under dirCertificati, warns when that folder already
 * has content, and disables four pages of the main controller. Each folder picked with the browse
 * button is saved to the configuration at once, the warning is recomputed for it and the
 * generate-environment menu is enabled.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.zallavo.entrate.controllo.IDiagnostico;
import it.talvalix.telematico.validator.utility.IOUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.stage.DirectoryChooser;

/**
 * Controller del menu Configura.
 *
 */
public class ConfigurazioneAmbienteController extends PanelControllerGenCer {
	
	@FXML private Button btnCartellaCertificati;

    @FXML private TextField cartellaCertificati;

    @FXML private Tooltip cartellaCertificatiHelp;

    @FXML private Label genAmbienteLabel;
    
    @FXML private Label genAmbienteLabel2;

    @FXML private Label tipoRegistrazione;
    
    /**
     * Its controller is cast to MainControllerGenCer, and both initialize and the browse handler
     * read it, so it must be non-null by then.
     */
    protected Main main;
    
	private final String configAmbienteTextLabel = "La funzione consente la generazione delle coppie di chiavi asimmetriche dell'utente (chiavi pubbliche e private di firma e di cifratura). \n"
			+ "L'utente deve indicare i dati contenuti nella documentazione ricevuta al completamento della procedura di registrazione al servizio telematico. \n\n"
			+ "Al termine dell'operazione viene generata la richiesta di certificazione dell'utente, contenente le sue chiavi pubbliche, da trasmettere all'Agenzia delle entrate.\n"
			+ "Prima di generare l'ambiente di sicurezza occorre assicurarsi che i dati indicati nella sezione \"Configura\" siano corretti e che il supporto su cui deve essere registrato l'ambiente di sicurezza sia vuoto e sia stato, se necessario, inserito.";
	/**
	 * Shown in genAmbienteLabel2 whenever the chosen folder is a directory with at least one
	 * entry, for example a folder that still holds a previous UTEF.P12.
	 */
	private final String configAmbienteTextLabel2 = "ATTENZIONE: La cartella presente nel percorso di sicurezza sopra indicato non risulta vuota.\n"
			+ "Qualora non venga selezionato un nuovo percorso, la generazione dell'ambiente di sicurezza andrà a sovrascrivere il contenuto esistente dopo averne eseguito una copia.";

	/**
	 * Imposta l'applicazione.
	 * 
	 * @param m oggetto {@link Main} applicazione
	 */
	public void setMainApp(Main m) {
		
		this.main = m;
	}
	
    /**
	 * Inizializza l'istanza corrente.
	 */
	@Override
	@FXML
	public void initialize() {
		
		super.initialize();
		
        genAmbienteLabel.setText(configAmbienteTextLabel);
        genAmbienteLabel.setWrapText(true);
        genAmbienteLabel2.setWrapText(true);
        
        tipoRegistrazione.setText(MainGenCer.tipoUtente);
		// Inizializzazione dell'eventuale percorso salvato
		Properties config = IOUtility.loadConfig();
		if (config.getProperty("dirCertificati") != null) {
			cartellaCertificati.setText(config.getProperty("dirCertificati"));
			
			File f = new File(config.getProperty("dirCertificati"));
			// isDirectory is checked first, so list() is called only on a directory; an empty or
			// missing folder leaves the second label as the FXML set it.
			if(f.isDirectory() && f.list().length > 0){
				genAmbienteLabel2.setText(configAmbienteTextLabel2);
			}
		}
		
		
		final DirectoryChooser directoryCertificatiChooser = new DirectoryChooser();
        
		// The starting folder is fixed once here, and a missing path leaves the chooser on its
		// default.
		File initialDirCert = new File(cartellaCertificati.getText());
        if (initialDirCert.exists() && initialDirCert.isDirectory()) {
        	directoryCertificatiChooser.setInitialDirectory(initialDirCert);
        }
        
		btnCartellaCertificati.setOnAction(event -> {
			
			final File selectedDirectory = directoryCertificatiChooser.showDialog(btnCartellaCertificati.getScene().getWindow());
		    if (selectedDirectory != null) {
		    	
		    	cartellaCertificati.setText(selectedDirectory.getAbsolutePath());
		    	
		        // The Properties loaded in initialize is reused: the new folder is stored in it
		        // and the whole set is saved immediately, with no separate confirm step.
		        config.setProperty("dirCertificati", selectedDirectory.getAbsolutePath());
		        IOUtility.saveConfig(config);
		        IOUtility.scriviInfoLog("Impostato percorso di sicurezza: ", selectedDirectory.getAbsolutePath());
		        File f = new File(config.getProperty("dirCertificati"));
		        // Unlike initialize, an empty directory here clears the warning, since an earlier
		        // pick may have set it; a path that is not a directory shows the warning.
		        if(f.isDirectory() && f.list().length == 0){
		        	genAmbienteLabel2.setText("");
		        }else{
		        	genAmbienteLabel2.setText(configAmbienteTextLabel2);
		        }
		        ((MainControllerGenCer)main.controller).abilitaMenuGeneraAmbiente();
		    	
		    }
		});
		
		cartellaCertificatiHelp.setText("Selezionare con il bottone 'Sfoglia' il percorso della cartella su cui sono stati memorizzati "
				+ "i file relativi all'ambiente di sicurezza ('UTEF.P12','UTEC.P12' e 'UTENTE.KS')");
		
		((MainControllerGenCer)main.controller).disabilitaRiepilogoStampaPagina();
		((MainControllerGenCer)main.controller).disabilitaAutenticazioneInvioPaginaPagina();
		((MainControllerGenCer)main.controller).disabilitaEsitoInvioDownloadCertPagina();
		((MainControllerGenCer)main.controller).disabilitaImportaCertificatiPagina();
		
	}
	
	
	/** Non utilizzato. */
	@Override
	protected ArrayList<IDiagnostico> liquida() {
		return null;
	}

	/** Non utilizzato. */
	@Override
	protected String getAnno() {
		return null;
	}

	/** Non utilizzato. */
	@Override
	protected String getModello() {
		return null;
	}

	/** Non utilizzato. */
	@Override
	protected String mostraErrori(ArrayList<IDiagnostico> errori, Node panel) {
		return null;
	}

   
}
