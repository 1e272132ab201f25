/*
 * Builds a Swing window with one "Autentica" tab in which the user sets four folder paths held by
 * AutenticaConfig, saves them, enters a password and starts a RunAutentica run, then opens that
 * run's log file in a separate window. The four path fields are read-only and change only through
 * their folder choosers. Any change sets the shared isToBeSaved flag, which blocks the Esegui
 * handler until Applica modifiche writes the paths and clears it. Esegui creates runAutentica, and
 * the Visualizza esito button, enabled only after Esegui has created it, reads the log path from
 * it. The settings rows start hidden, and the checkbox toggles them through nascondiVoci.
 */
package it.talvalix.telematici.multifile.test;

import it.talvalix.telematici.multifile.Application;
import it.talvalix.telematici.multifile.RunAutentica;
import it.talvalix.telematici.multifile.autentica.AutenticaConfig;
import it.talvalix.telematici.multifile.utility.LogUtil;
import it.talvalix.telematico.validators.PasswordValidator;
import it.talvalix.telematici.multifile.utility.PathString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Although the class extends JFrame, every component is added to the separate jFrame field, and
 * main sizes and shows that field rather than the instance itself.
 */
public class testAutentica extends JFrame {

	private JPanel contentPane;
	/**
	 * Pixel gap used in the settings panel's vertical layout between one folder's field row and
	 * the next folder's label.
	 */
	private static final int VERTICAL_GAP = 12;
	private JPanel jpAutentica;
	/**
	 * Alias of jFrame, used as the parent of the folder chooser dialogs so they open over the
	 * window that is actually shown.
	 */
	private JFrame frmMF;
	private JTextField txtDaAutent, txtAutent, txtEsiti, txtCertifAutentica;
	private JTextArea textAreaMessaggi;
	private JPasswordField txtPswAutentica;
	/**
	 * Single-line status label below the password row; each handler sets its text, in blue for
	 * progress or success and in red for errors and warnings.
	 */
	private JLabel esito;
	/**
	 * Logger for this window's own messages, separate from the logger owned by runAutentica, whose
	 * file Visualizza esito displays.
	 */
	private LogUtil logger = null;
	private AutenticaConfig config;
	private String applicationPath;
	/**
	 * Dirty flag: any insert or remove on the four path fields' documents sets it, only a
	 * successful aggiornaFile clears it, and Esegui checks it before anything else.
	 */
	private boolean isToBeSaved = false;
	private JButton btnLog;
	/**
	 * Replaced by a new window on each Visualizza esito click, so earlier log windows stay open
	 * independently until the user closes them.
	 */
	private JFrame frameLog;
	/**
	 * Null until an Esegui click passes the password and configuration checks; btnLog reads its
	 * logger, and btnLog is enabled only in the branches that run after this field is assigned.
	 */
	protected RunAutentica runAutentica;

