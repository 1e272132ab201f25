package it.zallavo.entrate.assistenzafx.application;

import it.zallavo.entrate.assistenzafx.application.struct.ComboBean;
import it.zallavo.entrate.controllo.IDiagnostico;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.VBox;

/**
 * Controller of one page: its panel, the check of its data (liquida) and how the diagnostics are
 * shown (mostraErrori).
 */
public abstract class PanelController {

	@FXML
	protected VBox panel;
	/** True while the fields are being filled from the data, so their listeners do nothing. */
	protected boolean inizializing;
	protected boolean stoLiquidando;
	/** Nodes (by identity hash) that already have their listener. */
	protected Map<Integer, Boolean> eventsList = new HashMap<>();
	/** Text of a field before the edit being checked, by identity hash. */
	protected Map<Integer, String> textOld = new HashMap<>();

	public void setPanel(VBox panel) {
		this.panel = panel;
	}

	public void initialize() {
	}

	protected abstract ArrayList<IDiagnostico> liquida();

	protected abstract String getModello();

	protected String getAnno() {
		return "";
	}

	protected abstract String mostraErrori(ArrayList<IDiagnostico> errori, Node panel);

	/** Checks the whole page and shows the outcome, on the page and on the sidebar. */
	protected void lancioControlli(VBox panel) {
		for (Node node : panel.lookupAll(".dataFields")) {
			node.getStyleClass().removeAll("error", "warning");
			if (node instanceof Control) {
				((Control) node).setTooltip(null);
			}
		}
		ArrayList<IDiagnostico> errori = liquida();
		ControllerMediator.getInstance().mainControllerAggiornaBottoni(errori);
		ControllerMediator.getInstance().mainControllerMostraErroriNonVisibili(mostraErrori(errori, panel));
		gestisciFunzioniMulticampi();
	}

	/** The pages of this program have no fields made of several fields. */
	protected void gestisciFunzioniMulticampi() {
	}

	/** The tooltip of a diagnostic: a warning below 14, an error from 14. */
	protected Tooltip creaTooltip(String message, int returnCode) {
		Tooltip tooltip = new Tooltip(message);
		tooltip.getStyleClass().add(returnCode < 14 ? "warning" : "error");
		return tooltip;
	}

	protected void updateNode(Node n) {
	}

	/** The description of the item with this key, or "" when the combo has none. */
	protected String recuperaDescrizione(String chiave, ComboBox<ComboBean> combo) {
		for (ComboBean item : combo.getItems()) {
			if (item.getChiave().equals(chiave)) {
				return item.getDescrizione();
			}
		}
		return "";
	}

	/** Refills the comune combo tied to a province combo; none on these pages. */
	protected void updateComune(ComboBox<ComboBean> province, String codice, String campoComune, String valore,
			boolean inizio) {
	}

	/** Loads the comuni of a province into a combo; none on these pages. */
	protected void caricaComuni(String codice, String provincia, String anno, boolean inizio) {
	}
}
