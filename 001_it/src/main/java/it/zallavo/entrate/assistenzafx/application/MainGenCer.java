/*
 * JavaFX entry point for the certificate-generation application, which extends Main and fills in
 * its hooks. start loads Main.fxml with a controller class found by name through
 * getCodiceFornitura, reads tipoUtente from IOUtility.loadConfig and config.ini into config, then
 * styles and sizes the window, shows it and loads the welcome tab. The Liquidazione validation
 * classes branch on the static tipoUtente it publishes, so they rely on start having run.
 * configura and nuova switch between the configure and generate-environment button lists, and exit
 * asks for confirmation before stopping the toolkit and the JVM.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.talvalix.telematico.validator.utility.IOUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.print.PageRange;
import javafx.print.PrinterJob;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class MainGenCer extends Main{

	/**
	 * Set only from the tipoUtente property in start. The Liquidazione checks compare it with
	 * Entratel and Fisconline and treat null as neither.
	 */
	public static String tipoUtente;
	/**
	 * Static, so one value is shared by every user of the class.
	 */
	public static boolean ambienteCreato;
	
	public static boolean isAmbienteCreato() {
		return ambienteCreato;
	}

	public static void setAmbienteCreato(boolean ambienteCreato) {
		MainGenCer.ambienteCreato = ambienteCreato;
	}

	public static String getTipoUtente() {
		return tipoUtente;
	}

	public static void setTipoUtente(String tipoUtente) {
		MainGenCer.tipoUtente = tipoUtente;
	}
	
	@Override
	public void apri() {
		super.apri();
		
		// Once the base class has opened, the application id is cleared to null through the base
		// setter.
		super.setIdApp(null);
	}

	
	public static void main(String[] args) {
		launch(args);
	}
	
	@Override
	protected void initDic() {
	}
	
	@Override
	protected void initID(Scene scene) {
		// applyCss runs first so the scene graph is styled and skinned before the lookup; the node
		// with id idLabel must be a Label or the cast fails.
		scene.getRoot().applyCss();
		
		Label l = (Label) scene.getRoot().lookup("#idLabel");
		l.setText("Codice Fiscale del Contribuente ");
	}
	
	@Override
	public void setIdApp(String idApp) {
		super.setIdApp(idApp);
		
	}
	
	@Override
	protected String getCodiceFornitura() {
		// Drops the first four characters of the simple class name, so MainGenCer gives GenCer,
		// which start appends to the MainController name to load the controller.
		return this.getClass().getSimpleName().substring(4);
	}

	@Override
	public void generaFile() {
		byte[] out = null;
		try {
			// The target path is userDir joined with idApp plus .dcm. Try-with-resources closes
			// the stream even when the write fails.
			try (FileOutputStream f = new FileOutputStream(userDir+File.separator+idApp + ".dcm")) {
				f.write(out);
			}
		}
		catch(Exception e) {
			// Any failure is shown in a modal error alert carrying the exception message and is
			// then printed.
			Alert alert = new Alert(Alert.AlertType.ERROR, "Errore nella creazione del File.\n"+e.getMessage());
			alert.showAndWait();
			e.printStackTrace();
		}
	}
	
	@Override
	protected void initOtherVariable(Properties userOption) {
	}
	
	@Override
	protected void setOtherVariable(Properties userOption) {
	}
	
	@Override
	public void configura() {
		// appContent is true after nuova, so coming from there the map, the controller's cache
		// panel and all tabs are reset first.
		if (appContent) {
			map = new TreeMap<String, String>();
			controller.clearCachePanel();
			controller.getTabP().getTabs().clear();
		}

		root.applyCss();
		Set<Node> listaQuadriSet = controller.getListaQuadri().lookupAll(".bottoneQuadro");

		controller.inizializeCachePanel(listaQuadriSet);

		controller.modificaEffettuata = false;

		Node n = root.lookup("#listaQuadri");

		Node listaQuadriConfiguraNode = root.lookup("#listaQuadriConfigura");
		Node listaQuadriGeneraAmbienteNode = root.lookup("#listaQuadriGeneraAmbiente");
		// appContent becomes false so a repeated configura skips the reset.
		appContent = false;
		n.setVisible(true);
		
		listaQuadriConfiguraNode.setVisible(true);
		listaQuadriGeneraAmbienteNode.setVisible(false);

		// Visibility and managed state are switched together, so the hidden list also drops out of
		// layout and leaves no empty space.
		listaQuadriConfiguraNode.setManaged(true);
		listaQuadriGeneraAmbienteNode.setManaged(false);
	}
	
	@Override
	public void nuova() {
		root.applyCss();
		Set<Node> listaQuadriSet = controller.getListaQuadri().lookupAll(".bottoneQuadro");
		controller.inizializeCachePanel(listaQuadriSet);

		controller.modificaEffettuata = false;

		Node n = root.lookup("#listaQuadri");
		Node listaQuadriConfiguraNode = root.lookup("#listaQuadriConfigura");
		Node listaQuadriGeneraAmbienteNode = root.lookup("#listaQuadriGeneraAmbiente");
		// Mirrors configura without the reset: appContent becomes true and the
		// generate-environment list is shown instead.
		appContent = true;
		n.setVisible(true);
		
		listaQuadriConfiguraNode.setVisible(false);
		listaQuadriGeneraAmbienteNode.setVisible(true);
		listaQuadriConfiguraNode.setManaged(false);
		listaQuadriGeneraAmbienteNode.setManaged(true);
	}
	

	@Override
	public boolean stampa() {
		boolean sup = super.stampa();
		// Nothing is printed when the base check returns false.
		if (!sup)
			return sup;
		PrinterJob pj = PrinterJob.createPrinterJob();

		// Only page 1 is requested, and the printed content is the tabP node.
		pj.getJobSettings().setPageRanges(new PageRange[] { new PageRange(1, 1) });
		boolean setupok = pj.showPrintDialog(primaryStage);
		if (setupok) {
			pj.printPage(root.lookup("#tabP"));
			pj.endJob();
			return true;
		} else {
			// The job is ended on cancel as well, and false is returned.
			pj.endJob();
			return false;
		}
	}
	
	/**
	 * Loads config.ini from the classpath into the config field; an IOException is only printed.
	 */
	private void initConfig() {
		config = new Properties();
		try {
			config.load(this.getClass().getResourceAsStream("/it/zallavo/entrate/assistenzafx/resources/config.ini"));
		} catch (IOException e) {

			e.printStackTrace();
		}
	}
	
	@Override
	public void start(Stage primaryStage) {
		try {
			this.primaryStage = primaryStage;

			FXMLLoader loader = new FXMLLoader();
			loader.setLocation(Main.class.getResource("/it/zallavo/entrate/assistenzafx/resources/Main.fxml"));
			// The class name is MainController's canonical name plus the code from
			// getCodiceFornitura. It is created by reflection, so it needs an accessible
			// no-argument constructor.
			loader.setController(Class
					.forName(MainController.class.getCanonicalName() + getCodiceFornitura()).newInstance());

			root = (BorderPane) loader.load();
			controller = loader.getController();
			controller.setMainApp(this);

			// This local variable shadows the config field and is used only to obtain tipoUtente.
			Properties config = IOUtility.loadConfig();
			setTipoUtente(config.getProperty("tipoUtente"));
			
			// initConfig has to run before the stylesheet name and the window title are read
			// through getConfig.
			initConfig();

			Scene scene = new Scene(root);
			scene.getStylesheets().add(getClass()
					.getResource("/it/zallavo/entrate/assistenzafx/css/" + getConfig().get("app.primary.css") + ".css")
					.toExternalForm());
			this.primaryStage.setScene(scene);
			this.primaryStage.getIcons().add(new Image("/it/zallavo/entrate/assistenzafx/img/gencerico.png"));
			this.primaryStage.setTitle("Generazione certificati - " + getConfig().getProperty("app.version.number") + " del "
					+ getConfig().getProperty("app.version.date"));

			// Consuming the close request keeps the window open, and exit decides whether the
			// application really stops.
			primaryStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent t) {
					exit();
					t.consume();
				}
			});
			
			
			// The session log and application directory are created before initApp, the splash and
			// the first page.
			IOUtility.creaSessionLog();
			IOUtility.createApplicationDir();			
			initApp();

			startSplash();
			primaryStage.show();
			loadPrimaPagina();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void initApp() {
		userOption = new Properties();
		// The window is placed and sized to the primary screen's visual bounds, which leave out
		// areas reserved by the desktop such as a taskbar.
		Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();

		primaryStage.setX(primaryScreenBounds.getMinX());
		primaryStage.setY(primaryScreenBounds.getMinY());
		primaryStage.setWidth(primaryScreenBounds.getWidth());
		primaryStage.setHeight(primaryScreenBounds.getHeight());
		impostaButton();
	}
	
	@Override
	protected void impostaButton() {
		root.applyCss();
		// The buttons are the nodes with style class bottoneQuadro. Each one gets button-avaiable
		// before the controller's initEventButtons and initializeButton calls.
		Set<Node> listaQuadriSet = controller.getListaQuadri().lookupAll(".bottoneQuadro");
		controller.setListaQuadriSet(listaQuadriSet);

		for (Node buttonQuadri : listaQuadriSet) {
			buttonQuadri.getStyleClass().add("button-avaiable");
		}

		controller.initEventButtons(listaQuadriSet);
		controller.initializeButton(listaQuadriSet);

		Node n = root.lookup("#listaQuadri");
		// The button list stays hidden until configura or nuova makes it visible.
		n.setVisible(false);
	}
	
	protected void loadPrimaPagina() {
		try {
			FXMLLoader fxmlLoader = new FXMLLoader();
			fxmlLoader.setLocation(this.getClass().getResource("/it/zallavo/entrate/assistenzafx/resources/PrimaPagina.fxml"));
			Node page = (Node) fxmlLoader.load();

			// Tabs are cleared so the welcome page becomes the only tab, at index 0.
			controller.getTabP().getTabs().clear();
			controller.getTabP().getTabs().add(new Tab());
			Tab tab = controller.getTabP().getTabs().get(0);
			tab.setClosable(false); // disattiva la possibilita di chiusura della
									// pagina
			tab.setText("Benvenuto in");

			tab.setContent(page);
			controller.getTabP().getStylesheets().add("/it/zallavo/entrate/assistenzafx/css/primaPagina.css");
			String versionDesc;

			// The version number and date come from the config loaded by initConfig in start.
			versionDesc = "\nVersione applicazione " + getConfig().getProperty("app.version.number") + " del "
					+ getConfig().getProperty("app.version.date");

			Label label = (Label) page.lookup("#lblVersione");
			label.setText(versionDesc);

			String infoText;
			infoText = "\n\nLa generazione dell'Ambiente di sicurezza e' necessaria per poter gestire i file da scambiare con l'Agenzia delle entrate. \nI file telematici devono essere predisposti con meccanismi di sicurezza atti a garantire l'identita' di chi trasmette, l'integrita' dei dati trasmessi e la loro riservatezza.\n\n\nPrima di avviare l'operazione occorre impostare i dati necessari nella sezione 'Configura' del menu' 'File' e successivamente selezionare la funzione 'Imposta ambiente' del menu' 'Genera ambiente'.\n";

			label = (Label) page.lookup("#lblInfo");
			label.setText(infoText);

			((MainControllerGenCer)controller).disabilitaHelp();
			((MainControllerGenCer) controller).dynamicAccessibilityChildren(root);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void exit() {
		Alert m = new Alert(Alert.AlertType.CONFIRMATION, "Sei sicuro di voler uscire dall'applicazione?",
				ButtonType.YES, ButtonType.NO);

		Stage stage = (Stage) m.getDialogPane().getScene().getWindow();
		// Add a custom icon.
		stage.getIcons().add(new Image("/it/zallavo/entrate/assistenzafx/img/gencerico.png"));

		m.showAndWait();

		// Only a YES result leads to shutdown; any other result leaves the application running.
		if ((m != null && m.getResult() == ButtonType.YES) || m == null) {

			getPrimaryStage().getScene().getRoot().requestFocus();

			// Platform.exit stops the JavaFX toolkit, and System.exit(0) then ends the JVM.
			Platform.exit();
			System.exit(0);
		}

	}

}
