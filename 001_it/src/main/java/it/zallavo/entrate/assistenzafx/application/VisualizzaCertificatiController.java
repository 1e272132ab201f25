/*
 * Lets the user choose a security-environment folder, enter its protection password, list the
 * certificates it contains in a table and open a modal detail window for one of them. initialize
 * builds the table columns, prefills the folder from the dirCertificati configuration property and
 * wires the browse and show buttons. visualizzaCertificati validates password and folder, loads
 * the X509 certificates from UTEF.P12 and UTEC.P12 into the certs field, converts each into a
 * Certificato row and fills the table. The certs list and the table rows are kept in the same
 * order, so a row index is used directly as an index into certs for clicks, the detail button and
 * the Enter key.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.zallavo.entrate.controllo.IDiagnostico;
import it.zallavo.entrate.crypto.telem.Pkcs10;
import it.talvalix.telematico.common.ImageButton;
import it.talvalix.telematico.gencer.utiliy.GestoreCertificato;
import it.talvalix.telematico.gencer.utiliy.PKIManager;
import it.talvalix.telematico.model.bean.Certificato;
import it.talvalix.telematico.validator.utility.IOUtility;
import it.talvalix.telematico.validators.PasswordSicurezzaValidator;

import java.io.File;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import javafx.beans.binding.Bindings;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.AccessibleRole;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

public class VisualizzaCertificatiController extends PanelControllerGenCer {

  /**
   * Set through setMainApp; liquida dereferences it, so it must be set before liquida runs.
   */
  protected Main main;

  @FXML
  private Label lblInfo;

  @FXML
  private Label lblEsitoVisualizzazione;

  @FXML
  private TextField pathSupportoVisCert;

  @FXML
  private Button btnPathSupporto;

  @FXML
  private PasswordField passwordProtezioneVisCert;

  @FXML
  private Button btnVisualizzaCertificati;

  @FXML
  private VBox panel;

  @FXML
  private TableView<X509Certificate> tableCertificati;

  @FXML
  private Tooltip pathSupportoHelp;

  @FXML
  private Tooltip passwordProtezioneHelp;

  /**
   * Certificate of the row last clicked, reset to null at the start of each listing.
   */
  private X509Certificate certSelected;

  /**
   * Certificates from the most recent load; row clicks, detail buttons and the Enter handler all
   * index into it by row number.
   */
  private List<X509Certificate> certs;

  @Override
  @FXML
  public void initialize() {
    super.initialize();

    lblEsitoVisualizzazione.setText("");
    // The table stays hidden until a listing succeeds and is hidden again on every failure path.
    tableCertificati.setVisible(false);

    // Columns are built once here; each listing only replaces the rows.
    TableView<Certificato> table = createColumns();
    table.getSelectionModel().setCellSelectionEnabled(true);

    table.setAccessibleText("Certificati");
    table.setFocusTraversable(true);

    lblInfo.setText("Verificare che il percorso dell'ambiente di sicurezza indicato alla voce \"Percorso del supporto di "
        + "sicurezza\" sia corretto, altrimenti effettuarne la selezione tramite il bottone \"Sfoglia\". "
        + "Inoltre indicare la password di protezione dell'ambiente di sicurezza e successivamente premere il "
        + "bottone \"Visualizza certificati\".\n\n");

    btnVisualizzaCertificati.setOnAction(event -> this.visualizzaCertificati());
    
    Properties config = IOUtility.loadConfig();
    
    // When configured, the folder is both shown in the field and stored in Main.map under
    // pathSupportoVisCert.
    if (config.getProperty("dirCertificati") != null) {
        
      pathSupportoVisCert.setText(config.getProperty("dirCertificati"));
      Main.map.put("pathSupportoVisCert", config.getProperty("dirCertificati"));
      
    }

    DirectoryChooser directoryCertificatiChooser = new DirectoryChooser();
    // The chooser's starting folder is fixed from the field text at initialization; later edits or
    // selections do not move it.
    File initialDirCert = new File(pathSupportoVisCert.getText());
    
    if (initialDirCert.exists() && initialDirCert.isDirectory()) {
      
      directoryCertificatiChooser.setInitialDirectory(initialDirCert);

    }

    btnPathSupporto.setOnAction(event -> {

      File selectedDirectory =
          directoryCertificatiChooser.showDialog(btnPathSupporto.getScene().getWindow());

      // Cancelling the dialog returns null and leaves the field unchanged.
      if (selectedDirectory != null) {

        pathSupportoVisCert.setText(selectedDirectory.getAbsolutePath());

      }

    });

    pathSupportoHelp.setText("Selezionare con il bottone 'Sfoglia' il percorso della "
        + "cartella su cui sono stati memorizzati i file relativi all'ambiente di sicurezza "
        + "('UTEF.P12','UTEC.P12' e 'UTENTE.KS')");
    passwordProtezioneHelp.setText("Indicare la password di protezione dell’ambiente di sicurezza");
    
    // Caps the password field at 20 characters.
    PanelControllerGenCer.addTextLimiter(passwordProtezioneVisCert,20);
  }

  private void clearTabellaCertificati() {
    tableCertificati.getItems().clear();
  }

  private void visualizzaCertificati() {
    IOUtility.scriviInfoLog(this.getClass().getName(), "visualizzaCertificati");
    certSelected = null;
    String msg = "";

    // A non-blank message from either validator is shown as the outcome and stops the listing
    // before any keystore is read.
    msg = PasswordSicurezzaValidator.verificaPassword(passwordProtezioneVisCert.getText());
    if (!msg.trim().equals("")) {
      lblEsitoVisualizzazione.setText(msg);
      tableCertificati.setVisible(false);
      return;
    }
    msg = PasswordSicurezzaValidator.verificaAmbiente(pathSupportoVisCert.getText());
    if (!msg.trim().equals("")) {
      lblEsitoVisualizzazione.setText(msg);
      tableCertificati.setVisible(false);
      return;
    }

    // Looks up the table by its id within the panel, typed for Certificato rows.
    TableView<Certificato> table = (TableView<Certificato>) panel.lookup("#tableCertificati");

    try {

      IOUtility.scriviInfoLog("Inizio Visualizzazione certificati");

      // The password is trimmed and upper-cased before the keystores are opened, so lower-case
      // input is treated as upper-case.
      certs = getCertificateList(passwordProtezioneVisCert.getText().trim().toUpperCase(),
          pathSupportoVisCert.getText());
      Object[] certificati = getElements(certs);

      List<Certificato> certificatiDaVisualizzare = new ArrayList<>();

      boolean ambienteValido = true;

      // The row factory is replaced on each listing; a single click records the row's certificate
      // and a double click also opens its detail window.
      table.setRowFactory(tv -> {
        TableRow<Certificato> row = new TableRow<Certificato>();
        row.setOnMouseClicked(event -> {
          if (!row.isEmpty()) {

            certSelected = certs.get(row.getIndex());
            if (event.getClickCount() == 2 && !row.isEmpty()) {
              openDettglioCertificato(certs.get(row.getIndex()));
            }
          }
        });

        return row;
      });

      // One Certificato is added per certificate even when GestoreCertificato fails, leaving that
      // row blank, which keeps row indices aligned with certs.
      for (Object cert : certificati) {
        Certificato c = new Certificato();

        X509Certificate item = (X509Certificate) cert;

        GestoreCertificato gc = null;

        try {

          gc = new GestoreCertificato(item);

        } catch (Exception e) {
          e.printStackTrace();
        }

        if (gc != null) {

          // un certificato con questo codice fiscale rende l'ambiente non valido
          if (Pkcs10.CF_PROVVISORIO.equalsIgnoreCase(gc.getCF())) {
            // Stops at the first such certificate; the whole listing is then rejected below
            // instead of showing a partial table.
            ambienteValido = false;
            break;
          }

          c.setNome(gc.getCF());

          c.setInizioValidita(gc.getStartValidity());

          c.setFineValidita(gc.getEndValidity());

          c.setValidita(gc.getValidityStatus(item));

          c.setUtilizzo(gc.getKeyUsage(item));

          c.setAlgoritmoFirma(gc.getSigAlgName());

          c.setChiavePubblica(gc.getPublicKey());

        }

        certificatiDaVisualizzare.add(c);

      }

      if (!ambienteValido) {

        lblEsitoVisualizzazione
            .setText("Verificare che l'ambiente di sicurezza e la password inserita siano corretti.");
        tableCertificati.setVisible(false);
        return;
      }

      // Old rows are cleared only after the new list is complete, so a failure earlier leaves the
      // previous rows in place but hidden.
      clearTabellaCertificati();

      table.getItems().addAll(certificatiDaVisualizzare);
      tableCertificati.setVisible(true);
      lblEsitoVisualizzazione.setText("");
      IOUtility.scriviInfoLog("Dimensione della lista dei certificati: " + certs.size());
      IOUtility.scriviInfoLog("Fine Visualizzazione certificati");
    } catch (Exception ex) {

      // Any exception from loading or converting the certificates ends here with the same message
      // as the invalid-environment case, and the error is logged.
      lblEsitoVisualizzazione
          .setText("Verificare che l'ambiente di sicurezza e la password inserita siano corretti.");

      tableCertificati.setVisible(false);
      ex.printStackTrace();
      IOUtility.scriviErrorLog(this.getClass().getName(), ex);

    }
  }

  /**
   * Rebuilds all six columns: five show Certificato properties by name and the last holds a detail
   * button per row.
   */
  private TableView<Certificato> createColumns() {

    TableView<Certificato> table = (TableView<Certificato>) panel.lookup("#tableCertificati");

    table.getColumns().clear();

    table.setFixedCellSize(25);
    // Height follows the row count at 25 pixels per row plus 30, e.g. 3 rows give 3 × 25 + 30 =
    // 105.
    table.prefHeightProperty().bind(Bindings.size(table.getItems()).multiply(table.getFixedCellSize()).add(30));

    TableColumn<Certificato, String> columnNome = new TableColumn<>("Nome");
    // Each PropertyValueFactory reads the matching getter on Certificato, e.g. "nome" reads
    // getNome.
    columnNome.setCellValueFactory(new PropertyValueFactory<>("nome"));

    TableColumn<Certificato, String> columnInizioValidita = new TableColumn<>("Inizio validità");
    columnInizioValidita.setCellValueFactory(new PropertyValueFactory<>("inizioValidita"));

    TableColumn<Certificato, String> columnFineValidita = new TableColumn<>("Fine validità");
    columnFineValidita.setCellValueFactory(new PropertyValueFactory<>("fineValidita"));

    TableColumn<Certificato, String> columnValidita = new TableColumn<>("Validità");
    columnValidita.setCellValueFactory(new PropertyValueFactory<>("validita"));

    TableColumn<Certificato, String> columnUtilizzo = new TableColumn<>("Utilizzo");
    columnUtilizzo.setCellValueFactory(new PropertyValueFactory<>("utilizzo"));

    final TableColumn<Certificato, Void> colBtn = new TableColumn<>("Dettaglio");

    Callback<TableColumn<Certificato, Void>, TableCell<Certificato, Void>> cellFactory =
        new Callback<TableColumn<Certificato, Void>, TableCell<Certificato, Void>>() {
          @Override
          public TableCell<Certificato, Void> call(final TableColumn<Certificato, Void> param) {
            final TableCell<Certificato, Void> cell = new TableCell<Certificato, Void>() {

              // Each cell owns one button; its handler reads the cell's index at click time, so
              // reused cells still open the certificate of their current row.
              private final Button btn = new ImageButton(new Image("/it/zallavo/entrate/assistenzafx/img/lente.png"),16,16);

              {
                btn.setOnAction((ActionEvent event) -> {

                  openDettglioCertificato(certs.get(getIndex()));

                });
              }

              @Override
              public void updateItem(Void item, boolean empty) {
                super.updateItem(item, empty);
                // Empty rows show no button, so the handler is only reachable on rows that hold a
                // certificate.
                if (empty) {
                  setGraphic(null);
                } else {

                  setGraphic(btn);

                }
              }
            };
            cell.setAccessibleText("Dettaglio certificato");
            cell.setAccessibleRole(AccessibleRole.BUTTON);
            return cell;
          }
        };

    colBtn.setCellFactory(cellFactory);
    colBtn.setStyle("-fx-alignment: CENTER");

    table.getColumns().add(columnNome);
    table.getColumns().add(columnInizioValidita);
    table.getColumns().add(columnFineValidita);
    table.getColumns().add(columnValidita);
    table.getColumns().add(columnUtilizzo);

    table.getColumns().add(colBtn);

    // With cell selection enabled, Enter opens the detail only when the first selected cell lies
    // in the Dettaglio column.
    table.setOnKeyPressed(event -> {
      if (event.getCode().equals(KeyCode.ENTER) && !table.getSelectionModel().getSelectedCells().isEmpty()) {
        int rowIndex = table.getSelectionModel().getSelectedCells().get(0).getRow();

        if (table.getSelectionModel().getSelectedCells().get(0).getColumn() == table.getColumns()
            .indexOf(colBtn)) {

          openDettglioCertificato(certs.get(rowIndex));

        }
      }
    });

    table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

    return table;
  }


  /**
   * Copies the list into an array; the argument must be an ArrayList of certificates, otherwise
   * the cast throws ClassCastException.
   */
  public Object[] getElements(Object inputElement) {
    List<X509Certificate> list = (ArrayList<X509Certificate>) inputElement;
    return list.toArray();
  }


  /**
   * Reads UTEF.P12 and then UTEC.P12 from the folder and appends their certificates in that order;
   * a missing file is skipped, so two missing files give an empty list.
   */
  private List<X509Certificate> getCertificateList(String password, String pathSupporto)
      throws Exception {
    if (pathSupporto != null && !pathSupporto.isEmpty()) {
      List<X509Certificate> list = new ArrayList<>();

      String certFirma = pathSupporto + File.separator + "UTEF.P12";
      String certCifra = pathSupporto + File.separator + "UTEC.P12";

      File certFirmaFile = new File(certFirma);
      File certCifraFile = new File(certCifra);

      if (certFirmaFile.exists()) {
        try {
          // This first read of UTEF.P12 only logs a failure; the read on the next line repeats it
          // and lets a failure propagate to the caller.
          PKIManager.getCertificateList(certFirma, password);
        } catch (Exception e) {
          IOUtility.scriviErrorLog(EsitoInvioDownloadCertController.class.getName(), e);
          e.printStackTrace();
        }
        list.addAll(PKIManager.getCertificateList(certFirma, password));
      }

      if (certCifraFile.exists()) {
        list.addAll(PKIManager.getCertificateList(certCifra, password));
      }
      return list;
    } else {
      // A null or empty folder path is reported as an exception, which visualizzaCertificati turns
      // into its generic message.
      throw new Exception("Path sisurezza non specificato");
    }
  }

  /**
   * No model or year applies to this step, so both getters return null.
   */
  @Override
  protected String getModello() {
    return null;
  }

  @Override
  protected String getAnno() {
    return null;
  }

  public void setMainApp(final Main m) {
    this.main = m;
  }

  /**
   * Shows the detail window modally; returns false for a null certificate or when wc.isAnnullato
   * is set after the window closes, and true otherwise.
   */
  protected boolean openDettglioCertificato(X509Certificate certificato) {

    if (certificato != null) {

      Scene scene = null;

      try {

        FXMLLoader fxmlLoader = new FXMLLoader();

        fxmlLoader.setLocation(
            getClass().getResource("/it/zallavo/entrate/assistenzafx/resources/WizardDettaglioCertificato.fxml"));

        // The controller is built with the certificate and handed to the loader, so the FXML
        // cannot declare its own controller without the load failing.
        WizardDettaglioCertificatoController wc = new WizardDettaglioCertificatoController(certificato);

        fxmlLoader.setController(wc);

        scene = new Scene((Parent) fxmlLoader.load());

        Stage stage = new Stage();

        stage.setTitle("Dettaglio certificato");

        stage.getIcons().add(new Image("/it/zallavo/entrate/assistenzafx/img/gencerico.png"));

        stage.setScene(scene);

        // APPLICATION_MODAL with showAndWait blocks the caller until the window closes, so
        // isAnnullato is read after the user's choice.
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.showAndWait();

        if (wc.isAnnullato) {

          return false;

        }

      } catch (IOException e) {
        e.printStackTrace();
      }

      scene.getRoot().applyCss();

    } else {
      return false;
    }

    return true;
  }

  /**
   * Runs LiquidazioneVisualizzaCertificati on Main.map, replaces Main.map with the resulting
   * document map and enables the show button only when the diagnostic list is non-null and empty.
   */
  @Override
  protected ArrayList<IDiagnostico> liquida() {

    DiagnosticaGenCer dia = null;

    dia = (DiagnosticaGenCer) new LiquidazioneVisualizzaCertificati().esegui(Main.map);

    Main.map = (TreeMap<String, Object>) dia.getDocumentoMap();

    ArrayList<IDiagnostico> errori = dia.getDgnList();

    if (errori != null && errori.isEmpty()) {

      btnVisualizzaCertificati.setDisable(false);

    } else {

      btnVisualizzaCertificati.setDisable(true);

    }

    // Refreshes accessibility data under the main window's scene root; requires main to have been
    // set through setMainApp.
    new MainControllerGenCer().dynamicAccessibilityChildren(main.getPrimaryStage().getScene().getRoot());

    return errori;
  }


}
