/*
 * Writes a one-page PDF summary of the certification request into the application base directory
 * and then opens it. createPdf creates the file if needed, binds an iText PdfWriter to a Document,
 * adds a title block and then the request values, and hands the file to
 * MainControllerGenCer.openFile. The title block names the working area read from the loaded
 * configuration. The request values come from the shared Main.map, and the Progressivo sede line
 * is added only when MainGenCer.tipoUtente equals "Entratel". A FileNotFoundException is shown to
 * the user as an error alert, while any other failure is only printed.
 */
package it.zallavo.entrate.assistenzafx.application;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import it.talvalix.telematico.common.Constants;
import it.talvalix.telematico.validator.utility.IOUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Properties;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.stage.Stage;

/**
*
* Si occupa di generare il file PDF riassuntivo della richiesta di certificazione.
*
*/

public class PDFGenerator {

  /**
   * Fixed output path shared by every call, so each generation overwrites the previous summary in
   * the base directory.
   */
  private static String FILE = Constants.BASEDIR + File.separator + "Richiesta certificazione"+".pdf";
  /**
   * Title and body fonts, both Times Roman; static instances reused by every paragraph of every
   * generated document.
   */
  private static Font titleFont = new Font(Font.TIMES_ROMAN, 16, Font.BOLD);
  private static Font smallFont = new Font(Font.TIMES_ROMAN, 10, Font.NORMAL);

  /**
   * Genera un file PDF di riepilogo nella cartella base applicativa.
   */
  public static void createPdf() {
    try {

      File f = new File(FILE);
      // The file is created up front so that f exists when it is passed to openFile; the
      // FileOutputStream below truncates it in any case.
      if (!f.exists()) {
        f.createNewFile();
      }
      Document document = new Document();
      // The writer must be bound to the document before open(), otherwise the added content would
      // have no output stream to go to.
      PdfWriter.getInstance(document, new FileOutputStream(FILE));
      document.open();
      addTitlePage(document);
      addContent(document);
      document.close();

      // Opened only after close(), so the PDF is fully written to disk when the viewer reads it.
      MainControllerGenCer.openFile(f);
    } catch (FileNotFoundException e) {

      // Raised when the output stream cannot be opened; the alert shows the exception message and
      // waits for OK.
      Alert alert = new Alert(Alert.AlertType.ERROR, e.getMessage(), ButtonType.OK);
      Stage stage = (Stage) alert.getDialogPane().getScene().getWindow();
      stage.getIcons().add(new Image("/it/zallavo/entrate/assistenzafx/img/gencerico.png"));
      alert.showAndWait();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**Aggiunge la pagina di titolo.
   *
   * @param document PDF Document
   * @throws DocumentException eccezione
   */
  private static void addTitlePage(Document document) throws DocumentException {
    // If working_area is absent from the configuration, string concatenation puts the text "null"
    // into the sentence.
    Properties config = IOUtility.loadConfig();
    String working_area = config.getProperty("working_area");

    Paragraph preface = new Paragraph();
    preface.add(new Paragraph("Dati inseriti nella richiesta di certificazione", titleFont));
    addEmptyLine(preface, 1);
    preface.add(new Paragraph("La generazione della richiesta di certificazione "
        + "e' stata completata con successo. I dati presenti nella richiesta (file req.ccc salvato "
        + "nella cartella 'invio' dell'area di lavoro " + working_area + ") sono i seguenti: ",
        smallFont));
    addEmptyLine(preface, 1);
    document.add(preface);
  }

  /**
   * Aggiunge il contenuto al documento.
   *
   * @param document PDF Document
   * @throws DocumentException eccezione
   */
  private static void addContent(Document document) throws DocumentException {
    try {
      // A key missing from Main.map is concatenated as the text "null" rather than causing a
      // failure.
      Paragraph paragraph = new Paragraph("Pincode: " + (String) Main.map.get("pin"), smallFont);
      paragraph.setFont(smallFont);

      paragraph.setAlignment(Element.ALIGN_LEFT);
      document.add(paragraph);

      paragraph = new Paragraph("Codice fiscale: " + (String) Main.map.get("cf"), smallFont);
      paragraph.setAlignment(Element.ALIGN_LEFT);
      document.add(paragraph);

      // The null check comes first because tipoUtente can be unset; for "Fisconline" or any other
      // value this line is omitted.
      if ((MainGenCer.tipoUtente != null) && (MainGenCer.tipoUtente.equals("Entratel"))) {

        paragraph = new Paragraph("Progressivo sede: " + (String) Main.map.get("progSede"), smallFont);
        paragraph.setAlignment(Element.ALIGN_LEFT);
        document.add(paragraph);

      }

      paragraph = new Paragraph("Pin di revoca: " + (String) Main.map.get("pinRevoca"), smallFont);
      paragraph.setAlignment(Element.ALIGN_LEFT);

      paragraph.setAlignment(Element.ALIGN_LEFT);
      document.add(paragraph);

      document.close();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Appends number paragraphs that each hold a single space; zero or a negative number adds
   * nothing.
   */
  private static void addEmptyLine(Paragraph paragraph, int number) {
    for (int i = 0; i < number; i++) {
      paragraph.add(new Paragraph(" "));
    }
  }

}
