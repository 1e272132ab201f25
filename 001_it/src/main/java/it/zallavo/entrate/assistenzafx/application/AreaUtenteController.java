/*
 * Lets the user pick a user type and two folders, saves each choice to the configuration from
 * IOUtility.loadConfig, and asks the main controller to enable the environment-generation menu.
 * initialize fills the fields from the saved values. It then adds a toggle listener and two
 * directory choosers. Every handler writes into the same Properties object and saves all of it. So
 * a save after one choice also writes the values set earlier in the session.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.zallavo.entrate.controllo.IDiagnostico;
import it.talvalix.telematico.validator.utility.IOUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.stage.DirectoryChooser;

public class AreaUtenteController extends PanelControllerGenCer {

	/**
	 * Only the event handlers read this, so setMainApp can be called after initialize, as long as
	 * it comes before the user acts.
	 */
	protected Main main;

	@FXML
	private ToggleGroup tipoUtenteGroup;
	@FXML
	private RadioButton utente_E;
	@FXML
	private RadioButton utente_F;
	@FXML
	private Button btnAreaLavoro;
	@FXML
	private TextField areaLavoro;
	@FXML
	private Tooltip areaLavoroHelp;
	@FXML
	private Button btnCartellaCertificati;
	@FXML
	private TextField cartellaCertificati;
	@FXML
	private Tooltip cartellaCertificatiHelp;


	@Override
	@FXML
	public void initialize() {

		super.initialize();

		// The lambdas below capture this one Properties instance. Each change goes into it before
		// saveConfig is called.
		Properties config = IOUtility.loadConfig();

		if(config.getProperty("working_area") != null)
			areaLavoro.setText(config.getProperty("working_area"));

		if(config.getProperty("dirCertificati") != null)
			cartellaCertificati.setText(config.getProperty("dirCertificati"));

		// The saved type is restored before the listener is added. So restoring it neither calls
		// setIdApp nor saves the configuration again. Any value other than the two labels leaves
		// both buttons unselected.
		if(config.getProperty("tipoUtente") != null)
			if (config.getProperty("tipoUtente").equals("Entratel"))
				utente_E.setSelected(true);
			else if (config.getProperty("tipoUtente").equals("Fisconline"))
				utente_F.setSelected(true);

		// The listener reads the group's current selection instead of newToggle. It does nothing
		// when that selection is null, which can happen if the toggle is cleared.
		tipoUtenteGroup.selectedToggleProperty().addListener((ObservableValue<? extends Toggle> observableValue, Toggle oldToggle, Toggle newToggle) -> {
        
        	if (tipoUtenteGroup.getSelectedToggle() != null)  { //check for selection
        		RadioButton selectedRadioButton = (RadioButton) tipoUtenteGroup.getSelectedToggle();
        		String toogleGroupValue = selectedRadioButton.getText(); 
        		// The choice is made on the button label. Any label other than "Entratel" takes
        		// the Fisconline path.
        		if(toogleGroupValue.equals("Entratel"))
        			utenteEntratel(config);
        		else
        			utenteFisconline(config);

        	}
        });

		// scegli la directory di lavoro
		final DirectoryChooser directoryChooser = new DirectoryChooser();
		// The start folder is taken from the field once, here. Folders chosen later do not change
		// where either chooser opens.
		final File initialDir = new File(areaLavoro.getText());
		if (initialDir.exists() && initialDir.isDirectory()) {
			directoryChooser.setInitialDirectory(initialDir);
		}
		btnAreaLavoro.setOnAction(e -> {
			final File selectedDirectory = directoryChooser.showDialog(btnAreaLavoro.getScene().getWindow());
			if (selectedDirectory != null) {
				areaLavoro.setText(selectedDirectory.getAbsolutePath());
				config.setProperty("working_area", selectedDirectory.getAbsolutePath());
				IOUtility.saveConfig(config);
				IOUtility.scriviInfoLog("Impostata cartella di lavoro: " + selectedDirectory.getAbsolutePath());
				// Creates the invio and ricezione folders under the chosen folder. Folders that
				// already exist are left alone, so picking the same folder again is harmless.
				List<String> subdirs = Arrays.asList("invio", "ricezione");
				for (String item : subdirs) {
					File subdir = new File(selectedDirectory + File.separator + item);
					if (!subdir.exists())
						subdir.mkdir();
				}
				((MainControllerGenCer)main.controller).abilitaMenuGeneraAmbiente();
				return;
			}
		});

		// sceglie la directory di sicurezza
		final DirectoryChooser directoryCertificatiChooser = new DirectoryChooser();
		final File initialDirCert = new File(cartellaCertificati.getText());
		if (initialDirCert.exists() && initialDirCert.isDirectory()) {
			directoryCertificatiChooser.setInitialDirectory(initialDirCert);
		}
		btnCartellaCertificati.setOnAction(e -> {
			final File selectedDirectory = directoryCertificatiChooser.showDialog(btnCartellaCertificati.getScene().getWindow());

			if (selectedDirectory != null) {
				cartellaCertificati.setText(selectedDirectory.getAbsolutePath());
				config.setProperty("dirCertificati", selectedDirectory.getAbsolutePath());
				IOUtility.saveConfig(config);
				IOUtility.scriviInfoLog("Impostato percorso di sicurezza: " + selectedDirectory.getAbsolutePath());
				((MainControllerGenCer)main.controller).abilitaMenuGeneraAmbiente();
			}
		});

		areaLavoroHelp.setText("Selezionare con il bottone 'Sfoglia' il percorso della cartella di lavoro dell'utente su cui saranno salvati i file creati nel corso dell'operazione di generazione dei certificati ('req.ccc' e 'certif.in')");
		cartellaCertificatiHelp.setText("Selezionare con il bottone 'Sfoglia' il percorso su cui verranno memorizzati i file relativi all'ambiente di sicurezza ('UTEF.P12','UTEC.P12' e 'UTENTE.KS')");
	}

	private void utenteFisconline(Properties config) {

		setIdApp();
		config.setProperty("tipoUtente", "Fisconline");
		IOUtility.saveConfig(config);
		IOUtility.scriviInfoLog("Impostato tipo utente: Fisconline");

		((MainControllerGenCer)main.controller).abilitaMenuGeneraAmbiente();
	}

	private void utenteEntratel(Properties config) {

		setIdApp();
		config.setProperty("tipoUtente", "Entratel");
		IOUtility.saveConfig(config);
		IOUtility.scriviInfoLog("Impostato tipo utente: Entratel");

		((MainControllerGenCer)main.controller).abilitaMenuGeneraAmbiente();
	}

	public void setMainApp(Main m) {
		this.main = m;
	}

	/**
	 * This panel has no validation step, so every abstract hook from PanelControllerGenCer returns
	 * null.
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

	/**
	 * Passes the selected button's label, such as "Entratel", to MainGenCer.setTipoUtente. It is
	 * only reached from the listener, after its non-null check, so the cast has a toggle to work
	 * on.
	 */
	private void setIdApp() {
	     MainGenCer.setTipoUtente(((RadioButton) getTipoUtenteGroup().getSelectedToggle()).getText());
		
	}

	public ToggleGroup getTipoUtenteGroup() {
		return tipoUtenteGroup;
	}

	public void setTipoUtenteGroup(ToggleGroup tipoUtenteGroup) {
		this.tipoUtenteGroup = tipoUtenteGroup;
	}
}
