/*
 * Fills the summary step's labels from the shared Main.map according to MainGenCer.tipoUtente and
 * wires the print button to PDFGenerator.createPdf. For "Fisconline" the progSede label is left
 * untouched, and for a null or any other user type none of the labels are set.
 */
package it.zallavo.entrate.assistenzafx.application;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

/**
*
* gestione delle componenti relative allo step di riepilogo richiesta.
*
*/

public class RiepilogoStampaController extends PanelControllerGenCer {
  
  @FXML
  private Label pinCode;

  @FXML
  private Label cf;

  @FXML
  private Label progSede;

  @FXML
  private Label pinRevoca;

  @FXML
  private Button stampa;

  @Override
  @FXML
  public void initialize() {

    super.initialize();

    if (MainGenCer.tipoUtente != null) {

      if ((MainGenCer.tipoUtente.equals("Entratel"))) {
        pinCode.setText((String) Main.map.get("pin"));

        cf.setText((String) Main.map.get("cf"));

        progSede.setText((String) Main.map.get("progSede"));

        pinRevoca.setText((String) Main.map.get("pinRevoca"));

      } else if ((MainGenCer.tipoUtente.equals("Fisconline"))) {

        pinCode.setText((String) Main.map.get("pin"));

        cf.setText((String) Main.map.get("cf"));

        pinRevoca.setText((String) Main.map.get("pinRevoca"));

      }

    }
    // The print button is wired for every user type; PDFGenerator applies its own Entratel check
    // for the site number.
    stampa.setOnAction(event -> PDFGenerator.createPdf());

  }

}
