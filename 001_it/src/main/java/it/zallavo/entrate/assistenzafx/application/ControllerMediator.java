/*
 * Gives page controllers a single static meeting point to reach the main window controller. The
 * main controller registers itself once. After that, calls from pages are forwarded to it; calls
 * made before registration are silently ignored.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.zallavo.entrate.controllo.IDiagnostico;

import java.util.ArrayList;

/**
 * Lets the page controllers reach the main window's controller without knowing it.
 */
public class ControllerMediator {

	/**
	 * The single shared instance; the private constructor blocks any other.
	 */
	private static final ControllerMediator INSTANCE = new ControllerMediator();

	/**
	 * Stays null until registerMainController is called. Each forwarding method checks it for that
	 * reason.
	 */
	private MainControllerGenCer mainController;
	private PanelController panelController;

	private ControllerMediator() {
	}

	public static ControllerMediator getInstance() {
		return INSTANCE;
	}

	public void registerMainController(MainControllerGenCer controller) {
		mainController = controller;
	}

	public void registerPanelController(PanelController controller) {
		panelController = controller;
	}

	public void setModificaEffettuata(boolean modificaEffettuata) {
		if (mainController != null) {
			// Writes the main controller's public flag directly, not through a method.
			mainController.modificaEffettuata = modificaEffettuata;
		}
	}

	/**
	 * Passes the diagnostics from a page check on so the sidebar buttons can reflect them.
	 */
	public void mainControllerAggiornaBottoni(ArrayList<IDiagnostico> errori) {
		if (mainController != null) {
			mainController.aggiornaBottoni(errori);
		}
	}

	/**
	 * Receives the text that mostraErrori returned for the diagnostics not shown on the page
	 * itself.
	 */
	public void mainControllerMostraErroriNonVisibili(String errori) {
		if (mainController != null) {
			mainController.mostraErroriNonVisibili(errori);
		}
	}
}
