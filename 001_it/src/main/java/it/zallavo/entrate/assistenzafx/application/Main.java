package it.zallavo.entrate.assistenzafx.application;

import java.io.File;
import java.util.Properties;
import java.util.TreeMap;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

/**
 * Base of the JavaFX programs: the main window, its controller, the page data shared by the panels
 * (map) and the bundled configuration (config). Subclasses fill in the hooks.
 */
@SuppressWarnings("rawtypes")
public abstract class Main extends Application {

	/** Data of the pages, keyed by field id. */
	public static TreeMap map = new TreeMap<String, String>();

	/** The bundled config.ini. */
	protected static Properties config = new Properties();

	protected Stage primaryStage;
	protected BorderPane root;
	public MainController controller;
	protected String idApp;
	protected String userDir = System.getProperty("user.dir");
	protected boolean appContent;
	protected Properties userOption;

	public static Properties getConfig() {
		return config;
	}

	public Stage getPrimaryStage() {
		return primaryStage;
	}

	/** Removes the file made by generaFile, which no longer matches data with errors. */
	public void removeFile() {
		if (idApp != null) {
			new File(userDir + File.separator + idApp + ".dcm").delete();
		}
	}

	/** The programs have no splash screen: the main window shows at once. */
	public void startSplash() {
	}

	public void apri() {
		nuova();
	}

	public void setIdApp(String idApp) {
		this.idApp = idApp;
	}

	/** Nothing to refuse here: subclasses print. */
	public boolean stampa() {
		return true;
	}

	protected abstract void initDic();

	protected abstract void initID(Scene scene);

	protected abstract String getCodiceFornitura();

	public abstract void generaFile();

	protected abstract void initOtherVariable(Properties userOption);

	protected abstract void setOtherVariable(Properties userOption);

	public abstract void configura();

	public abstract void nuova();

	protected abstract void initApp();

	protected abstract void impostaButton();

	public abstract void exit();
}
