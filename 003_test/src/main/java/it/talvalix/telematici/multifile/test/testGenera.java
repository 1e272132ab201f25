/*
 * Builds a Swing window, under a tab titled "Genera Ricevute PDF", that collects the settings for
 * a receipt run and then starts it. A bordered upper panel holds three folder paths and the
 * receipt type. The lower area holds the single-receipt details and the run and log buttons. The
 * controls share the isToBeSaved flag: edits, folder browsing and type changes set it. Only a
 * successful "Applica modifiche", which checks the inputs and writes them through
 * VisualizzaRicevuteConfig.aggiornaFile, clears it, and "Esegui" refuses to start
 * RunVisualizzaRicevute while it is set. After a run, "Visualizza esito" opens that run's log file
 * in its own window.
 */
package it.talvalix.telematici.multifile.test;

import it.talvalix.telematici.multifile.Application;
import it.talvalix.telematici.multifile.RunVisualizzaRicevute;
import it.talvalix.telematici.multifile.download.Controllo;
import it.talvalix.telematici.multifile.utility.LogUtil;
import it.talvalix.telematici.multifile.utility.PathString;
import it.talvalix.telematici.multifile.utility.Utility;
import it.talvalix.telematici.multifile.visualizzaricevute.VisualizzaRicevuteConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.lang.StringUtils;

public class testGenera extends  JFrame {

	/**
	 * The window that main sizes and shows and that holds all the controls; this object, though a
	 * JFrame itself, only builds it. frmMF points to the same frame and serves as the parent of
	 * the file dialogs.
	 */
	private JFrame jFrame = new JFrame();

	/**
	 * Pixel gap placed between rows of the single-receipt section in the vertical layout.
	 */
	private static final int VERTICAL_GAP = 12;
	/**
	 * Codes that the four receipt-type radio buttons store in tipoOperazione, which is passed as
	 * arg[3] to aggiornaFile; the buttons share btnGroup, so only one code applies at a time.
	 */
	private static final String RICEVUTA_FILE = "RF";
	private static final String RICEVUTA_SINGOLA = "RS";
	private static final String ELENCO_RICEVUTA = "RE";
	private static final String RICEVUTA_COMPLETA = "RC";

	private JPanel jpRicevute;
	private JPanel panel_fieldset;
	private JFrame frmMF;

	// variabili dichiarate
	private JTextField txtElaborate;
	private JTextField txtPdf;
	private JTextField txtEsiti;

	/**
	 * Receives the full text of each message; it is also handed to RunVisualizzaRicevute.avvia
	 * during a run. It is created after the listeners that use it, which works because those
	 * listeners only run after construction.
	 */
	private JTextArea textAreaMessaggi;
	/**
	 * Status line above the Esegui button: blue text for success, red for errors.
	 */
	private JLabel esito;
	private JLabel esito_1;

	/**
	 * Records each status message of this window; separate from the run's own logger, whose file
	 * the log window reads.
	 */
	private LogUtil logger = null;
	// bottons group for radio bottons
	private ButtonGroup btnGroup;

	private JTextField txtPathRicevutaSingola;
	private JTextField txtCFRicevutaSingola;
	private JTextField txtProtocolloRicevutaSingola;
	private JTextField txtProgrRicevutaSingola;

	private JRadioButton rbRicevutaFile;
	private JRadioButton rbRicevutaSingola;
	private JRadioButton rbRicevutaElenco;
	private JRadioButton rbRicevutaCompleta;

	private JButton btnSfogliaRicevuteSingole;

	/**
	 * Created once in the constructor; its saved folder paths prefill the three folder fields and
	 * aggiornaFile writes the form back into it.
	 */
	private VisualizzaRicevuteConfig config;
	private String applicationPath;

	/**
	 * Empty until a receipt-type radio button is clicked; saving requires a selected type, so
	 * after a click-driven save this holds one of the four codes.
	 */
	protected String tipoOperazione = "";
	/**
	 * True whenever the form may differ from what was last applied. The constructor sets it to
	 * true, so Esegui is refused until Applica modifiche succeeds at least once.
	 */
	private boolean isToBeSaved = false;
	/**
	 * Replaced by each Esegui that passes the checks; the log button is enabled only after such a
	 * run, so its listener reads run only once it is set.
	 */
	protected RunVisualizzaRicevute run;

	private JButton btnLog;
	private JFrame frameLog;

