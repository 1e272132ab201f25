package it.zallavo.entrate.assistenzafx.application;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.VBox;

/**
 * Controller of the main window: the tab area where the pages show, the sidebar buttons and the
 * pages already loaded.
 */
public class MainController {

	protected Main main;
	protected Map<String, Node> panelCache = new HashMap<>();
	protected Map<String, Map<String, Object>> tabsCache = new HashMap<>();
	@FXML
	protected TabPane tabP;
	@FXML
	protected VBox listaQuadri;
	protected Map<String, Boolean> tabsInError = new HashMap<>();
	/** Per sidebar page, the regex of the diagnostic field names it holds. */
	protected Properties quadriInside = new Properties();
	public boolean modificaEffettuata;
	protected Set<Node> listaQuadriSet;

	public MainController() {
	}

	public void setMainApp(Main m) {
		main = m;
	}

	public void clearCachePanel() {
		panelCache.clear();
		tabsCache.clear();
	}

	public TabPane getTabP() {
		return tabP;
	}

	public VBox getListaQuadri() {
		return listaQuadri;
	}

	public void setListaQuadriSet(Set<Node> listaQuadriSet) {
		this.listaQuadriSet = listaQuadriSet;
	}

	/** The sidebar buttons get their handlers when the pages are made accessible. */
	public void initEventButtons(Set<Node> listaQuadriSet) {
		for (Node node : listaQuadriSet) {
			node.setFocusTraversable(true);
		}
	}

	protected void initializeButton(Set<Node> listaQuadriSet) {
	}

	protected void inizializeCachePanel(Set<Node> listaQuadriSet) {
	}

	/** Makes sure the tab area has the first tab, where every page shows. */
	public void inizializeTab(Node pannello, String pagina) {
		if (tabP.getTabs().isEmpty()) {
			Tab tab = new Tab();
			tab.setClosable(false);
			tabP.getTabs().add(tab);
		}
	}

	/** The pages of this program have no combo boxes to fill. */
	public void updateCombo(Node pannello) {
	}

	/** Every page holds one module. */
	public int maxModuli(String pagina, Button b) {
		return 1;
	}

	/** Adds a tab for each module past the first. */
	public void createModuliInTabs(int moduli) {
		for (int i = tabP.getTabs().size(); i < moduli; i++) {
			Tab tab = new Tab("Modulo " + (i + 1));
			tab.setClosable(false);
			tabP.getTabs().add(tab);
		}
	}

	/** Marks the first tab when its page has errors. */
	public void paintErrorTab(String pagina) {
		Tab tab = tabP.getTabs().get(0);
		tab.getStyleClass().remove("tab-error");
		if (Boolean.TRUE.equals(tabsInError.get(pagina))) {
			tab.getStyleClass().add("tab-error");
		}
	}

	PanelController getPanelInstance() {
		return null;
	}
}
