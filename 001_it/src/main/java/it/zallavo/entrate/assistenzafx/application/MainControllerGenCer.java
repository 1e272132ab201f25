/*
 * Main-window controller that maps menu items and side buttons to content panels loaded from FXML,
 * and keeps a collapsible help pane in step with the shown page. caricaScript turns a button id
 * into an FXML resource path, builds or reuses the panel and its controller, puts the panel in the
 * first tab and loads the matching help page into the WebView. Loaded panels and their controllers
 * are cached under the same resource path, in panelCache and panelControllerCache, so a page
 * reopened later reuses its node tree. After each load, dynamicAccessibilityChildren walks the
 * scene to add keyboard handling, focus rules and hidden labels that let screen readers reach
 * disabled controls.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.zallavo.entrate.assistenzafx.utility.Utility;
import it.zallavo.entrate.controllo.DgnControllo;
import it.zallavo.entrate.controllo.IDiagnostico;
import it.talvalix.telematico.common.Constants;
import it.talvalix.telematico.validator.utility.IOUtility;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

import javafx.concurrent.Worker;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.AccessibleRole;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;

import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.NodeList;

public class MainControllerGenCer extends MainController {

	// DICHIARAZIONE DINAMICHE
	@FXML
	private VBox listaQuadri;
	@FXML
	private VBox buttonCompilaList;
	@FXML
	private VBox buttonAltriList;
	// Bottoni panel
	@FXML
	private Button bPrimaPagina;
	@FXML
	private Button bRiepilogoStampaPagina;
	@FXML
	private Button bAutenticazioneInvioPagina;
	@FXML
	private Button bEsitoInvioDownloadCertPagina;
	@FXML
	private Button bImportaCertificatiPagina;
	@FXML
	private Button bSecondaPagina;
	@FXML
	private Button bTerzaPagina;
	@FXML
	private Button bConnessioniPagina;
	@FXML
	protected MenuItem info_;
	@FXML
	protected MenuItem riepilogo_;

	@FXML
	protected MenuItem invioRichiesta_;
	@FXML
	protected MenuItem importaCertificati_;
	@FXML
	protected MenuItem cambiaPassword_;
	@FXML
	protected MenuItem visualizzaCertificati_;
	@FXML
	protected MenuItem esci_;
	@FXML
	protected MenuItem config_;
	@FXML
	protected MenuItem primaPagina_;
	@FXML
	protected MenuItem impostaAmbiente_;
	@FXML
	protected MenuItem guida_;
	@FXML
	protected MenuItem guidaPratica_;
	@FXML
	protected MenuItem faq_;
	@FXML
	protected MenuItem versioneApp_;
	@FXML
	protected MenuItem log_;
	@FXML
	protected RadioMenuItem  help; 

	@FXML 
	private SplitPane splitPanel;    

	@FXML
	protected AnchorPane helpContent;

	@FXML
	private WebView webView;

	@FXML
	protected RadioMenuItem elencoErr;

	@FXML 
	protected BorderPane borderPaneMain;
	
	@FXML
	private ScrollPane sideBarLeft;

	/**
	 * Controllers keyed by the same FXML resource path as panelCache; a cached panel is always
	 * re-bound to the controller stored here instead of getting a new one.
	 */
	protected HashMap<String, PanelControllerGenCer> panelControllerCache = new HashMap<>();

	/**
	 * Runs after FXML injection: hides the side bar, binds each menu item, enables the environment
	 * menus from the saved configuration and keeps the four workflow buttons disabled until the
	 * abilita methods turn them on.
	 */
	@FXML
	protected void initialize() {
		// The side bar starts hidden; only the configuration and environment menu actions show it
		// again, and every other page action hides it.
		removeSideBarLeft();
		SplitPane.setResizableWithParent(helpContent, false);	

		config_.setOnAction(event -> {
			addSideBarLeft();
			((MainGenCer) main).configura();
			caricaScript("bAreaUtentePagina", "Utenza");
		});

		primaPagina_.setOnAction(event -> {
			removeSideBarLeft();
			((MainGenCer) main).loadPrimaPagina();
		});

		esci_.setOnAction(event -> ((MainGenCer) main).exit());

		impostaAmbiente_.setOnAction(event -> {
			addSideBarLeft();
			((MainGenCer) main).nuova();
			caricaScript("bConfigurazioneAmbientePagina", "Configura ambiente");
		});

		invioRichiesta_.setOnAction(event -> {
			removeSideBarLeft();
			caricaScript("bAutenticazioneInvioPagina", "Invia richiesta");
		});

		importaCertificati_.setOnAction(event -> {
			removeSideBarLeft();
			caricaScript("bImportaCertificatiMenu", "Importa certificati");
		});

		// Reads the configuration once here; it has to be called again after the configuration
		// changes for the three menu items to follow.
		abilitaMenuGeneraAmbiente();

		help.setOnAction(value -> displayHelp(value));

		help.setSelected(true);

		cambiaPassword_.setOnAction(event -> {
			removeSideBarLeft();
			caricaScript("bCambiaPasswordProtezione", "Cambia password");
		});
		
		visualizzaCertificati_.setOnAction(event -> {
			removeSideBarLeft();
			caricaScript("bVisualizzaCertificati", "Visualizza certificati");
		});
		

		// Registers this instance with the mediator singleton so other controllers can reach the
		// abilita/disabilita methods below.
		ControllerMediator.getInstance().registerMainController(this);

		this.bRiepilogoStampaPagina.setDisable(true);
		this.bAutenticazioneInvioPagina.setDisable(true);
		this.bEsitoInvioDownloadCertPagina.setDisable(true);
		this.bImportaCertificatiPagina.setDisable(true);
		
		faq_.setOnAction(event -> openFaq());
		guida_.setOnAction(event -> openGuida());
		guidaPratica_.setOnAction(event -> openGuidaPratica());
		log_.setOnAction(event -> openLog());
		versioneApp_.setOnAction(event -> {
			removeSideBarLeft();
			caricaScript("bVersioneApp", "Versione applicazione");
		});
	}
	
	/**
	 * Setting managed as well as visible makes the parent layout give the side bar's space back
	 * when it is hidden; addSideBarLeft restores both.
	 */
	private void addSideBarLeft() {
		sideBarLeft.setManaged(true);
		sideBarLeft.setVisible(true);
		sideBarLeft.setFocusTraversable(true);
	}

	private void removeSideBarLeft() {
		sideBarLeft.setManaged(false);
		sideBarLeft.setVisible(false);
		sideBarLeft.setFocusTraversable(false);
	}

	private void openFaq() {
		try {
			// The PDF is expected under BASEDIR/file/faq.pdf; if it is missing, the failure is
			// only printed by the worker thread in openFile.
			String pathFaq = Constants.BASEDIR + File.separator + "file" + File.separator + "faq.pdf";
			openFile(new File(pathFaq));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openGuida() {
		try {
			String pathGuidaGenerale = Constants.BASEDIR + File.separator + "file" + File.separator + "guida.pdf";
			openFile(new File(pathGuidaGenerale));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openGuidaPratica() {
		try {
			String pathFaq = Constants.BASEDIR + File.separator + "file" + File.separator + "guidaPratica.pdf";
			openFile(new File(pathFaq));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the current session log file returned by IOUtility.
	 */
	private void openLog() {
		try {
			openFile(IOUtility.getSessionLog());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when java.awt.Desktop is unsupported; otherwise the open call runs on a new
	 * thread so the JavaFX thread does not wait while the external viewer starts, and an
	 * IOException there is only printed.
	 */
	public static void openFile(File file) throws Exception {
		if(Desktop.isDesktopSupported()) {
			new Thread(() -> {
				try {
					Desktop.getDesktop().open(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}).start();
		}
	}

	public void abilitaRiepilogoStampaPagina() {
		this.bRiepilogoStampaPagina.setDisable(false);
	}

	public void disabilitaRiepilogoStampaPagina() {
		this.bRiepilogoStampaPagina.setDisable(true);
	}

	public void abilitaAutenticazioneInvioPagina() {
		this.bAutenticazioneInvioPagina.setDisable(false);
	}

	public void disabilitaAutenticazioneInvioPaginaPagina() {
		this.bAutenticazioneInvioPagina.setDisable(true);
	}

	public void abilitaEsitoInvioDownloadCertPagina() {
		this.bEsitoInvioDownloadCertPagina.setDisable(false);
	}

	public void disabilitaEsitoInvioDownloadCertPagina() {
		this.bEsitoInvioDownloadCertPagina.setDisable(true);
	}

	public void abilitaImportaCertificatiPagina() {
		this.bImportaCertificatiPagina.setDisable(false);
	}

	public void disabilitaImportaCertificatiPagina() {
		this.bImportaCertificatiPagina.setDisable(true);
	}

	/**
	 * Enables the three environment menu items only when tipoUtente is one of the two accepted
	 * values and both dirCertificati and working_area are set; a missing tipoUtente disables them.
	 */
	public void abilitaMenuGeneraAmbiente() {
		Properties config = IOUtility.loadConfig();
		// The null check comes first, so equals is never called on a missing property.
		if(config.getProperty("tipoUtente")!=null && (config.getProperty("tipoUtente").equals("Entratel") || config.getProperty("tipoUtente").equals("Fisconline")) && config.getProperty("dirCertificati")!=null && config.getProperty("working_area")!=null) {
			this.impostaAmbiente_.setDisable(false);
			this.invioRichiesta_.setDisable(false);
			this.importaCertificati_.setDisable(false);
		}
		else {
			this.impostaAmbiente_.setDisable(true);
			this.invioRichiesta_.setDisable(true);
			this.importaCertificati_.setDisable(true);
		}
	}

	/**
	 * Hides the help pane and locks the split: divider at 1 leaves the whole height to the
	 * content, mouse transparency stops the divider being dragged back, and the help toggle is
	 * greyed out until caricaScript loads another page.
	 */
	public void disabilitaHelp() {
		helpContent.setVisible(false);
		helpContent.setMinHeight(0);
		splitPanel.setDividerPosition(0, 1);	
		splitPanel.setMouseTransparent(true);
		help.setDisable(true);
	}

	/**
	 * Handler for the help toggle; the event source must be the RadioMenuItem, since it is cast
	 * without a check.
	 */
	protected void displayHelp(Event value) {
		if(((RadioMenuItem) value.getSource()).isSelected()) {
			helpContent.setVisible(true);
			// Divider at 0.8 gives the content pane 80% of the height and the help pane the lower
			// 20%.
			splitPanel.setDividerPosition(0, 0.8);	
		}
		else {
			helpContent.setVisible(false);
			// Minimum height 0 lets the divider reach position 1 so the hidden help pane takes no
			// space.
			helpContent.setMinHeight(0);
			splitPanel.setDividerPosition(0, 1);
		}
	}

	/**
	 * Same layout switch as the event version, driven by a boolean.
	 */
	protected void displayHelp(boolean value) {
		if(value) {
			helpContent.setVisible(true);
			splitPanel.setDividerPosition(0, 0.8);
		}
		else {
			helpContent.setVisible(false);
			helpContent.setMinHeight(0);
			splitPanel.setDividerPosition(0, 1);
		}
	}

	protected void displayErr(boolean value) {

	}

	protected void displayErr(Event value) {

	}

	@Override
	public void setMainApp(Main m) {
		main = m;
	}

	@Override
	protected PanelControllerGenCer getPanelInstance() {
		return new PanelControllerGenCer();
	}

	public void mostraErroriNonVisibili(String errori) {

	}

	/**
	 * Marks side buttons whose quadri match a diagnostic's field name: each .bottoneQuadro node is
	 * reset to the available style, then switched to the error style if any diagnostic matches its
	 * quadriInside regular expression.
	 */
	public void aggiornaBottoni(ArrayList<IDiagnostico> errori) {
		// CSS is applied first so the style-class lookup below sees nodes created by skins.
		listaQuadri.applyCss();
		Set<Node> listaQuadriSet = listaQuadri.lookupAll(".bottoneQuadro");
		// A non-empty diagnostic list makes main remove its file; null or empty lists only reset
		// the styles.
		if(errori != null && errori.size() > 0) main.removeFile();
		for (Node node : listaQuadriSet) {
			String regExpQuadri = (String)node.getProperties().get("quadriInside");
			Utility.substituteStyleClass(node, "button-error", "button-avaiable");
			Utility.substituteStyleClass(node, "titled-pane-error", "titled-pane-avaiable");
			if(errori != null) for(int x=0; x<errori.size(); x++) {
				// Every diagnostic is expected to be a DgnControllo; another IDiagnostico
				// implementation throws ClassCastException here.
				DgnControllo c = (DgnControllo)errori.get(x);
				String cod = c.getFieldName();
				// Nodes whose quadriInside property was never set give null and are left
				// available; for example, a pattern matching names starting with a quadro letter
				// turns the button red when any error has such a field name.
				if(regExpQuadri != null && cod.matches(regExpQuadri)) {
					Utility.substituteStyleClass(node, "button-avaiable", "button-error");
					Utility.substituteStyleClass(node, "titled-pane-avaiable", "titled-pane-error");
				}
			}
		}
	}


	/**
	 * Carica lo script relativo al pannello selezionato
	 * @param nomePagina id del bottone associato al pannello
	 * @param text titolo della scheda
	 */
	protected void caricaScript(String nomePagina, String text) {
		// A detached button only carries the id, which selects the page, and the text, which
		// becomes the tab title.
		Button b = new Button();
		b.setId(nomePagina);
		b.setText(text);
		caricaScript(b);
	}


	/**
	 * Shows the page for a button: resolves its FXML name, loads or reuses the panel, sets the
	 * help pane, puts the panel in the first tab and refreshes accessibility, with a wait cursor
	 * during the work.
	 */
	protected void caricaScript(Button b) {
		main.getPrimaryStage().getScene().getRoot().setCursor(Cursor.WAIT);
		// Error marks of the previous page are dropped before the new page is painted.
		tabsInError = new HashMap<>();
		// The leading "b" of the id is dropped; for pages outside the list below the first letter
		// of MainGenCer.tipoUtente is appended, so "bRiepilogoStampaPagina" with a type starting
		// with X loads RiepilogoStampaPaginaX.fxml and help RiepilogoStampaPaginaX.htm.
		String p = b.getId().substring(1);
		// le pagine specifiche per tipo utente hanno come suffisso l'iniziale del tipo utente
		if(!p.equals("AreaUtentePagina") && !p.equals("ConnessioniPagina") && !p.equals("ConfigurazioneAmbientePagina") && !p.equals("EsitoInvioDownloadCertPagina") && !p.equals("ImportaCertificatiPagina") && !p.equals("ImportaCertificatiMenu") && !p.equals("VisualizzaCertificati") && !p.equals("CambiaPasswordProtezione") && !p.equals("VersioneApp")) {
			p = p + MainGenCer.tipoUtente.charAt(0);
		}
		try {
			String l = "/it/zallavo/entrate/assistenzafx/resources/" + p + ".fxml";
			// Cache lookup uses the full resource path, so each user-type variant of a page is
			// cached on its own.
			Node pannello = panelCache.get(l);
			if(pannello == null) {
				FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(l));
				PanelControllerGenCer panelloController;
				// The controller class is chosen by the original button id, not the suffixed name;
				// ids not listed fall back to getPanelInstance, a plain PanelControllerGenCer.
				if(b.getId().equals("bAreaUtentePagina")) {
					panelloController = new AreaUtenteController();
					((AreaUtenteController)panelloController).setMainApp(main);
				}
				else if(b.getId().equals("bConnessioniPagina")) {
					panelloController = new ConnessioniController();
				}
				else if(b.getId().equals("bInformazioniPagina")) {
					panelloController = new InformazioniUtenteController();
					((InformazioniUtenteController)panelloController).setMainApp(main);
				}
				else if(b.getId().equals("bRiepilogoStampaPagina")) {
					panelloController = new RiepilogoStampaController();
				}
				else if(b.getId().equals("bConfigurazioneAmbientePagina")) {
					panelloController = new ConfigurazioneAmbienteController();
					((ConfigurazioneAmbienteController)panelloController).setMainApp(main);
				}
				else if(b.getId().equals("bAutenticazioneInvioPagina")) {
					panelloController = new AutenticazioneInvioController();
					((AutenticazioneInvioController)panelloController).setMainApp(main);
				}
				else if(b.getId().equals("bEsitoInvioDownloadCertPagina")) {
					panelloController = new EsitoInvioDownloadCertController();
					((EsitoInvioDownloadCertController)panelloController).setMainApp(main);
				}
				else if(b.getId().equals("bImportaCertificatiPagina")) {
					panelloController = new ImportaCertificatiController();
					((ImportaCertificatiController)panelloController).setMainApp(main);
				}
				else if(b.getId().equals("bImportaCertificatiMenu")) {
					panelloController = new ImportaCertificatiMenuController();
					((ImportaCertificatiMenuController)panelloController).setMainApp(main);
				}
				else if(b.getId().equals("bCambiaPasswordProtezione")) {
					panelloController = new CambiaPasswordProtezioneController();
					((CambiaPasswordProtezioneController)panelloController).setMainApp(main);
				}
				else if(b.getId().equals("bVisualizzaCertificati")) {
					panelloController = new VisualizzaCertificatiController();
					((VisualizzaCertificatiController)panelloController).setMainApp(main);
				}
				else if(b.getId().equals("bVersioneApp")) {
					panelloController = new VersioneAppController();
				}
				else {
					panelloController = getPanelInstance();
				}
				fxmlLoader.setController(panelloController);

				// Loading binds the FXML to the controller set just above, so the controller must
				// be created and given main before load.
				pannello = fxmlLoader.load();

				panelCache.put(l,pannello);
				panelControllerCache.put(l, panelloController);
			}
			else {
				// Reused panel: its cached controller gets the existing VBox back and runs
				// initialize again, so a reopened page is refreshed without being rebuilt; the
				// root node must be a VBox for this cast.
				panelControllerCache.get(l).setPanel((VBox)pannello);	
				panelControllerCache.get(l).initialize();
			}

			// The version page has no help; every other page re-enables the toggle and restores
			// the divider from its current selection.
			if(p.equals("VersioneApp")) {
				disabilitaHelp();
			}
			else {
				help.setDisable(false);
				splitPanel.setMouseTransparent(false);

				if(help.isSelected()) {
					helpContent.setVisible(true);
					splitPanel.setDividerPosition(0, 0.8);	
				}
				else {
					helpContent.setVisible(false);
					helpContent.setMinHeight(0);
					splitPanel.setDividerPosition(0, 1);
				}

				// The help file name uses the same suffixed name p as the FXML, so each user-type
				// page needs its own .htm under html/.
				webView.getEngine().load(getClass().getResource("/it/zallavo/entrate/assistenzafx/html/" + p +".htm").toExternalForm());
			}			

			inizializeTab(pannello, p);
			if(tabsCache.get(l) == null) tabsCache.put(l, new HashMap<>());
			// Only the first tab is reused: its content is replaced by a scroll pane wrapping the
			// panel, reset to the top.
			Tab tab = tabP.getTabs().get(0);
			ScrollPane internalScroll = new ScrollPane();
			internalScroll.setFitToWidth(true);
			internalScroll.setMinWidth(440);
			internalScroll.setContent(pannello);
			internalScroll.setVvalue(0);
			tab.setContent(internalScroll);
			tab.setText(b.getText());
			tabP.getStylesheets().add("/it/zallavo/entrate/assistenzafx/css/panel.css");

			updateCombo(pannello);

			tabP.setVisible(true);
			int maxMod = 1;
			// Module tabs are built only when the panel contains .multimodulo nodes and maxModuli
			// returns more than 1.
			if(pannello.lookupAll(".multimodulo").size() > 0) maxMod = maxModuli(p, b);
			if(maxMod > 1) createModuliInTabs(maxMod);
			paintErrorTab(p);	
			main.getPrimaryStage().getScene().getRoot().setCursor(Cursor.DEFAULT);
			dynamicAccessibilityChildren(main.getPrimaryStage().getScene().getRoot());
			dynamicAccessibilityChildren(pannello);
		}catch(Exception e) {
			e.printStackTrace();
			IOUtility.scriviErrorLog(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Copies each node's description and quadriInside pattern into its properties, keyed by the id
	 * without its first character; missing keys store an empty string, and a failed resource load
	 * is only logged, leaving those properties empty.
	 */
	@Override
	protected void initializeButton(Set<Node> listaQuadriSet) {
		Properties descrWizard = new Properties();
		try {
			descrWizard.load(
					getClass().getResourceAsStream("/it/zallavo/entrate/assistenzafx/resources/descrWizard.properties"));
			quadriInside.load(
					getClass().getResourceAsStream("/it/zallavo/entrate/assistenzafx/resources/quadriInside.properties"));
		} catch (Exception e) {
			IOUtility.scriviErrorLog(getClass().getName(), e.getMessage());
		}
		for (Node node : listaQuadriSet) {
			node.getProperties().put("descr",  descrWizard.getProperty(node.getId().substring(1), ""));
			node.getProperties().put("quadriInside", quadriInside.getProperty(node.getId().substring(1), ""));
		}
	}


	/**
	 * Preloads panels for the given nodes on a low-priority background thread so later clicks find
	 * them in the cache.
	 */
	@Override
	protected void inizializeCachePanel(Set<Node> listaQuadriSet) {
		// Uses the same controller mapping as caricaScript, except that the information and
		// summary ids fall back to getPanelInstance.
		Thread one = new Thread() {
			@Override
			public void run() {
				for (Node node : listaQuadriSet) {
					String p = node.getId().substring(1);
					try {			
						// The key here is the id minus its first character, with no user-type
						// suffix added.
						String l = "/it/zallavo/entrate/assistenzafx/resources/" + p + ".fxml";
						Node pannello = panelCache.get(l);
						if(pannello == null) {
							FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(l));
							PanelControllerGenCer pc;
							if(node.getId().equals("bAreaUtentePagina")) {
								pc = new AreaUtenteController();
								((AreaUtenteController)pc).setMainApp(main);
							}
							else if(node.getId().equals("bConnessioniPagina")) {
								pc = new ConnessioniController();
							}
							else if(node.getId().equals("bConfigurazioneAmbientePagina")) {
								pc = new ConfigurazioneAmbienteController();
								((ConfigurazioneAmbienteController)pc).setMainApp(main);
							}
							else if(node.getId().equals("bEsitoInvioDownloadCertPagina")) {
								pc = new EsitoInvioDownloadCertController();
								((EsitoInvioDownloadCertController)pc).setMainApp(main);
							}
							else if(node.getId().equals("bImportaCertificatiPagina")) {
								pc = new ImportaCertificatiController();
								((ImportaCertificatiController)pc).setMainApp(main);
							}
							else if(node.getId().equals("bImportaCertificatiMenu")) {
								pc = new ImportaCertificatiMenuController();
								((ImportaCertificatiMenuController)pc).setMainApp(main);
							}
							else if(node.getId().equals("bCambiaPasswordProtezione")) {
								pc = new CambiaPasswordProtezioneController();
								((CambiaPasswordProtezioneController)pc).setMainApp(main);
							}
							else if(node.getId().equals("bVisualizzaCertificati")) {
								pc = new VisualizzaCertificatiController();
								((VisualizzaCertificatiController)pc).setMainApp(main);
							}
							else if(node.getId().equals("bVersioneApp")) {
								pc = new VersioneAppController();
							}
							else {
								pc = getPanelInstance();
							}
							fxmlLoader.setController(pc);

							pannello = fxmlLoader.load();

							panelCache.put(l,pannello);
							panelControllerCache.put(l, pc);
						}
					}catch(Exception e) {
						IOUtility.scriviErrorLog(getClass().getName(), e.getMessage());
					}
				}
			}
		};
		// Minimum priority keeps preloading behind interface work; the accessibility pass below
		// runs at once on the calling thread, without waiting for it.
		one.setPriority(Thread.MIN_PRIORITY);
		one.start(); 

		dynamicAccessibilityChildren(main.getPrimaryStage().getScene().getRoot());
	}

	public void dynamicAccessibilityChildren(Node node)  {
		// A SplitPane's items are visited explicitly as well as its children.
		if(node instanceof SplitPane) {
			SplitPane p = (SplitPane) node;
			for(Node n : p.getItems()) {
				if(n.getId() != null) {
					Node nodeChild = node.lookup("#" + n.getId());
					dynamicAccessibilityChildren(nodeChild);
				} else {
					dynamicAccessibilityChildren(n);
				}
			}
		}
		if(node instanceof Parent) {
			Parent parent = (Parent)node;
			// A copy, because a disabled child gets its hidden label inserted into this list.
			for(Node n : new ArrayList<>(parent.getChildrenUnmodifiable())) {
				// A child with an id is fetched again by CSS id lookup from the current node, and
				// the first match is visited; children without an id are visited directly.
				if(n.getId() != null) {
					Node nodeChild = node.lookup("#" + n.getId());
					dynamicAccessibilityChildren(nodeChild);
				} else {
					dynamicAccessibilityChildren(n);
				}
			}
		}

		// A button with a tooltip returns here, before the Enter key, action, focus and
		// disabled-label steps, and its children are already visited.
		if(node instanceof Button) {
			Button b = (Button)node;
			if(b.getTooltip()!=null)
				return;
			b.setOnKeyPressed(event -> {
				if(event.getCode().equals(KeyCode.ENTER)) b.fire();
			});	

			// A button without its own action, such as a side-bar page button, gets caricaScript
			// bound to it, so the button id decides which page it opens.
			if(!(b.getOnAction() != null) && (b.isManaged())) {
				b.setOnAction(event -> {
					caricaScript(b);
				});
			}

			// Buttons removed from layout are taken out of the Tab order; managed ones are put in
			// it.
			if(!b.isManaged()) b.setFocusTraversable(false);
			else b.setFocusTraversable(true);
		}

		if((node instanceof Label) && !(node.getStyleClass().contains("labelNascosta"))) {
			Label l = (Label)node;
			l.setFocusTraversable(true);
		}

		// Adds a listener that, once a help page finishes loading, gathers its text into the
		// accessible text of the WebView.
		if(node instanceof WebView) {
			WebView w = (WebView)node;
			w.getEngine().getLoadWorker().stateProperty().addListener((obs, oldValue, newValue) -> {
				if (newValue == Worker.State.SUCCEEDED) {
					try {
						DOMSource dom = new DOMSource(w.getEngine().getDocument());
						// If the document has no child nodes, the accessible text says the help is
						// not available.
						String helpText = "Aiuto sulla funzionalità: ";
						NodeList nodes = dom.getNode().getChildNodes();
						if(nodes!=null && nodes.getLength() > 0) {
							helpText += extractStringFromNodeList(nodes);
						} else helpText += " non presente.";

						w.setFocusTraversable(true);
						w.setAccessibleRole(AccessibleRole.TEXT);
						w.setAccessibleText(helpText);
					}catch(Exception e) {
						e.printStackTrace();
					}       
				}
			});
		}

		// i controlli disabilitati vengono resi accessibili tramite una label nascosta
		if(((node.isDisable() || node.isDisabled()) && isInstanceOf(node, Button.class, Label.class, TextInputControl.class))) {
			// A disabled Button, Label or text field leaves the focus order; the first time, a
			// hidden label with the control's text plus " disabilitato" is inserted in the nearest
			// Pane ancestor so it can still be reached by keyboard.
			node.setFocusTraversable(false);
			// The containsLabelNascosta class marks that the hidden label already exists, so
			// repeated passes only switch its focus instead of adding another.
			if(!node.getStyleClass().contains("containsLabelNascosta")) {
				Parent parent = getParentType(node, javafx.scene.layout.Pane.class);
				if(parent==null)
					return;
				Pane pane = (Pane)parent;
				// Text fields and labeled controls give their own text; any other control gets the
				// fixed word "vuoto".
				String text = (node instanceof Labeled)? ((Labeled)node).getText() :((node instanceof TextInputControl)? ((TextInputControl)node).getText() : "vuoto");
				Utility.addIfNotExistStyleClass(node, "containsLabelNascosta");
				Label labelNascosta = new Label();
				labelNascosta.setId(node.getId()+"LabelNascosta");
				labelNascosta.setFocusTraversable(true);
				labelNascosta.setManaged(false);
				labelNascosta.setAccessibleText(""+text+" disabilitato");
				labelNascosta.setAccessibleRole(node.getAccessibleRole());
				labelNascosta.setLayoutX(node.getLayoutX());
				labelNascosta.setLayoutY(node.getLayoutY());
				Utility.addIfNotExistStyleClass(labelNascosta, "labelNascosta");
				// The index is raised before the id check, so the label goes right after the
				// matching child: a match at position 2 gives index 3; with no match, or a null
				// id, it is appended at the end.
				int index = 0;
				for(Node n : pane.getChildren()) {
					index++;
					if(node.getId() != null && n.getId() != null && n.getId().equals(node.getId())) {
						break;
					}
				}
				pane.getChildren().add(index, labelNascosta);
			} else {
				// Already labeled and still disabled: the hidden label, found through its id
				// ending in LabelNascosta, becomes focusable again.
				Node label = node.getParent().lookup("#" + node.getId() + "LabelNascosta");
				if(label != null) {
					label.setFocusTraversable(true);
				}
			}
		} else {
			// Enabled again: the control gets focus back and its hidden label is taken out of the
			// focus order.
			if(node.getStyleClass().contains("containsLabelNascosta")) {
				node.setFocusTraversable(true);
				Node label = node.getParent().lookup("#" + node.getId()+"LabelNascosta");
				if(label != null) {
					label.setFocusTraversable(false);
				}
			}
		}
	}

	/**
	 * True as soon as the node is an instance of any of the given classes; false for an empty
	 * list.
	 */
	private boolean isInstanceOf(Node node, Class<?> ... clazz) {
		for(Class<?> classe : clazz) {
			if(classe.isInstance(node)) { 
				return true;
			}
		}
		return false;
	}

	/**
	 * Climbs the parent chain looking for one of the given classes, and returns null once the
	 * direct parent is the scene root, even if that root would match.
	 */
	private Parent getParentType(Node node, Class<?> ... clazz) {
		Parent parent =  node.getParent();
		// A parent that has its own parent is tested; one that does not match restarts the search
		// from that parent, one level higher.
		if(parent.getParent() != null) {
			for(Class<?> classe : clazz) {
				if(!classe.isInstance(parent)) {
					parent = getParentType(parent, clazz);
				} 
			}
		} else {
			parent = null;
		}
		return parent;
	}

	/**
	 * Depth-first walk of a DOM node list: nodes with children recurse, and each leaf with
	 * non-empty text adds that text followed by a newline.
	 */
	private String extractStringFromNodeList(NodeList nodes) {
		String text = "";
		for(int i=0;i<nodes.getLength(); i++) {
			org.w3c.dom.Node w3cNode = nodes.item(i);
			if(w3cNode.hasChildNodes()) {
				text += extractStringFromNodeList(w3cNode.getChildNodes());
			} else {
				if(w3cNode.getTextContent() != null && !w3cNode.getTextContent().isEmpty()){
					text += w3cNode.getTextContent() + "\n";
				}
			}	
		}

		return text;
	}
}