	/**
	 * The frame is built on the Swing event thread, then the window is sized to the whole screen.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					testGenera frame = new testGenera();
					Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
					int width = (int) screensize.getWidth();
					int height = (int) screensize.getHeight();
					frame.jFrame.setSize(width, height);
					// Centring formula: half the screen minus half the window. The window was just
					// sized to the screen, so on 1920x1080 both terms are equal and it lands at
					// 0,0.
					frame.jFrame.setLocation(screensize.width / 2 - frame.jFrame.getSize().width / 2, screensize.height
							/ 2
							- frame.jFrame.getSize().height / 2);
					frame.jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					frame.jFrame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public testGenera() {

		// One try block covers the whole build: if a FileNotFoundException or IOException is
		// thrown partway, the remaining controls and both layouts are never set up, yet main still
		// shows the frame.
		try {
			logger = new LogUtil();
			frmMF = jFrame;

			this.config = new VisualizzaRicevuteConfig();
			// Starts the form as unapplied, so the settings must be applied before the first run.
			this.isToBeSaved = true;

			// inizializzo esito
			esito = new JLabel();
			esito.setFont(new Font("Tahoma", Font.BOLD, 11));

			Application app = Application.getInstance();
			// The application path is only used to tell the user where the log folder is.
			this.applicationPath = app.getPath();

			// pannello ricevute
			jpRicevute = new JPanel();

			panel_fieldset = new JPanel();
			panel_fieldset.setBorder(BorderFactory.createLineBorder(Color.black));

			JTabbedPane tabbedPane = new JTabbedPane();
			// aggiungo le scroll bar al pannello
			tabbedPane = Utility.setScrollToTabbed(tabbedPane, jpRicevute);
			tabbedPane.setTitleAt(0, "Genera Ricevute PDF");
			// The tabbed pane is the only component added to the window's content pane.
			jFrame.getContentPane().add(tabbedPane);

			esito_1 = new JLabel();
			esito_1.setFont(new Font("Tahoma", Font.BOLD, 11));

			// for radio buttons
			btnGroup = new ButtonGroup();

			// Enabled from the start, before any type is chosen, so a file can be picked early;
			// any later type selection clears that path again.
			btnSfogliaRicevuteSingole = new JButton("Sfoglia");
			btnSfogliaRicevuteSingole.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					JFileChooser fc = new JFileChooser();

					// The filter lists folders so the user can move through them, and otherwise
					// only names ending in .p7m in any letter case.
					fc.setFileFilter(new FileFilter() {
						public String getDescription() {
							return "FILE p7m (*.p7m)";
						}

						public boolean accept(File f) {
							isToBeSaved = true;
							if (f.isDirectory()) {
								return true;
							} else {
								return f.getName().toLowerCase().endsWith(".p7m");
							}
						}
					});

					fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
					int returnVal = fc.showOpenDialog(frmMF);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						// A second check on the chosen file, since a name typed into the dialog
						// does not pass through the filter. The path must contain .p7m in all
						// lower or all upper case, so a.P7M passes but a.P7m is rejected.
						if (file.getPath().contains(".p7m") || file.getPath().contains(".P7M") ) {
							txtPathRicevutaSingola.setText(file.getAbsolutePath());
						} else {
							JOptionPane.showMessageDialog(null, "Bisogna selezionare un file con estensione '.p7m'", "alert",
									JOptionPane.WARNING_MESSAGE);
							// Clearing the field also marks the form unapplied through the field's
							// document listener.
							txtPathRicevutaSingola.setText("");
						}
					}
				}
			});

			JLabel lblSingolaRicevutaHead = new JLabel("Dati da impostare per l'opzione singola ricevuta");
			lblSingolaRicevutaHead.setFont(new Font("Tahoma", Font.BOLD, 11));

			JLabel lblRicevutaSingola = new JLabel("Nome del file di ricevuta (estensione 'p7m')");
			lblRicevutaSingola.setFont(new Font("Tahoma", Font.BOLD, 11));

			txtPathRicevutaSingola = new JTextField();
			// Read-only: only the Sfoglia dialog or a type change fills or clears it, and each
			// change marks the form unapplied through the listener below.
			txtPathRicevutaSingola.setEditable(false);
			txtPathRicevutaSingola.setColumns(10);
			txtPathRicevutaSingola.getDocument().addDocumentListener(new DocumentListener() {
				public void removeUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				public void insertUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				// Attribute changes leave the text alone, so they do not mark the form.
				public void changedUpdate(DocumentEvent e) {
				}
			});

			JLabel lblCFRicevutaSingola = new JLabel("Codice fiscale del contribuente:");
			lblCFRicevutaSingola.setFont(new Font("Tahoma", Font.BOLD, 11));

			txtCFRicevutaSingola = new JTextField();
			txtCFRicevutaSingola.setEditable(true);
			// The layout below fixes this field at 547 pixels wide and its preferred height, so
			// these maximum and minimum sizes do not set its size there.
			txtCFRicevutaSingola.setMaximumSize(new Dimension(16, 1));
			txtCFRicevutaSingola.setMinimumSize(new Dimension(16, 1));
			// Editable only while RICEVUTA SINGOLA is selected; unlike the path field, it has no
			// listener, so typing here does not set isToBeSaved.
			txtCFRicevutaSingola.setEditable(false);

			JLabel lblProtocolloRicevutaSingola = new JLabel("N. Protocollo:");
			lblProtocolloRicevutaSingola.setFont(new Font("Tahoma", Font.BOLD, 11));

			txtProtocolloRicevutaSingola = new JTextField();
			txtProtocolloRicevutaSingola.setEditable(true);
			// The layout gives this field and the progressivo field 260 pixels of width each.
			txtProtocolloRicevutaSingola.setMaximumSize(new Dimension(1, 1));
			txtProtocolloRicevutaSingola.setMinimumSize(new Dimension(1, 1));
			txtProtocolloRicevutaSingola.setEditable(false);

			JLabel lblProgrRicevutaSingola = new JLabel("Progressivo:");
			lblProgrRicevutaSingola.setFont(new Font("Tahoma", Font.BOLD, 11));

			txtProgrRicevutaSingola = new JTextField();
			txtProgrRicevutaSingola.setEditable(true);
			txtProgrRicevutaSingola.setMaximumSize(new Dimension(1, 1));
			txtProgrRicevutaSingola.setMinimumSize(new Dimension(1, 1));
			txtProgrRicevutaSingola.setEditable(false);

			btnLog = new JButton("Visualizza esito");
			// Disabled until a run completes; Applica modifiche and any refused or failed Esegui
			// disable it again.
			btnLog.setEnabled(false);
			btnLog.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {

					// Each click builds a fresh window; earlier ones stay open until the user
					// closes them.
					frameLog = new JFrame("Log - Genera Ricevute PDF");

					JPanel panelLog = new JPanel();
					frameLog.getContentPane().add(panelLog, BorderLayout.CENTER);

					JTextArea textarea = new JTextArea(28, 70);
					textarea.setLineWrap(true);
					textarea.setWrapStyleWord(true);
					textarea.setEditable(false);
					
					JScrollPane scroll = new JScrollPane(textarea);
					scroll.setVisible(true);
					panelLog.add(scroll);
					
					// Reads the log of the most recent run. If the file does not exist, the window
					// is built but never shown.
					File file = new File(run.getLogger().getFilePath());
					if(file.exists()){												
						try {
							FileReader reader = new FileReader(run.getLogger().getFilePath());
							BufferedReader br = new BufferedReader(reader);
							// Loads the whole file into the text area in one call, before the
							// window is sized and shown.
							textarea.read(br, null);					
							br.close();
							textarea.requestFocus();
							
							// Closing this window only disposes it, while closing the main window
							// ends the application.
							frameLog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
							frameLog.setResizable(false);
							frameLog.setSize(800, 500);
							Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
							// Centres the 800x500 window: on a 1920x1080 screen x = (1920-800)/2 =
							// 560 and y = (1080-500)/2 = 290.
							int x = (int) ((dimension.getWidth() - frameLog.getWidth()) / 2); 
							int y = (int) ((dimension.getHeight() - frameLog.getHeight()) / 2);
							frameLog.setLocation(x, y);
							frameLog.setVisible(true);
						}
						catch(Exception e) {
							// A read error is only printed to standard output, and the log window
							// is not shown.
							System.out.println(e);
						}
					}
				}
			});

			JButton btnEsegui = new JButton("Esegui");
			btnEsegui.setEnabled(true);
			btnEsegui.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Runs only when the form has been applied since its last change; otherwise
					// the else branch shows the warning and disables the log button.
					if (!isToBeSaved) {						
						try {
							//se i file di configurazione sono corretti...
							if (config.isCorrectParameters()) {
								// A new runner for each run; it replaces the one the log button
								// reads.
								run = new RunVisualizzaRicevute();
								// Wait cursor while avvia runs; it is reset both after the run and
								// in the catch block, so an exception does not leave it set.
								jpRicevute.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
								//passo il gestore dei messaggi a runtask
								run.avvia(textAreaMessaggi);
								jpRicevute.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

								// applicationPath is joined to "log" as it stands, with no
								// separator added between them.
								textAreaMessaggi.append("\nIl log dell'elaborazione è disponibile nella cartella " + applicationPath + "log");
								logger.log("\nIl log dell'elaborazione è disponibile nella cartella " + applicationPath + "log");
																
								esito.setText("Il log dell'elaborazione e' disponibile nella cartella " + applicationPath + "log");
								esito.setForeground(Color.BLUE);

								btnLog.setEnabled(true);
							}
							else{
								textAreaMessaggi.setText("ERRORE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
								esito.setText("ERRORE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
								esito.setForeground(Color.RED);
								logger.log("ERRORE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");

								btnLog.setEnabled(false);
							}
						}
						catch (Exception iae) {
							// Any exception from the check or the run ends here: cursor restored,
							// message shown in red and logged, log button disabled.
							jpRicevute.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							esito.setText(iae.getMessage());
							esito.setForeground(Color.RED);
							textAreaMessaggi.setText(iae.getMessage());
							logger.log(iae.getMessage());
							btnLog.setEnabled(false);
						}
					}
					else{
						textAreaMessaggi.setText("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
						esito.setText("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
						esito.setForeground(Color.RED);
						logger.log("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
						btnLog.setEnabled(false);
					}
				}
			});

			textAreaMessaggi = new JTextArea();
			textAreaMessaggi.setFont(new Font("Courier New", Font.PLAIN, 11));
			textAreaMessaggi.setEditable(false);

			JCheckBox checkImpostazioni = new JCheckBox();
			checkImpostazioni.setText("Visualizza Impostazioni");

			// Lower panel, horizontally a single column: the settings panel growing from 877
			// pixels, the checkbox, then the single-receipt block with 577-pixel labels, the path
			// field growing from 630 pixels next to its Sfoglia button, the 547-pixel codice
			// fiscale field, the two 260-pixel fields, the button row and the status label, with a
			// 174-pixel gap after the block.
			GroupLayout gl_jpRicevute = new GroupLayout(jpRicevute);
			gl_jpRicevute
					.setHorizontalGroup(gl_jpRicevute
							.createParallelGroup(Alignment.LEADING)
							.addGroup(
									gl_jpRicevute
											.createSequentialGroup()
											.addContainerGap()
											.addGroup(
													gl_jpRicevute
															.createParallelGroup(Alignment.LEADING)
															.addGroup(
																	gl_jpRicevute
																			.createSequentialGroup()
																			.addComponent(panel_fieldset, GroupLayout.DEFAULT_SIZE,
																					877, Short.MAX_VALUE).addContainerGap())
															.addGroup(
																	gl_jpRicevute
																			.createSequentialGroup()
																			.addComponent(checkImpostazioni,
																					GroupLayout.PREFERRED_SIZE, 160,
																					GroupLayout.PREFERRED_SIZE)
																			.addContainerGap(727, Short.MAX_VALUE))
															// INIZIO
															// RICEVUTE
															.addGroup(
																	gl_jpRicevute
																			.createSequentialGroup()
																			.addGroup(
																					gl_jpRicevute
																							.createParallelGroup(Alignment.LEADING)
																							.addGroup(
																									gl_jpRicevute
																											.createParallelGroup(
																													Alignment.LEADING)
																											.addComponent(
																													lblSingolaRicevutaHead,
																													GroupLayout.PREFERRED_SIZE,
																													577,
																													GroupLayout.PREFERRED_SIZE)
																											.addComponent(
																													lblRicevutaSingola,
																													GroupLayout.PREFERRED_SIZE,
																													577,
																													GroupLayout.PREFERRED_SIZE)
																											.addGroup(
																													gl_jpRicevute
																															.createSequentialGroup()
																															.addComponent(
																																	txtPathRicevutaSingola,
																																	GroupLayout.DEFAULT_SIZE,
																																	630,
																																	Short.MAX_VALUE)
																															.addGap(18)
																															.addComponent(
																																	btnSfogliaRicevuteSingole))
																											.addComponent(
																													lblCFRicevutaSingola,
																													GroupLayout.PREFERRED_SIZE,
																													577,
																													GroupLayout.PREFERRED_SIZE)
																											.addComponent(
																													txtCFRicevutaSingola,
																													GroupLayout.PREFERRED_SIZE,
																													547,
																													GroupLayout.PREFERRED_SIZE)
																											.addGroup(
																													gl_jpRicevute
																															.createSequentialGroup()
																															.addComponent(
																																	lblProtocolloRicevutaSingola,
																																	GroupLayout.PREFERRED_SIZE,
																																	100,
																																	GroupLayout.PREFERRED_SIZE)
																															.addGap(190)
																															.addComponent(
																																	lblProgrRicevutaSingola,
																																	GroupLayout.PREFERRED_SIZE,
																																	100,
																																	GroupLayout.PREFERRED_SIZE))
																											.addGroup(
																													gl_jpRicevute
																															.createSequentialGroup()
																															.addComponent(
																																	txtProtocolloRicevutaSingola,
																																	GroupLayout.PREFERRED_SIZE,
																																	260,
																																	GroupLayout.PREFERRED_SIZE)
																															.addGap(27)
																															.addComponent(
																																	txtProgrRicevutaSingola,
																																	GroupLayout.PREFERRED_SIZE,
																																	260,
																																	GroupLayout.PREFERRED_SIZE)))
																							.addGroup(
																									gl_jpRicevute
																											.createSequentialGroup()
																											.addComponent(btnEsegui)
																											.addGap(29)
																											.addComponent(btnLog)
																											.addPreferredGap(
																													ComponentPlacement.RELATED,
																													518,
																													GroupLayout.PREFERRED_SIZE))
																							.addComponent(esito))
																			.addGap(174))
							// FINE RICEVUTE
							)));
			// Vertically: 8-pixel gap, checkbox, settings panel held at 271 pixels tall, 18-pixel
			// gap, then the single-receipt rows separated by VERTICAL_GAP, the status label with
			// 24 pixels above and below, and the two buttons on a shared baseline.
			gl_jpRicevute.setVerticalGroup(gl_jpRicevute
					.createParallelGroup(Alignment.LEADING)
					.addGroup(
							gl_jpRicevute
									.createSequentialGroup()
									.addGap(8)
									.addComponent(checkImpostazioni)
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addComponent(panel_fieldset, GroupLayout.PREFERRED_SIZE, 271, GroupLayout.PREFERRED_SIZE)
									.addGap(18)
									// INIZIO RICEVUTE
									.addComponent(lblSingolaRicevutaHead)
									.addGap(VERTICAL_GAP)
									.addComponent(lblRicevutaSingola)
									.addGap(6)
									.addGroup(
											gl_jpRicevute.createParallelGroup(Alignment.LEADING)
													.addGroup(gl_jpRicevute.createSequentialGroup().addGap(1)
															.addComponent(txtPathRicevutaSingola, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
													.addComponent(btnSfogliaRicevuteSingole)).addGap(VERTICAL_GAP)
									.addComponent(lblCFRicevutaSingola).addGap(1)
									.addComponent(txtCFRicevutaSingola, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
									.addGap(VERTICAL_GAP)
									.addGroup(
											gl_jpRicevute.createParallelGroup(Alignment.LEADING)
													.addComponent(lblProtocolloRicevutaSingola).addComponent(lblProgrRicevutaSingola))
									.addGroup(
											gl_jpRicevute.createParallelGroup(Alignment.LEADING)
													.addComponent(txtProtocolloRicevutaSingola, GroupLayout.PREFERRED_SIZE, -1,
															GroupLayout.PREFERRED_SIZE)
													.addComponent(txtProgrRicevutaSingola, GroupLayout.PREFERRED_SIZE, -1,
															GroupLayout.PREFERRED_SIZE)).addGap(24).addComponent(esito).addGap(24)
									.addGroup(gl_jpRicevute.createParallelGroup(Alignment.BASELINE).addComponent(btnEsegui)
											.addComponent(btnLog)).addGap(41)
					// FINE RICEVUTE
					));

			JLabel lblDaElaborare = new JLabel("Indicare il nome della cartella contenente i file di ricevute elaborate (estensione 'p7m')");
			lblDaElaborare.setFont(new Font("Tahoma", Font.BOLD, 11));

			txtElaborate = new JTextField();
			txtElaborate.setEditable(false);
			txtElaborate.setColumns(10);
			// Prefilled from the saved configuration without a trailing separator; setText runs
			// before the listener is attached, so the prefill alone does not touch isToBeSaved.
			txtElaborate.setText(PathString.removeFileSeparetorAtEnd(config.getElaborateDirPath()));
			txtElaborate.getDocument().addDocumentListener(new DocumentListener() {
				public void removeUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				public void insertUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				public void changedUpdate(DocumentEvent e) {
				}
			});

			JLabel lblElaborati = new JLabel("Indicare il nome della cartella contenente i file di ricevute in pdf");
			lblElaborati.setFont(new Font("Tahoma", Font.BOLD, 11));

			txtPdf = new JTextField();
			txtPdf.setEditable(false);
			txtPdf.setColumns(10);
			// Same prefill and tracking for the PDF folder.
			txtPdf.setText(PathString.removeFileSeparetorAtEnd(config.getPdfDirPath()));
			txtPdf.getDocument().addDocumentListener(new DocumentListener() {
				public void removeUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				public void insertUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				public void changedUpdate(DocumentEvent e) {
				}
			});

			JLabel lblEsiti = new JLabel("Indicare il nome della cartella contenente i file di esito");
			lblEsiti.setFont(new Font("Tahoma", Font.BOLD, 11));

			txtEsiti = new JTextField();
			txtEsiti.setEditable(false);
			txtEsiti.setColumns(10);
			// Same prefill and tracking for the esiti folder, which, unlike the other two, may be
			// empty when the settings are applied.
			txtEsiti.setText(PathString.removeFileSeparetorAtEnd(config.getEsitiDirPath()));
			txtEsiti.getDocument().addDocumentListener(new DocumentListener() {
				public void removeUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				public void insertUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				public void changedUpdate(DocumentEvent e) {
				}
			});

			// Each folder Sfoglia accepts directories only and writes the chosen absolute path
			// into its field; this one fills txtEsiti.
			JButton btnSfogliaEsiti = new JButton("Sfoglia");
			btnSfogliaEsiti.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					JFileChooser fc = new JFileChooser();
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					int returnVal = fc.showOpenDialog(frmMF);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						txtEsiti.setText(file.getAbsolutePath());
						isToBeSaved = true;
					}
				}
			});

			// Despite the button's name, this one fills txtPdf, the PDF folder.
			JButton btnSfogliaElaborati = new JButton("Sfoglia");
			btnSfogliaElaborati.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					JFileChooser fc = new JFileChooser();
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					int returnVal = fc.showOpenDialog(frmMF);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						txtPdf.setText(file.getAbsolutePath());
						isToBeSaved = true;
					}
				}
			});

			// Fills txtElaborate, the folder of .p7m receipt files.
			JButton btnSfogliaDaElaborare = new JButton("Sfoglia");
			btnSfogliaDaElaborare.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					JFileChooser fc = new JFileChooser();
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					int returnVal = fc.showOpenDialog(frmMF);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						txtElaborate.setText(file.getAbsolutePath());
						isToBeSaved = true;
					}
				}
			});

			JButton btnApplicaModifiche = new JButton("Applica modifiche");
			btnApplicaModifiche.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					boolean hasError = false;
					
					// The log button is disabled on every click, whether or not the settings are
					// then saved.
					btnLog.setEnabled(false);
					
					// The two receipt folders are required; the esiti folder is not checked here.
					if (!txtElaborate.getText().equals("") && !txtPdf.getText().equals("")) {
						if (rbRicevutaFile.isSelected() || rbRicevutaSingola.isSelected() || rbRicevutaElenco.isSelected() || rbRicevutaCompleta.isSelected()) {

							// controllo per Ricevuta Singola 
							if (rbRicevutaSingola.isSelected()) {
								// StringUtils.isEmpty rejects only null and "", so a field of
								// spaces counts as filled and is left to the Controllo checks
								// below.
								if (!StringUtils.isEmpty(txtCFRicevutaSingola.getText()) 
										&& !StringUtils.isEmpty(txtProtocolloRicevutaSingola.getText())
										&& !StringUtils.isEmpty(txtProgrRicevutaSingola.getText()) 
										&& !StringUtils.isEmpty(txtPathRicevutaSingola.getText()) ) {
									
									// The checks run in this order and stop at the first failure,
									// so one error is reported per click: the file exists, then
									// codice fiscale, protocollo and progressivo.
									if (!Controllo.isFile(txtPathRicevutaSingola.getText())) {
										textAreaMessaggi.setText("ERRORE: il file non esiste");
										esito.setText("ERRORE: il file non esiste");
										esito.setForeground(Color.RED);
										logger.log("ERRORE: il file non esiste");
										hasError = true;										
									} 
									else if (!Controllo.isValidCF(txtCFRicevutaSingola.getText())) {
										textAreaMessaggi.setText("ERRORE: il codice fiscale non è corretto");
										esito.setText("ERRORE: il codice fiscale non è corretto");
										esito.setForeground(Color.RED);	
										logger.log("ERRORE: il codice fiscale non è corretto");
										hasError = true;									
									} 
									else if (!Controllo.isValidProtocollo(txtProtocolloRicevutaSingola.getText())) {
										textAreaMessaggi.setText("ERRORE: il protocollo non è corretto");
										esito.setText("ERRORE: il protocollo non è corretto");
										esito.setForeground(Color.RED);
										logger.log("ERRORE: il protocollo non è corretto");
										hasError = true;
									} 
									else if (!Controllo.isValidProgressivo(txtProgrRicevutaSingola.getText())) {
										textAreaMessaggi.setText("ERRORE: il progressivo non è corretto");
										esito.setText("ERRORE: il progressivo non è corretto");
										esito.setForeground(Color.RED);
										logger.log("ERRORE: il progressivo non è corretto");
										hasError = true;
									} 								
								} 
								else {
									esito.setText("ERRORE: Se si seleziona RICEVUTA SINGOLA è obbligatorio compilare tutti i campi");
									esito.setForeground(Color.RED);
									textAreaMessaggi.setText("ERRORE: Se si seleziona RICEVUTA SINGOLA è obbligatorio compilare tutti i campi");
									logger.log("ERRORE: Se si seleziona RICEVUTA SINGOLA è obbligatorio compilare tutti i campi");
									hasError = true;
								}
							}
							
							// The other receipt types skip the checks and save at once; their
							// single-receipt fields are empty here because selecting those types
							// clears them.
							if (!hasError) {

								// Positional array for aggiornaFile: 0 receipt folder, 1 PDF
								// folder, 2 esiti folder, 3 type code, 4 receipt path, 5 codice
								// fiscale, 6 protocollo, 7 progressivo. The order must match the
								// one aggiornaFile reads.
								String[] arg = new String[8];
								arg[0] = txtElaborate.getText();
								arg[1] = txtPdf.getText();
								arg[2] = txtEsiti.getText();
								arg[3] = tipoOperazione;
								arg[4] = txtPathRicevutaSingola.getText();
								arg[5] = txtCFRicevutaSingola.getText();
								arg[6] = txtProtocolloRicevutaSingola.getText();
								arg[7] = txtProgrRicevutaSingola.getText();
								try {
									config.aggiornaFile(arg);
									// The only place the flag is cleared, and only after the write
									// returned; if aggiornaFile throws, the form stays unapplied
									// and Esegui keeps refusing.
									isToBeSaved = false;
									textAreaMessaggi.setText("I FILE DI CONFIGURAZIONE SONO STATI MODIFICATI CON SUCCESSO");
									esito.setText("I FILE DI CONFIGURAZIONE SONO STATI MODIFICATI CON SUCCESSO");
									esito.setForeground(Color.BLUE);
									logger.log("I FILE DI CONFIGURAZIONE SONO STATI MODIFICATI CON SUCCESSO");
								} 
								catch (Exception e) {
									textAreaMessaggi.setText("Errore nell'aggiornamento."+ e.getMessage());
									esito.setText("Errore nell'aggiornamento.");
									esito.setForeground(Color.RED);
									logger.log("Errore nell'aggiornamento."+ e.getMessage());
								}
							}
						} 
						else {
							textAreaMessaggi.setText("ERRORE: selezionare il tipo di operazione");
							esito.setText("ERRORE: selezionare il tipo di operazione");
							esito.setForeground(Color.RED);
							logger.log("ERRORE: selezionare il tipo di operazione");
							hasError = true;
						}
					} 
					else {
						textAreaMessaggi.setText("ERRORE: Campi mancanti nella configurazione");
						esito.setText("ERRORE: Campi mancanti nella configurazione");
						esito.setForeground(Color.RED);
						logger.log("ERRORE: Campi mancanti nella configurazione");
						hasError = true;
					}
				}
			});

			JLabel lblOperazioni = new JLabel("Scegliere il tipo di ricevuta");
			lblOperazioni.setFont(new Font("Tahoma", Font.BOLD, 11));

			rbRicevutaFile = new JRadioButton("RICEVUTA FILE");
			rbRicevutaFile.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent event) {
					if (rbRicevutaFile.isSelected()) {
						isToBeSaved = true;
						// This type clears the path, which also marks the form unapplied. It
						// empties and locks the three single-receipt fields and disables their
						// Sfoglia button.
						tipoOperazione = RICEVUTA_FILE;
						// ciancio variabili
						txtPathRicevutaSingola.setText("");
						txtCFRicevutaSingola.setEditable(false);
						txtCFRicevutaSingola.setText("");
						txtProtocolloRicevutaSingola.setEditable(false);
						txtProtocolloRicevutaSingola.setText("");
						txtProgrRicevutaSingola.setEditable(false);
						txtProgrRicevutaSingola.setText("");
						btnSfogliaRicevuteSingole.setEnabled(false);
					}
				}
			});
			// Adding each radio button to btnGroup keeps at most one type selected.
			btnGroup.add(rbRicevutaFile);

			rbRicevutaSingola = new JRadioButton("RICEVUTA SINGOLA");
			rbRicevutaSingola.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent event) {
					if (rbRicevutaSingola.isSelected()) {
						isToBeSaved = true;
						// Clears the chosen path and unlocks the three detail fields and the
						// Sfoglia button; those fields keep any text they already held.
						tipoOperazione = RICEVUTA_SINGOLA;

						// ciancio variabili
						txtPathRicevutaSingola.setText("");
						// attivo le variabili
						txtCFRicevutaSingola.setEditable(true);
						txtProtocolloRicevutaSingola.setEditable(true);
						txtProgrRicevutaSingola.setEditable(true);
						btnSfogliaRicevuteSingole.setEnabled(true);
					}
				}
			});
			btnGroup.add(rbRicevutaSingola);

			rbRicevutaElenco = new JRadioButton("RICEVUTA ELENCO");
			rbRicevutaElenco.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent event) {
					if (rbRicevutaElenco.isSelected()) {
						isToBeSaved = true;
						// Same clearing and locking as RICEVUTA FILE, with the list code.
						tipoOperazione = ELENCO_RICEVUTA;

						// ciancio variabili
						txtPathRicevutaSingola.setText("");
						// disabilito le variabili
						txtCFRicevutaSingola.setEditable(false);
						txtCFRicevutaSingola.setText("");
						txtProtocolloRicevutaSingola.setEditable(false);
						txtProtocolloRicevutaSingola.setText("");
						txtProgrRicevutaSingola.setEditable(false);
						txtProgrRicevutaSingola.setText("");
						btnSfogliaRicevuteSingole.setEnabled(false);
					}
				}
			});
			btnGroup.add(rbRicevutaElenco);

			rbRicevutaCompleta = new JRadioButton("RICEVUTA COMPLETA");
			rbRicevutaCompleta.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent event) {
					if (rbRicevutaCompleta.isSelected()) {
						isToBeSaved = true;
						// Same clearing and locking as RICEVUTA FILE, with the complete-receipt
						// code.
						tipoOperazione = RICEVUTA_COMPLETA;

						// ciancio variabili
						txtPathRicevutaSingola.setText("");
						// disabilito le variabili
						txtCFRicevutaSingola.setEditable(false);
						txtCFRicevutaSingola.setText("");
						txtProtocolloRicevutaSingola.setEditable(false);
						txtProtocolloRicevutaSingola.setText("");
						txtProgrRicevutaSingola.setEditable(false);
						txtProgrRicevutaSingola.setText("");
						btnSfogliaRicevuteSingole.setEnabled(false);
					}
				}
			});
			btnGroup.add(rbRicevutaCompleta);

			// Settings panel, horizontally: the three folder fields grow from 756 pixels, each
			// followed by an 18-pixel gap and its Sfoglia button, with a 26-pixel right margin.
			// The folder labels are 577 pixels wide and the type label 200. The four radio buttons
			// share one row at 200, 200, 200 and 256 pixels.
			GroupLayout gl_panel_fieldset = new GroupLayout(panel_fieldset);
			gl_panel_fieldset
					.setHorizontalGroup(gl_panel_fieldset
							.createParallelGroup(Alignment.LEADING)
							.addGroup(
									gl_panel_fieldset
											.createSequentialGroup()
											.addContainerGap()
											.addGroup(
													gl_panel_fieldset
															.createParallelGroup(Alignment.LEADING)
															.addGroup(
																	gl_panel_fieldset
																			.createSequentialGroup()
																			.addGroup(
																					gl_panel_fieldset
																							.createParallelGroup(
																									Alignment.TRAILING)
																							.addGroup(
																									gl_panel_fieldset
																											.createSequentialGroup()
																											.addComponent(
																													txtElaborate,
																													GroupLayout.DEFAULT_SIZE,
																													756,
																													Short.MAX_VALUE)
																											.addGap(18)
																											.addComponent(
																													btnSfogliaDaElaborare))
																							.addGroup(
																									gl_panel_fieldset
																											.createSequentialGroup()
																											.addComponent(
																													txtPdf,
																													GroupLayout.DEFAULT_SIZE,
																													756,
																													Short.MAX_VALUE)
																											.addGap(18)
																											.addComponent(
																													btnSfogliaElaborati))
																							.addGroup(
																									gl_panel_fieldset
																											.createSequentialGroup()
																											.addComponent(
																													txtEsiti,
																													GroupLayout.DEFAULT_SIZE,
																													756,
																													Short.MAX_VALUE)
																											.addGap(18)
																											.addComponent(
																													btnSfogliaEsiti)))
																			.addGap(26))
															.addGroup(
																	gl_panel_fieldset
																			.createSequentialGroup()
																			.addComponent(
																					lblOperazioni,
																					GroupLayout.PREFERRED_SIZE,
																					200,
																					GroupLayout.PREFERRED_SIZE)
																			.addContainerGap(665, Short.MAX_VALUE))
															.addGroup(
																	gl_panel_fieldset
																			.createSequentialGroup()
																			.addComponent(lblDaElaborare,
																					GroupLayout.PREFERRED_SIZE, 577,
																					GroupLayout.PREFERRED_SIZE)
																			.addContainerGap(288, Short.MAX_VALUE))
															.addGroup(
																	gl_panel_fieldset
																			.createSequentialGroup()
																			.addComponent(lblElaborati,
																					GroupLayout.PREFERRED_SIZE, 577,
																					GroupLayout.PREFERRED_SIZE)
																			.addContainerGap(288, Short.MAX_VALUE))
															.addGroup(
																	gl_panel_fieldset
																			.createSequentialGroup()
																			.addComponent(lblEsiti,
																					GroupLayout.PREFERRED_SIZE, 577,
																					GroupLayout.PREFERRED_SIZE)
																			.addContainerGap(288, Short.MAX_VALUE))
															.addGroup(
																	gl_panel_fieldset
																			.createSequentialGroup()
																			.addComponent(btnApplicaModifiche)
																			.addContainerGap(750, Short.MAX_VALUE))
															.addGroup(
																	gl_panel_fieldset
																			.createSequentialGroup()
																			.addComponent(rbRicevutaFile,
																					GroupLayout.PREFERRED_SIZE, 200,
																					GroupLayout.PREFERRED_SIZE)
																			.addPreferredGap(ComponentPlacement.RELATED)
																			.addComponent(rbRicevutaSingola,
																					GroupLayout.PREFERRED_SIZE, 200,
																					GroupLayout.PREFERRED_SIZE)
																			.addPreferredGap(
																					ComponentPlacement.UNRELATED)
																			.addComponent(rbRicevutaElenco,
																					GroupLayout.PREFERRED_SIZE, 200,
																					GroupLayout.PREFERRED_SIZE)
																			.addPreferredGap(ComponentPlacement.RELATED)
																			.addComponent(rbRicevutaCompleta,
																					GroupLayout.PREFERRED_SIZE, 256, 
																					GroupLayout.PREFERRED_SIZE)
																			.addContainerGap(7, Short.MAX_VALUE)
																			))));
			// Vertically: each folder label sits above its field and button, with the field
			// dropped 1 pixel to line up with the button. Below come the type label and a gap that
			// stretches from 10 pixels to take spare height inside the 271-pixel panel. The radio
			// row shares a baseline, and the apply button comes last.
			gl_panel_fieldset
					.setVerticalGroup(gl_panel_fieldset
							.createParallelGroup(Alignment.TRAILING)
							.addGroup(
									Alignment.LEADING,
									gl_panel_fieldset
											.createSequentialGroup()
											.addGap(15)
											.addComponent(lblDaElaborare)
											.addPreferredGap(ComponentPlacement.UNRELATED)
											.addGroup(
													gl_panel_fieldset
															.createParallelGroup(Alignment.LEADING)
															.addComponent(btnSfogliaDaElaborare)
															.addGroup(
																	gl_panel_fieldset
																			.createSequentialGroup()
																			.addGap(1)
																			.addComponent(txtElaborate,
																					GroupLayout.PREFERRED_SIZE, -1,
																					GroupLayout.PREFERRED_SIZE)))
											.addGap(8).addComponent(lblElaborati)
											.addPreferredGap(ComponentPlacement.UNRELATED)
											.addGroup(
													gl_panel_fieldset
															.createParallelGroup(Alignment.LEADING)
															.addGroup(
																	gl_panel_fieldset
																			.createSequentialGroup()
																			.addGap(1)
																			.addComponent(txtPdf,
																					GroupLayout.PREFERRED_SIZE, -1,
																					GroupLayout.PREFERRED_SIZE))
															.addComponent(btnSfogliaElaborati)).addGap(13)
											.addComponent(lblEsiti)
											.addPreferredGap(ComponentPlacement.RELATED)
											.addGroup(
													gl_panel_fieldset
															.createParallelGroup(Alignment.LEADING)
															.addGroup(
																	gl_panel_fieldset
																			.createSequentialGroup()
																			.addGap(1)
																			.addComponent(txtEsiti,
																					GroupLayout.PREFERRED_SIZE, -1,
																					GroupLayout.PREFERRED_SIZE))
															.addComponent(btnSfogliaEsiti))
											.addPreferredGap(ComponentPlacement.UNRELATED)
											.addComponent(lblOperazioni)
											.addPreferredGap(ComponentPlacement.RELATED, 10, Short.MAX_VALUE)
											.addGroup(
													gl_panel_fieldset
															.createParallelGroup(Alignment.BASELINE)
															.addComponent(rbRicevutaFile).addComponent(rbRicevutaSingola)
															.addComponent(rbRicevutaElenco)
															.addComponent(rbRicevutaCompleta))
											.addPreferredGap(ComponentPlacement.RELATED)
											.addComponent(btnApplicaModifiche).addContainerGap()));
			// Each GroupLayout was built for its own container and is set on that same container
			// once all its components exist.
			panel_fieldset.setLayout(gl_panel_fieldset);
			
			jpRicevute.setLayout(gl_jpRicevute);

		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

	} // closed constructor
} //closed class
