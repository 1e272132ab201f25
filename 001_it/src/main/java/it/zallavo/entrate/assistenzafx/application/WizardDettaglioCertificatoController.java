/*
 * Fills the labels of a certificate detail dialog from the X509Certificate given at construction,
 * then closes the dialog on either button. The caller reads isAnnullato after the window has
 * closed, typically after a showAndWait, to learn which button was used.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.talvalix.telematico.gencer.utiliy.GestoreCertificato;
import it.talvalix.telematico.gencer.utiliy.PKIManager;

import java.security.cert.X509Certificate;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

/**
 * The detail dialog of one certificate; isAnnullato tells, once it has closed, whether the user
 * cancelled it (closing the window counts as cancelling).
 */
public class WizardDettaglioCertificatoController {

	/**
	 * Starts as true. Closing the window any other way therefore leaves it cancelled; only the ok
	 * button sets it to false.
	 */
	public boolean isAnnullato = true;

	private final X509Certificate certificato;

	@FXML
	private Label cf;
	@FXML
	private Label emittente;
	@FXML
	private Label numeroSerie;
	@FXML
	private Label inizioValidita;
	@FXML
	private Label fineValidita;
	@FXML
	private Label utilizzo;
	@FXML
	private Label chiavePubblica;
	@FXML
	private Label algoritmoFirma;
	@FXML
	private Button ok;
	@FXML
	private Button annulla;

	/**
	 * There is no no-argument constructor, so the FXML loader must be given this instance, or a
	 * factory that creates it, rather than instantiating the class itself.
	 */
	public WizardDettaglioCertificatoController(X509Certificate certificato) {
		this.certificato = certificato;
	}

	@FXML
	protected void initialize() throws Exception {
		GestoreCertificato gc = new GestoreCertificato(certificato);
		cf.setText(gc.getCF());
		emittente.setText(PKIManager.getIssuerDN(certificato).toString());
		numeroSerie.setText(gc.getSerialNumber(certificato).toString());
		inizioValidita.setText(gc.getStartValidity());
		fineValidita.setText(gc.getEndValidity());
		utilizzo.setText(gc.getKeyUsage(certificato));
		chiavePubblica.setText(gc.getPublicKey());
		algoritmoFirma.setText(gc.getSigAlgName());
		// ok closes the dialog as confirmed; annulla closes it as cancelled.
		ok.setOnAction(event -> chiudi(false));
		annulla.setOnAction(event -> chiudi(true));
	}

	/**
	 * The flag is set before the window closes, so code resumed by the close already sees the
	 * final value.
	 */
	private void chiudi(boolean annullato) {
		isAnnullato = annullato;
		((Stage) ok.getScene().getWindow()).close();
	}
}