	/**
	 * The window actually shown: the tabbed pane goes into its content pane in the constructor,
	 * and main sizes and displays it.
	 */
	private JFrame jFrame = new JFrame();

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The window is built and shown on the event dispatch thread, as Swing requires for
		// creating and changing components.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					testAutentica frame = new testAutentica();
					Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
					int width = (int) screensize.getWidth();
					int height = (int) screensize.getHeight();
					frame.jFrame.setSize(width, height);
					// Because the size equals the screen size, the centring formula gives the
					// origin: on a 1920x1080 screen, 1920/2 - 1920/2 = 0 and 1080/2 - 1080/2 = 0.
					frame.jFrame.setLocation(screensize.width / 2 - frame.jFrame.getSize().width / 2, screensize.height / 2 - frame.jFrame.getSize().height / 2);
					// Closing the main window ends the whole program, while the log windows use
					// DISPOSE_ON_CLOSE and close on their own.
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
	public testAutentica() {
		// Any exception during construction is only printed, leaving the window with whatever
		// components were built before it.
		try {
			logger = new LogUtil();
			frmMF = jFrame;

			//Inizializzazione del contenuto del form di configurazione e recupero del path base dell'applicazione
			this.config = new AutenticaConfig();			
			
			JTabbedPane tabbedPane = new JTabbedPane();
			tabbedPane.setAutoscrolls(true);
			esito = new JLabel();
			esito.setFont(new Font("Tahoma", Font.BOLD, 11));
		
			Application app = Application.getInstance();
			// applicationPath is later joined directly with "log" to name the log folder in
			// messages, and no separator is inserted between them by this code.
			this.applicationPath = app.getPath();

			//JPanel per il tab Autentica
			jpAutentica = new JPanel();
			// The tab's content is jpAutentica, which gets its GroupLayout at the end of the
			// constructor.
			tabbedPane.addTab("Autentica", null, jpAutentica, null);
			jFrame.getContentPane().add(tabbedPane);
	
			JPanel panel_fieldset = new JPanel();
			// A black line border frames the settings rows, which sit in panel_fieldset inside the
			// tab.
			panel_fieldset.setBorder(BorderFactory.createLineBorder(Color.black));
		
			//Label, JTextBox e Button per la cartella dei file da autenticare
			JLabel lblDaAutent = new JLabel("Indicare il nome della cartella contenente i file da autenticare");
			lblDaAutent.setFont(new Font("Tahoma", Font.BOLD, 11));
		
			txtDaAutent = new JTextField();
			// Not editable, so the path changes only through the Sfoglia chooser below, and only
			// chooser picks can set the dirty flag.
			txtDaAutent.setEditable(false);
			txtDaAutent.setColumns(10);
			// The saved value is filled in before the listener is attached, so this first setText
			// does not mark the form as changed.
			txtDaAutent.setText(PathString.removeFileSeparetorAtEnd(config.getDaAutenticareDirPath()));
			// setText replaces the document content with a remove followed by an insert, so each
			// chooser pick sets isToBeSaved, even a pick of the same folder; attribute-only
			// changedUpdate events are ignored.
			txtDaAutent.getDocument().addDocumentListener(new DocumentListener() {
	
				public void changedUpdate(DocumentEvent e) {
	
				}
	
				public void removeUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}
	
				public void insertUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}
			});
		
			JButton btnSfogliaDaAutent = new JButton("Sfoglia");
	
