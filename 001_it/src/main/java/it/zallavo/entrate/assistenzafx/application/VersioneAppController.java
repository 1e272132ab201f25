/*
 * Builds a multi-line text describing application version, operating system, Java runtime,
 * installation folder, log folder and working area, and shows it in a single label. initialize
 * runs the base setup and then displayVersion, which does the work only while the label is still
 * empty, so repeated calls keep the first text. Version number and date come from Main.getConfig,
 * the working area from IOUtility.loadConfig.
 */
package it.zallavo.entrate.assistenzafx.application;

import it.talvalix.telematico.common.Constants;
import it.talvalix.telematico.validator.utility.IOUtility;

import java.io.File;
import java.net.URI;
import java.util.Properties;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

public class VersioneAppController extends PanelControllerGenCer {

  @FXML
  private Label versioneApp;
  
  /**
   * Buffer rebuilt from scratch on each display; it only serves to assemble the label text.
   */
  private StringBuffer s;
  
  @Override
  @FXML
  public void initialize() {
    super.initialize();
    displayVersion();
  }

  /**
   * Mostra le informazioni su versione, sistema e percorsi, se non gia' presenti.
   */
  public void displayVersion() {

    if ((versioneApp.getText() == null) || (versioneApp.getText().isEmpty())) {
      s = new StringBuffer();
      Properties config = IOUtility.loadConfig();
      String pathAreaLavoro = config.getProperty("working_area");
      s.append("  Versione applicazione:  " + Main.getConfig().getProperty("app.version.number") + " del "
          + Main.getConfig().getProperty("app.version.date") + " \n\n");
      s.append("  Sistema operativo: " + System.getProperty("os.name") + " " + System.getProperty("os.version")
          + " \n");
      s.append("  Versione Run Time Java: " + System.getProperty("java.version") + " \n\n");
      // Location of the jar or classes folder, decoded. Its parent is shown as the installation path, e.g.
      // /opt/app/app.jar gives /opt/app.
      String childPath = URI.create(VersioneAppController.class.getProtectionDomain().getCodeSource().getLocation().toString()).getPath();
      String programPath = new File(childPath).getParentFile().getPath();
      s.append("  Percorso di installazione: ");
      s.append("  " + programPath + " \n");
      s.append("  Percorso file di log: ");
      s.append("  " + Constants.PATH_LOG + " \n");
      s.append("  Percorso area di lavoro: ");
      // A missing working_area property is shown as "Non impostato" instead of the text null.
      if (pathAreaLavoro != null) {
        s.append("  " + pathAreaLavoro + " \n");
      } else {
        s.append("  Non impostato \n");
      }

      versioneApp.setText(s.toString());
    }
  }
}