			//Gestione dell'azione di cliccare sul pulsante sfoglia della cartella dei file da autenticare
			btnSfogliaDaAutent.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent event) {
					// A new chooser is built on each click, so it opens in the chooser's default
					// directory, not at the path currently in the field.
					JFileChooser fc = new JFileChooser();
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					int returnVal = fc.showOpenDialog(frmMF);
	
					// Cancelling or closing the dialog returns another value, which leaves both
					// the field and the dirty flag unchanged.
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						txtDaAutent.setText(file.getAbsolutePath());
					}
				}
			});
		
			
			//Label, JTextBox e Button per la cartella dei file autenticati
			JLabel lblAutent = new JLabel("Indicare il nome della cartella contenente i file autenticati");
			lblAutent.setFont(new Font("Tahoma", Font.BOLD, 11));
		
			txtAutent = new JTextField();
			txtAutent.setEditable(false);
			txtAutent.setColumns(10);
			// Same order as the first folder: the field is filled from config first and the
			// dirty-flag listener is attached afterwards.
			txtAutent.setText(PathString.removeFileSeparetorAtEnd(config.getAutenticatiDirPath()));
			txtAutent.getDocument().addDocumentListener(new DocumentListener() {
	
				public void changedUpdate(DocumentEvent e) {
	
				}
	
				public void removeUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}
	
				public void insertUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}
			});
		
			JButton btnSfogliaAutent = new JButton("Sfoglia");
	
			//Gestione dell'azione di cliccare sul pulsante sfoglia della cartella dei file autenticati
			btnSfogliaAutent.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent event) {
					JFileChooser fc = new JFileChooser();
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					int returnVal = fc.showOpenDialog(frmMF);
	
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						txtAutent.setText(file.getAbsolutePath());
					}
				}
			});
			
			
			//Label, JTextBox e Button per la cartella di esito
			JLabel lblEsiti = new JLabel("Indicare il nome della cartella contenente i file di esito");
			lblEsiti.setFont(new Font("Tahoma", Font.BOLD, 11));
		
			txtEsiti = new JTextField();
			txtEsiti.setEditable(false);
			txtEsiti.setColumns(10);
			// Filled before its listener is attached, like the other path fields, so loading the
			// saved value does not set isToBeSaved.
			txtEsiti.setText(PathString.removeFileSeparetorAtEnd(config.getEsitiDirPath()));
			txtEsiti.getDocument().addDocumentListener(new DocumentListener() {
	
				public void changedUpdate(DocumentEvent e) {
	
				}
	
				public void removeUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}
	
				public void insertUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}
			});
	
			JButton btnSfogliaEsiti = new JButton("Sfoglia");
	
			/*
			 * Gestione dell'azione di cliccare sul pulsante sfoglia per le cartelle di
			 * esito
			 */
			btnSfogliaEsiti.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent event) {
					JFileChooser fc = new JFileChooser();
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					int returnVal = fc.showOpenDialog(frmMF);
	
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						txtEsiti.setText(file.getAbsolutePath());
					}
				}
			});
		
			
			//Label, JTextBox e Button per la cartella dei certificati
			JLabel lblCertif = new JLabel("Indicare il nome della cartella contenente i certificati di firma (UTEF.P12) e di " + 
					"cifra (UTEC.P12) ");
			lblCertif.setFont(new Font("Tahoma", Font.BOLD, 11));
		
			txtCertifAutentica = new JTextField();
			txtCertifAutentica.setEditable(false);
			txtCertifAutentica.setColumns(10);
			// Filled before its listener is attached, so only a later chooser pick marks the
			// certificate folder as changed.
			txtCertifAutentica.setText(PathString.removeFileSeparetorAtEnd(config.getCertifDirPath()));
			txtCertifAutentica.getDocument().addDocumentListener(new DocumentListener() {
	
				public void changedUpdate(DocumentEvent e) {
	
				}
	
				public void removeUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}
	
				public void insertUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}
			});
		
			JButton btnSfogliaCertif = new JButton("Sfoglia");
	
			//Gestione dell'azione di cliccare sul pulsante sfoglia della cartella dei certificati
			btnSfogliaCertif.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent event) {
					JFileChooser fc = new JFileChooser();
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					int returnVal = fc.showOpenDialog(frmMF);
	
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						txtCertifAutentica.setText(file.getAbsolutePath());
					}
				}
			});
	
			//Pulsante per l'applicazione delle modifiche
			JButton btnApplicaModifiche = new JButton("Applica modifiche");
	
			//Gestione dell'azione di cliccare sul pulsante applica modifiche
			btnApplicaModifiche.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent event) {
					// Disabled first, so after a save the previous run's log stays out of reach
					// until Esegui runs again; nothing in this handler enables it.
					btnLog.setEnabled(false);
					try {
						// Array order is source folder, authenticated folder, certificates,
						// outcomes. This differs from the on-screen order, where outcomes come
						// before certificates, so aggiornaFile receives the certificate path at
						// index 2 and the outcomes path at index 3.
						String[] arg = new String[4];
						arg[0] = txtDaAutent.getText();
						arg[1] = txtAutent.getText();
						arg[2] = txtCertifAutentica.getText();
						arg[3] = txtEsiti.getText();
	
						config.aggiornaFile(arg);
						// Cleared only after aggiornaFile returns normally; after an IOException
						// the flag stays true and Esegui keeps refusing to run.
						isToBeSaved = false;
						// setText replaces the whole message area here, while Esegui's progress
						// messages are appended.
						textAreaMessaggi.setText("\nI file di configurazione sono stati modificati con successo.");
						esito.setText("I file di configurazione sono stati modificati con successo.");
						esito.setForeground(Color.BLUE);
						logger.log("\nI file di configurazione sono stati modificati con successo.");
					} catch (IOException ioe) {
						textAreaMessaggi.setText(new StringBuilder().append("\nErrore nell'aggiornamento.").append(ioe.getMessage()).toString());
						esito.setText("Errore nell'aggiornamento.");
						esito.setForeground(Color.RED);
						logger.log(new StringBuilder().append("\nErrore nell'aggiornamento.").append(ioe.getMessage()).toString());
					}
				}
			});
	
			//Ceckbox per nascondere e visualizzare il contenuto delle impostazioni
			JCheckBox checkImpostazioni = new JCheckBox();
			// Called once at build time so the settings rows start hidden, which matches the
			// checkbox starting unselected.
			nascondiVoci(checkImpostazioni, btnApplicaModifiche, lblDaAutent, lblAutent, lblEsiti, lblCertif, btnSfogliaDaAutent,
					btnSfogliaAutent, btnSfogliaEsiti, btnSfogliaCertif);

			checkImpostazioni.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent event) {
					// Unselected hides the rows through nascondiVoci, and selected shows them with
					// the mirror set of calls, so both branches must list the same components.
					JCheckBox check = (JCheckBox) event.getSource();
					if (!check.isSelected()) {
						nascondiVoci(checkImpostazioni, btnApplicaModifiche, lblDaAutent, lblAutent, lblEsiti, lblCertif, btnSfogliaDaAutent,
								btnSfogliaAutent, btnSfogliaEsiti, btnSfogliaCertif);
					} else {
						checkImpostazioni.setText("Nascondi Impostazioni");
		
						btnApplicaModifiche.setVisible(true);
		
						lblDaAutent.setVisible(true);
						txtDaAutent.setVisible(true);
						btnSfogliaDaAutent.setVisible(true);

						lblAutent.setVisible(true);
						txtAutent.setVisible(true);
						btnSfogliaAutent.setVisible(true);
		
						lblEsiti.setVisible(true);
						txtEsiti.setVisible(true);
						btnSfogliaEsiti.setVisible(true);
		
						lblCertif.setVisible(true);
						txtCertifAutentica.setVisible(true);
						btnSfogliaCertif.setVisible(true);
					}
				}
			});
		
			//Pulsante di visualizzazione del log
			btnLog = new JButton("Visualizza esito");
			btnLog.setAlignmentX(Component.CENTER_ALIGNMENT);
			btnLog.setEnabled(false);
			btnLog.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent event) {
					// A new log window is built on every click, before the file check, so when the
					// log file is missing the window is created but never shown.
					frameLog = new JFrame("Log - Autentica");
					JPanel panelLog = new JPanel();
					frameLog.getContentPane().add(panelLog, BorderLayout.CENTER);
		
					final JTextArea textarea = new JTextArea(28, 70);
					textarea.setLineWrap(true);
					textarea.setWrapStyleWord(true);
					textarea.setEditable(false);
					JScrollPane scroll = new JScrollPane(textarea);
					scroll.setVisible(true);
					panelLog.add(scroll);
		
					// runAutentica is non-null here because btnLog becomes enabled only after
					// Esegui has assigned it.
					File file = new File(runAutentica.getLogger().getFilePath());
					if (file.exists()) {
		
						try {
							FileReader reader = new FileReader(runAutentica.getLogger().getFilePath());
							BufferedReader br = new BufferedReader(reader);
							// read loads the whole log file into the text area as a single
							// document, which replaces any prior content.
							textarea.read(br, null);
							br.close();
							textarea.requestFocus();
	
							frameLog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
							frameLog.setResizable(false);
							frameLog.setSize(800, 500);
							Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
							// Centres the 800x500 window: on a 1920x1080 screen, x = (1920 - 800)
							// / 2 = 560 and y = (1080 - 500) / 2 = 290.
							int x = (int) ((dimension.getWidth() - frameLog.getWidth()) / 2);
							int y = (int) ((dimension.getHeight() - frameLog.getHeight()) / 2);
							frameLog.setLocation(x, y);
							frameLog.setVisible(true);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				}
			});
	
			//Label, JTextBox e Button per l'inserimento della password
			JLabel lblPassword = new JLabel("Inserire la password dell'ambiente di sicurezza");
			lblPassword.setFont(new Font("Tahoma", Font.BOLD, 11));
	
			txtPswAutentica = new JPasswordField();
			txtPswAutentica.setColumns(10);		
			JButton btnEsegui = new JButton("Esegui");
	
			//Gestione dell'azione di cliccare sul pulsante Esegui
			btnEsegui.addActionListener(new ActionListener() {
	
				public void actionPerformed(ActionEvent event) {
					// Unsaved path changes block the run entirely: the password is not read and no
					// run is created, and the final else branch reports the warning.
					if (!isToBeSaved) {
						try {
							// A password that PasswordValidator rejects throws
							// IllegalArgumentException, and the outer handler catches it, shows
							// the message and disables btnLog.
							if (!PasswordValidator.isCorrect(txtPswAutentica.getText())) {
								throw new IllegalArgumentException("ERRORE: Verificare la correttezza della password.");
							}
							// The validated text is upper-cased before it is passed to avvia, so
							// the case the user typed does not reach the run.
							String password = txtPswAutentica.getText().toUpperCase();
		
							// isCorrectParameters chooses between starting the run and the error
							// branch that asks the user to apply the configuration.
							if (config.isCorrectParameters()) {
								textAreaMessaggi.append("\nPredisposizione in corso...");
								esito.setText("Predisposizione in corso...");
								esito.setForeground(Color.BLUE);
								logger.log("\nPredisposizione in corso...");
								// A fresh RunAutentica for each run replaces the previous instance
								// and its logger, so Visualizza esito always shows the latest
								// run's log.
								runAutentica = new RunAutentica();
								// Sets the wait cursor on the tab before avvia, and both the
								// success path and the failure path set the default cursor back.
								jpAutentica.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

								try {
									// avvia runs inside this handler on the event dispatch thread,
									// so the window stays busy until it returns; it is given
									// textAreaMessaggi along with the upper-cased password.
									runAutentica.avvia(password, textAreaMessaggi);
									jpAutentica.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
									textAreaMessaggi.append(new StringBuilder().append("\nIl log dell'elaborazione e' disponibile nella cartella ")
											.append(applicationPath).append("log").toString());
									esito.setText(new StringBuilder().append("Il log dell'elaborazione e' disponibile nella cartella ")
											.append(applicationPath).append("log").toString());
									esito.setForeground(Color.BLUE);

									logger.log(new StringBuilder().append("\nIl log dell'elaborazione e' disponibile nella cartella ")
											.append(applicationPath).append("log").toString());
									btnLog.setEnabled(true);
								} catch (Throwable e) {
									esito.setText(e.getMessage());
									esito.setForeground(Color.RED);
									jpAutentica.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
									
									logger.log(
											new StringBuilder().append("\nIl log dell'elaborazione e' disponibile nella cartella ")
													.append(applicationPath).append("log").toString());
											btnLog.setEnabled(true);
								}
							}
							else {
								// Both the message area and the status label show the same text,
								// and the log button is disabled because no run was created.
								textAreaMessaggi.setText("ERRORE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
								esito.setText("ERRORE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
								esito.setForeground(Color.RED);
									
								logger.log("ERRORE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
								btnLog.setEnabled(false);
							}
								
						} catch (IllegalArgumentException iae) {
							esito.setText(iae.getMessage());
							esito.setForeground(Color.RED);
		
							textAreaMessaggi.setText(new StringBuilder().append("\n").append(iae.getMessage()).toString());
							logger.log(new StringBuilder().append("\n").append(iae.getMessage()).toString());
							btnLog.setEnabled(false);
						}
					} else {
						// ATTENZIONE rather than ERRORE marks the unsaved-changes case, which
						// happens before the password is checked.
						textAreaMessaggi.setText("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
						esito.setText("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
						esito.setForeground(Color.RED);
						logger.log("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
						btnLog.setEnabled(false);
					}
				}
			});
		
			// Created after the handlers that use it; they read the field only when an event
			// fires, and by then the constructor has assigned it.
			textAreaMessaggi = new JTextArea();
			textAreaMessaggi.setFont(new Font("Courier New", Font.PLAIN, 11));
			textAreaMessaggi.setEditable(false);
	
			// Horizontal layout: each path field prefers 547 px and can stretch, followed by an 18
			// px gap and its Sfoglia button; labels prefer 577 px plus a 53 px trailing gap, and
			// lblDaAutent sits in its own group with a 235 px trailing gap.
			GroupLayout gl_panel_fieldset = new GroupLayout(panel_fieldset);
			gl_panel_fieldset.setHorizontalGroup(
				gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panel_fieldset.createSequentialGroup()
							.addContainerGap()
							.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_panel_fieldset.createSequentialGroup()
									.addComponent(txtDaAutent, GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE)
										.addGap(18)
										.addComponent(btnSfogliaDaAutent))
										.addGroup(gl_panel_fieldset.createSequentialGroup()
											.addComponent(lblAutent, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
												.addGap(53))
												.addGroup(gl_panel_fieldset.createSequentialGroup()
													.addComponent(txtAutent, GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE)
														.addGap(18)
														.addComponent(btnSfogliaAutent))
														.addGroup(gl_panel_fieldset.createSequentialGroup()
															.addComponent(lblEsiti, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
																.addGap(53))
																.addGroup(gl_panel_fieldset.createSequentialGroup()
																	.addComponent(txtEsiti, GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE)
																		.addGap(18)
																		.addComponent(btnSfogliaEsiti))
																		.addGroup(gl_panel_fieldset.createSequentialGroup()
																			.addComponent(lblCertif, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
																				.addGap(53))
																				.addGroup(gl_panel_fieldset.createSequentialGroup()
																					.addComponent(txtCertifAutentica, GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE)
																						.addGap(18)
																						.addComponent(btnSfogliaCertif))
																						.addGroup(gl_panel_fieldset.createSequentialGroup()
																							.addComponent(btnApplicaModifiche, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
																								.addPreferredGap(ComponentPlacement.RELATED, 490, GroupLayout.PREFERRED_SIZE)))
																								.addGap(53))
																							.addGroup(gl_panel_fieldset.createSequentialGroup()
																								.addContainerGap()
																								.addComponent(lblDaAutent, GroupLayout.DEFAULT_SIZE, 448, Short.MAX_VALUE)
																									.addGap(235))
					);
			
			// Vertical layout: each text field is shifted down 1 px in a parallel group with its
			// button. Rows are separated by VERTICAL_GAP, and each label is 6 px above its field,
			// except the first label, which uses the related preferred gap.
			gl_panel_fieldset.setVerticalGroup(
				gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panel_fieldset.createSequentialGroup()
							.addGap(8)
							.addComponent(lblDaAutent)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
									.addGroup(gl_panel_fieldset.createSequentialGroup()
										.addGap(1)
										.addComponent(txtDaAutent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addComponent(btnSfogliaDaAutent))
								.addGap(VERTICAL_GAP)
								.addComponent(lblAutent)
								.addGap(6)
								.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
									.addGroup(gl_panel_fieldset.createSequentialGroup()
										.addGap(1)
										.addComponent(txtAutent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addComponent(btnSfogliaAutent))
								.addGap(VERTICAL_GAP)
								.addComponent(lblEsiti)
								.addGap(6)
								.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
									.addGroup(gl_panel_fieldset.createSequentialGroup()
										.addGap(1)
										.addComponent(txtEsiti, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addComponent(btnSfogliaEsiti))
								.addGap(VERTICAL_GAP)
								.addComponent(lblCertif)
								.addGap(6)
								.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
									.addGroup(gl_panel_fieldset.createSequentialGroup()
										.addGap(1)
										.addComponent(txtCertifAutentica, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addComponent(btnSfogliaCertif))
								.addGap(18)
								.addComponent(btnApplicaModifiche)
								.addGap(30)
								.addContainerGap(54, Short.MAX_VALUE))
					);
			
			panel_fieldset.setLayout(gl_panel_fieldset);

			//Pannello Autentica
			GroupLayout gl_panel_principale = new GroupLayout(jpAutentica);
			// Main tab layout: the password row, the checkbox and the bordered settings panel
			// share one column with a 41 px trailing gap, while btnLog and the esito label (offset
			// 186 px) have their own horizontal rows.
			gl_panel_principale.setHorizontalGroup(
				gl_panel_principale.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panel_principale.createSequentialGroup()
							.addGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_panel_principale.createSequentialGroup()
									.addContainerGap()
									.addComponent(lblPassword)
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addGroup(gl_panel_principale.createParallelGroup(Alignment.TRAILING)
											.addGroup(gl_panel_principale.createSequentialGroup()
												.addComponent(txtPswAutentica, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
												.addGap(18)
												.addComponent(btnEsegui))))
								.addGroup(gl_panel_principale.createSequentialGroup()
									.addContainerGap()
									.addComponent(checkImpostazioni, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE))
								.addGroup(gl_panel_principale.createSequentialGroup()
									.addGap(7)
									.addComponent(panel_fieldset, GroupLayout.DEFAULT_SIZE, 645, Short.MAX_VALUE)))
							.addGap(41))
						.addGroup(gl_panel_principale.createSequentialGroup()
							.addContainerGap()
							.addComponent(btnLog, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
							.addContainerGap(543, Short.MAX_VALUE))
						.addGroup(gl_panel_principale.createSequentialGroup()
							.addGap(186)
							.addComponent(esito))
				);
			
			// The settings panel is fixed at 264 px high, since its minimum, preferred and maximum
			// sizes are all 264, so hiding its rows leaves the same space; the esito label sits 24
			// px below the gap that follows the panel.
			gl_panel_principale.setVerticalGroup(
					gl_panel_principale.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel_principale.createSequentialGroup()
							.addContainerGap()
							.addComponent(checkImpostazioni)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(panel_fieldset, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE)
							.addGap(18)
							.addGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_panel_principale.createSequentialGroup()
									.addGap(24)
									.addComponent(esito))
								.addGroup(gl_panel_principale.createSequentialGroup()
									.addGap(1)
									.addGroup(gl_panel_principale.createParallelGroup(Alignment.BASELINE)
											.addComponent(txtPswAutentica, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.addComponent(btnEsegui)
											.addComponent(lblPassword))
											.addGap(18)
											.addComponent(btnLog))
									.addGroup(gl_panel_principale.createSequentialGroup()
										.addGap(24)
										.addComponent(btnLog)))
									.addContainerGap(80, Short.MAX_VALUE))
					);
			
			jpAutentica.setLayout(gl_panel_principale);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides every settings row and resets the checkbox text to offer showing them. The four text
	 * fields are read from instance fields, so only labels and buttons are passed in, and the
	 * checkbox's selection state is left unchanged.
	 */
	public void nascondiVoci(JCheckBox checkImpostazioni, JButton btnApplicaModifiche, JLabel lblDaAutent, JLabel lblAutent, JLabel lblEsiti,
			JLabel lblCertif, JButton btnSfogliaDaAutent, JButton btnSfogliaAutent, JButton btnSfogliaEsiti, JButton btnSfogliaCertif) {
		checkImpostazioni.setText("Visualizza Impostazioni");
	
		btnApplicaModifiche.setVisible(false);
	
		lblDaAutent.setVisible(false);
		txtDaAutent.setVisible(false);
		btnSfogliaDaAutent.setVisible(false);
	
		lblAutent.setVisible(false);
		txtAutent.setVisible(false);
		btnSfogliaAutent.setVisible(false);
				
		lblEsiti.setVisible(false);
		txtEsiti.setVisible(false);
		btnSfogliaEsiti.setVisible(false);
	
		lblCertif.setVisible(false);
		txtCertifAutentica.setVisible(false);
		btnSfogliaCertif.setVisible(false);
	}

}
