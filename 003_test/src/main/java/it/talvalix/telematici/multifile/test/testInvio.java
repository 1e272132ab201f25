/*
 * Swing window that sets up and starts a telematic send. Three folder paths, the user name, the
 * incaricante code and sede, and the proxy are loaded from InvioConfig, while the password and PIN
 * are typed in each time. Edits to the saved fields raise the shared isToBeSaved flag through
 * document listeners. Applica modifiche writes the fields back through InvioConfig.aggiornaFile
 * and clears the flag, and Invia refuses to run while it is set. Invia builds and checks a
 * WebUser, then hands it to a new RunInvio along with the message area; only after a run returns
 * can Visualizza esito load that run's log file into a separate window. Each outcome is reported
 * in the esito label, the message area and the LogUtil logger together.
 */
package it.talvalix.telematici.multifile.test;

import it.talvalix.telematici.multifile.Application;
import it.talvalix.telematici.multifile.RunInvio;
import it.talvalix.telematici.multifile.invio.InvioConfig;
import it.talvalix.telematici.multifile.invio.WebUser;
import it.talvalix.telematici.multifile.utility.LogUtil;
import it.talvalix.telematici.multifile.utility.PathString;
import it.talvalix.telematici.multifile.utility.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Although the class extends JFrame, every component goes into the separate jFrame field, which
 * main sizes and shows; the instance itself holds only the state and the handlers.
 */
public class testInvio extends JFrame {

	private static final long serialVersionUID = 1733020196643526929L;
	private JPanel contentPane;
	private JTextField txtDaInviare;
	private JTextField txtInviati;
	private JTextField txtEsiti;
	private JTextField txtUserName;
	private JPasswordField txtPasswordInvio;
	private JPasswordField pswPinCode;
	private JRadioButton rbProprioConto;
	private JTextField txtCFIncaricante;
	private JTextField txtSedeIncaricante;
	private JTextField txtProxyUrl;
	private JTextField txtProxyPort;
	private JTextArea textAreaMessaggi;
	private JLabel esito;
	private JFrame frmMF;
	/**
	 * The window that is actually shown, and through frmMF the parent of the folder choosers.
	 */
	private JFrame jFrame = new JFrame();
	private JPanel jpInvio;
	private InvioConfig invioConfig;
	private LogUtil logger;
	/**
	 * Space between the user name row and the block holding the password and PIN rows.
	 */
	private static final int VERTICAL_GAP = 12;
	/**
	 * Dirty flag shared by every document listener. Edits to saved fields set it, only an
	 * aggiornaFile call that returns without throwing clears it, and Invia checks it before any
	 * run.
	 */
	private boolean isToBeSaved = false;
	/**
	 * Replaced by each Invia that passes validation, and read by the btnLog handler for its log
	 * path. btnLog is enabled only right after this field is assigned, so it is non-null whenever
	 * that button can be clicked.
	 */
	protected RunInvio runInvio;
	private JButton btnLog;
	private JFrame frameLog;
	private String applicationPath;
	
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					testInvio frame = new testInvio();
					Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
					int width = (int) (screensize.getWidth());
					int height = (int) (screensize.getHeight());
					// The size equals the screen, so the centering below yields (0,0): on a
					// 1920x1080 screen, 1920/2 - 1920/2 = 0.
					frame.jFrame.setSize(width, height);
					frame.jFrame.setLocation((screensize.width / 2) - (frame.jFrame.getSize().width / 2),
							(screensize.height / 2) - (frame.jFrame.getSize().height / 2));
					// Closing the shown window ends the whole application.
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
	public testInvio() {
		try {
			logger = new LogUtil();
			// Alias of the visible window, so the folder choosers open over it rather than over
			// this unshown JFrame.
			frmMF = this.jFrame;
			// Supplies the starting value of every saved field, so it must exist before the
			// setText calls below.
			invioConfig = new InvioConfig();
			esito = new JLabel();
			esito.setFont(new Font("Tahoma", Font.BOLD, 11));

			Application app = Application.getInstance();
			// Used only to name the log folder in the success message after a run.
			applicationPath = app.getPath();

//*************************************
//		START TAB INVIO									
//*************************************
			jpInvio = new JPanel();
			jpInvio.setToolTipText("");
			JTabbedPane tabbedPane = new JTabbedPane();
			// setTitleAt(0) needs the pane returned here to hold at least one tab. The returned
			// pane, not the one created just above, is what gets added to the window.
			tabbedPane = Utility.setScrollToTabbed(tabbedPane, jpInvio);

			tabbedPane.setTitleAt(0, "Invio");
			jFrame.getContentPane().add(tabbedPane);

			JLabel lblUserNameDesc = new JLabel("Indicare le credenziali per accedere ai servizi telematici");
			lblUserNameDesc.setFont(new Font("Tahoma", Font.BOLD, 11)); 

			JLabel lblUsername = new JLabel("UTENTE     ");
			lblUsername.setFont(new Font("Courier", Font.BOLD, 11));

			txtUserName = new JTextField();
			txtUserName.setColumns(10);
			// Text is set before the listener is attached, so loading the saved value does not
			// raise isToBeSaved. Every tracked field below keeps the same order.
			txtUserName.setText(invioConfig.getUserName());
			txtUserName.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				// changedUpdate reports only attribute changes, which typing into a plain text
				// field does not cause, so only insert and remove matter.
				@Override
				public void changedUpdate(DocumentEvent e) {
				}
			});

			JLabel lblPasswordDesc = new JLabel("");
			lblPasswordDesc.setFont(new Font("Thaoma", Font.BOLD, 11));
			JLabel lblPassword = new JLabel("PASSWORD   ");
			lblPassword.setFont(new Font("Courier", Font.BOLD, 11));

			// Password and PIN are neither loaded nor tracked. They are not among the values
			// Applica writes, so typing them never blocks Invia.
			txtPasswordInvio = new JPasswordField();
			txtPasswordInvio.setColumns(10);

			JLabel lblPinDesc = new JLabel("");
			lblPinDesc.setFont(new Font("Tahoma", Font.BOLD, 11));
			JLabel lblPin = new JLabel("CODICE PIN ");
			lblPin.setFont(new Font("Courier", Font.BOLD, 11));

			pswPinCode = new JPasswordField();
			pswPinCode.setColumns(10);

			JLabel lblPerConto = new JLabel("Specificare se si sta effettuando una trasmissione per proprio"
					+ " conto oppure per conto di altri");
			lblPerConto.setFont(new Font("Tahoma", Font.BOLD, 11)); 

			rbProprioConto = new JRadioButton("Invio da effettuare per proprio conto");
			// Own-account is the default, matching the incaricante fields, which start read-only.
			rbProprioConto.setSelected(true);
			JRadioButton rbContoTerzi = new JRadioButton(
					"Invio da effettuare per conto di un altro soggetto dal quale si è stati incaricati ");
			// Group the radio buttons.
			ButtonGroup group = new ButtonGroup();
			group.add(rbProprioConto);
			group.add(rbContoTerzi);

			// Only rbContoTerzi is listened to. In the ButtonGroup, selecting either button flips
			// this one, so SELECTED and DESELECTED cover both directions. The two text fields are
			// assigned further down, which works because they are read only when an event fires
			// after construction.
			rbContoTerzi.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					int state = event.getStateChange();
					if (state == ItemEvent.SELECTED) {
						txtCFIncaricante.setEditable(true);
						txtSedeIncaricante.setEditable(true);
					} else if (state == ItemEvent.DESELECTED) {
						txtCFIncaricante.setEditable(false);
						txtSedeIncaricante.setEditable(false);
					}
				}
			});
			
			JLabel lblCfIncaricante = new JLabel("UTENTE      ");
			lblCfIncaricante.setFont(new Font("Courier", Font.BOLD, 11));
			txtCFIncaricante = new JTextField();
			txtCFIncaricante.setEditable(false);
			txtCFIncaricante.setColumns(10);

			JLabel lblSede = new JLabel("SEDE  ");
			lblSede.setFont(new Font("Courier", Font.BOLD, 11));
			txtSedeIncaricante = new JTextField();
			txtSedeIncaricante.setEditable(false);
			txtSedeIncaricante.setColumns(10);
			// Loaded and tracked like the other saved fields, since the run reads them from the
			// configuration.
			txtCFIncaricante.setText(invioConfig.getCfIncaricante());
			txtSedeIncaricante.setText(invioConfig.getSedeIncaricante());
			// One listener instance serves both incaricante fields. Read-only state blocks typing
			// but not the stored values, so both are still sent to aggiornaFile while
			// rbProprioConto is selected.
			DocumentListener modificaIncaricante = new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
				}
			};
			txtCFIncaricante.getDocument().addDocumentListener(modificaIncaricante);
			txtSedeIncaricante.getDocument().addDocumentListener(modificaIncaricante);
			
			JLabel lblImpostazioniProxy = new JLabel("Indicare l'indirizzo e la porta del server proxy (dato opzionale):");
			lblImpostazioniProxy.setFont(new Font("Tahoma", Font.BOLD, 11));
			
			JLabel lblIndirizzo = new JLabel("INDIRIZZO ");
			lblIndirizzo.setFont(new Font("Courier", Font.BOLD, 11));
			
			JLabel lblPorta = new JLabel("PORTA ");
			lblPorta.setFont(new Font("Courier", Font.BOLD, 11));
			
			txtProxyUrl = new JTextField();
			txtProxyUrl.setEditable(true);
			txtProxyUrl.setColumns(10);
			// Both proxy values stay plain text and are passed to aggiornaFile unparsed.
			txtProxyUrl.setText(invioConfig.getProxyUrl());
			txtProxyUrl.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
				}
			});
			
			txtProxyPort = new JTextField();
			txtProxyPort.setEditable(true);
			txtProxyPort.setColumns(10);
			txtProxyPort.setText(invioConfig.getProxyPort());
			txtProxyPort.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
				}
			});
			
			btnLog = new JButton("Visualizza esito");
			// Starts disabled. A successful run enables it, and a validation failure, the
			// unsaved-changes refusal or Applica disables it again.
			btnLog.setEnabled(false);
			btnLog.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Each click builds a new log window; closing one disposes only that window.
					frameLog = new JFrame("Log - Invio");
					// create a panel
					JPanel panelLog = new JPanel();
					frameLog.getContentPane().add(panelLog, BorderLayout.CENTER);
					JTextArea textarea = new JTextArea(28, 70);
					textarea.setLineWrap(true);
					textarea.setWrapStyleWord(true);
					textarea.setEditable(false);

					JScrollPane scroll = new JScrollPane(textarea);
					scroll.setVisible(true);
					panelLog.add(scroll);
					File file = new File(runInvio.getLogger().getFilePath());
					// If the log file does not exist, the window is built but never shown, so the
					// click has no visible effect.
					if (file.exists()) {
						try {

							FileReader reader = new FileReader(runInvio.getLogger().getFilePath());
							BufferedReader br = new BufferedReader(reader);
							// Loads the whole file into the area, replacing any content it had.
							textarea.read(br, null);
							br.close();
							textarea.requestFocus();

							frameLog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
							frameLog.setResizable(false);
							frameLog.setSize(800, 500);
							Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
							// Centers the fixed 800x500 window: on 1920x1080, x = (1920-800)/2 =
							// 560 and y = (1080-500)/2 = 290.
							double x = (dimension.getWidth() - frameLog.getWidth()) / 2;
							double y = (dimension.getHeight() - frameLog.getHeight()) / 2;
							frameLog.setLocation((int) x, (int) y);
							frameLog.setVisible(true);
						} catch (Exception e) {
							// A read failure is printed to standard output only; the window stays
							// hidden because setVisible comes after the read.
							System.out.println(e);
						}
					}

				}
			});

			JButton btnInvia = new JButton("Invia");
			btnInvia.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// avvia receives only the WebUser and the message area, so paths, incaricante
					// and proxy reach the run only through the saved configuration. Unapplied
					// edits would be ignored, hence the refusal.
					if (!isToBeSaved) {
						WebUser webUser = new WebUser();
						try {
							webUser.setName(txtUserName.getText());
							webUser.setPassword(txtPasswordInvio.getText());
							webUser.setPinCode(pswPinCode.getText());

							// What counts as filled in is decided by WebUser.hasValue.
							if (!webUser.hasValue()) {
								throw new IllegalArgumentException(
										"Inserire le credenziali di accesso ai servizi telematici.");
							}

							// A user for which isPF() holds must pick the third-party option; with
							// rbProprioConto selected, the send stops and asks for the
							// incaricante's code and sede.
							if (webUser.isPF() && rbProprioConto.isSelected()) {
								throw new IllegalArgumentException(
										"Indicare il codice fiscale ed il progressivo sede del soggetto dal quale si e' stati incaricati per la trasmissione.");
							}

							// avvia runs synchronously inside this handler, and the default cursor
							// comes back only after it returns.
							jpInvio.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							runInvio = new RunInvio();
							runInvio.avvia(webUser, textAreaMessaggi);
							jpInvio.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							// The text joins applicationPath and "log" directly, adding no
							// separator.
							esito.setText("Il log dell'elaborazione e' disponibile nella cartella " + applicationPath + "log");
							esito.setForeground(Color.BLUE); 
							btnLog.setEnabled(true);
						} catch (IllegalArgumentException iae) {
							jpInvio.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							esito.setText(iae.getMessage());
							esito.setForeground(Color.RED);
							textAreaMessaggi.setText("\n" + iae.getMessage());
							logger.log("\n" + iae.getMessage());
							btnLog.setEnabled(false);
						} catch (Exception ex) {
							textAreaMessaggi.setText("\n" + ex.getMessage());
							logger.log("\n" + ex.getMessage());
						}
					} else {
						esito.setText(
								"ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
						esito.setForeground(Color.RED);
						textAreaMessaggi.setText(
								"ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
						logger.log("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
						btnLog.setEnabled(false);
					}

				}
			});

			// Assigned after the Invia handler is created but before any click can happen; the
			// handler reads the field when it runs.
			textAreaMessaggi = new JTextArea();
			textAreaMessaggi.setEditable(false);
			textAreaMessaggi.setFont(new Font("Courier New", Font.PLAIN, 11));
			JPanel panel_fieldset = new JPanel();
			panel_fieldset.setBorder(BorderFactory.createLineBorder(Color.black)); 


			// No listener is attached to this checkbox here; the settings fields are shown by the
			// visualizzaVoci call regardless of it.
			JCheckBox checkImpostazioni = new JCheckBox();
			checkImpostazioni.setText("Visualizza Impostazioni molto lunghe non so che dire");
			GroupLayout gl_jpInvio = new GroupLayout(jpInvio);
			// A single leading column holds everything. Each credential field sits in a sequential
			// group with an 81 px gap inside the same parallel group as its label, so label and
			// field share a row. panel_fieldset grows from 837 px with no upper bound, and btnLog
			// shares a column with the proxy address field.
			gl_jpInvio.setHorizontalGroup(gl_jpInvio.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_jpInvio.createSequentialGroup().addContainerGap()
							.addGroup(gl_jpInvio.createParallelGroup(Alignment.LEADING)
									.addComponent(panel_fieldset,GroupLayout.DEFAULT_SIZE, 837, 
										      Short.MAX_VALUE)
									.addComponent(lblPinDesc,GroupLayout.PREFERRED_SIZE, 577, 
											      GroupLayout.PREFERRED_SIZE)
											.addComponent(lblImpostazioniProxy,GroupLayout.PREFERRED_SIZE, 577, 
												      GroupLayout.PREFERRED_SIZE)
											.addGroup(gl_jpInvio.createSequentialGroup()
														.addGroup(gl_jpInvio.createParallelGroup(Alignment.LEADING)
																.addComponent(lblIndirizzo)
																.addComponent(btnInvia))
														.addGap(27)
														.addGroup(gl_jpInvio.createParallelGroup(Alignment.LEADING)
																.addComponent(btnLog)
																.addGroup(gl_jpInvio.createSequentialGroup()
																		.addComponent(txtProxyUrl,GroupLayout.PREFERRED_SIZE, 279, GroupLayout.PREFERRED_SIZE)
																		.addGap(20)
																		.addComponent(lblPorta)
																		.addGap(4)
																		.addComponent(txtProxyPort,GroupLayout.PREFERRED_SIZE, 64,
																			      GroupLayout.PREFERRED_SIZE))))														
									.addComponent(lblPerConto)
									.addGroup(gl_jpInvio.createSequentialGroup()
											.addGap(19)
											.addComponent(rbProprioConto))
											.addGroup(gl_jpInvio.createSequentialGroup()
													.addGap(19)
													.addComponent(rbContoTerzi))
									.addGroup(gl_jpInvio.createSequentialGroup()
											.addComponent(lblCfIncaricante)
											.addGap(4)
											.addComponent(txtCFIncaricante,GroupLayout.PREFERRED_SIZE, 276,
												      GroupLayout.PREFERRED_SIZE)
											.addGap(26)
											.addComponent(lblSede)
											.addGap(4)
											.addComponent(txtSedeIncaricante,GroupLayout.PREFERRED_SIZE, 64,
												      GroupLayout.PREFERRED_SIZE))
											.addComponent(lblPin).addGroup(gl_jpInvio.createSequentialGroup().addGap(81)
													.addComponent(pswPinCode, GroupLayout.PREFERRED_SIZE, 276,
														      GroupLayout.PREFERRED_SIZE))
											.addComponent(lblPassword).addGroup(gl_jpInvio.createSequentialGroup().addGap(81)
													.addComponent(txtPasswordInvio, GroupLayout.PREFERRED_SIZE, 276,
														      GroupLayout.PREFERRED_SIZE))
											.addComponent(lblUsername)
											.addGroup(gl_jpInvio.createSequentialGroup()
													.addGap(81)
													.addComponent(txtUserName, GroupLayout.PREFERRED_SIZE, 276,
														      GroupLayout.PREFERRED_SIZE))
											.addGroup(gl_jpInvio.createSequentialGroup().addGap(260).addComponent(lblPasswordDesc,
													GroupLayout.PREFERRED_SIZE, 577, GroupLayout.PREFERRED_SIZE))
											.addComponent(lblUserNameDesc,GroupLayout.PREFERRED_SIZE, 353, GroupLayout.PREFERRED_SIZE)
											.addGroup(gl_jpInvio.createSequentialGroup().addGap(2).addComponent(esito))
											.addComponent(checkImpostazioni)
											).addContainerGap()));
			// Below the checkbox, the fieldset is fixed at 219 px, and the next gap has an
			// unbounded maximum, so extra height pushes the credential section and buttons to the
			// bottom. The password row is top-aligned beside a branch that opens with a 30 px gap,
			// which places the PIN row 30 px lower.
			gl_jpInvio.setVerticalGroup(gl_jpInvio.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_jpInvio.createSequentialGroup().addContainerGap()
							.addComponent(checkImpostazioni).addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panel_fieldset, GroupLayout.PREFERRED_SIZE, 219, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(lblPasswordDesc).addGap(10)
					.addComponent(lblUserNameDesc)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(lblPinDesc)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_jpInvio
							.createParallelGroup(Alignment.TRAILING)
							.addComponent(txtUserName,
									GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(lblUsername))
					.addGap(VERTICAL_GAP)
					.addGroup(gl_jpInvio.createParallelGroup(Alignment.LEADING)
							.addGroup(gl_jpInvio
									.createSequentialGroup()
									.addGap(30)
									.addGroup(gl_jpInvio
											.createParallelGroup(Alignment.TRAILING)
											.addComponent(pswPinCode, GroupLayout.PREFERRED_SIZE,
													GroupLayout.DEFAULT_SIZE,
													GroupLayout.PREFERRED_SIZE)
											.addComponent(lblPin))
									.addPreferredGap(ComponentPlacement.UNRELATED).addComponent(lblPerConto).addGap(7)
									.addComponent(rbProprioConto).addComponent(rbContoTerzi).addGap(7)
									.addGroup(gl_jpInvio.createParallelGroup(Alignment.LEADING)
											.addGroup(gl_jpInvio.createSequentialGroup().addGap(2)
													.addComponent(lblCfIncaricante))
											.addComponent(txtCFIncaricante, GroupLayout.PREFERRED_SIZE,
													GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.addGroup(gl_jpInvio.createSequentialGroup().addGap(2).addComponent(lblSede))
											.addComponent(txtSedeIncaricante, GroupLayout.PREFERRED_SIZE,
													GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addGap(18).addComponent(lblImpostazioniProxy).addGap(11)
									.addGroup(gl_jpInvio.createParallelGroup(Alignment.LEADING)
											.addGroup(gl_jpInvio.createSequentialGroup().addGap(2)
													.addComponent(lblIndirizzo))
											.addComponent(txtProxyUrl, GroupLayout.PREFERRED_SIZE,
													GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.addGroup(gl_jpInvio.createSequentialGroup().addGap(2).addComponent(lblPorta))
											.addComponent(txtProxyPort, GroupLayout.PREFERRED_SIZE,
													GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addGap(15).addComponent(esito))
							.addGroup(gl_jpInvio.createParallelGroup(Alignment.TRAILING)
									.addComponent(txtPasswordInvio,
											GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
											GroupLayout.PREFERRED_SIZE)
									.addComponent(lblPassword)))
					.addGap(10)
					.addGroup(gl_jpInvio.createParallelGroup(Alignment.TRAILING)
							.addComponent(btnLog)
							.addComponent(btnInvia))
					.addContainerGap()));

			JButton btnApplicaModifiche = new JButton("Applica modifiche");
			btnApplicaModifiche.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Only the to-send folder is required; the other values may be saved empty.
					if (txtDaInviare.getText().equals("")) { 
						textAreaMessaggi.setText(
								"ERRORE: Campi mancanti nella configurazione");
						esito.setText(
								"ERRORE: Campi mancanti nella configurazione");
						esito.setForeground(Color.RED);
						logger.log(
								"ERRORE: Campi mancanti nella configurazione");
						btnLog.setEnabled(false);
					} else {
						// aggiornaFile receives the values by position, so this index order must
						// stay as it is.
						String[] arg = new String[8];
						arg[0] = txtDaInviare.getText();
						arg[1] = txtUserName.getText();
						arg[2] = txtProxyUrl.getText();
						arg[3] = txtProxyPort.getText();
						arg[4] = txtCFIncaricante.getText();
						arg[5] = txtSedeIncaricante.getText();
						arg[6] = txtInviati.getText();
						arg[7] = txtEsiti.getText();
						
						// Disabled before saving, so a log from a run made under the earlier
						// settings can no longer be opened until the next successful Invia.
						btnLog.setEnabled(false);
						try {
							// questa è la parte critica in cui aggiorniamo il file 
							// di configurazione
							invioConfig.aggiornaFile(arg);
							// Cleared only after aggiornaFile returns; if it throws, the flag
							// stays set and Invia remains blocked.
							isToBeSaved = false;
							textAreaMessaggi.setText("I FILE DI CONFIGURAZIONE SONO STATI MODIFICATI CON SUCCESSO");
							esito.setText("I FILE DI CONFIGURAZIONE SONO STATI MODIFICATI CON SUCCESSO");
							esito.setForeground(Color.BLUE);  
							logger.log("I FILE DI CONFIGURAZIONE SONO STATI MODIFICATI CON SUCCESSO");
						} catch (Exception e) {
							textAreaMessaggi.setText("Errore nell'aggiornamento." + e.getMessage());
							esito.setText("Errore nell'aggiornamento.");
							esito.setForeground(Color.RED);
							logger.log("Errore nell'aggiornamento." + e.getMessage());
						}
					}
				}
			});

			txtEsiti = new JTextField();
			// Not editable, so the text changes only through btnSfogliaEsiti.
			txtEsiti.setEditable(false);
			txtEsiti.setColumns(10);
			txtEsiti.setText(PathString.removeFileSeparetorAtEnd(invioConfig.getEsitiDirPath()));
			// Only insertions mark a change. Sfoglia's setText replaces the text with a non-empty
			// absolute path, which fires a removal followed by an insertion, so the insertion
			// alone flags it.
			txtEsiti.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent e) {
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
				}
			});

			JLabel lblEsiti = new JLabel("Indicare il nome della cartella contenente i file di esito");
			lblEsiti.setFont(new Font("Tahoma", Font.BOLD, 11));  

			txtInviati = new JTextField();
			txtInviati.setEditable(false);
			txtInviati.setColumns(10);
			// The configured path passes through PathString.removeFileSeparetorAtEnd before
			// display, and the displayed text is what Applica writes back as arg[6].
			txtInviati.setText(PathString.removeFileSeparetorAtEnd(invioConfig.getPathInviati()));
			txtInviati.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent e) {
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
				}
			});

			JLabel lblPathInvioDesc = new JLabel("Indicare il nome della cartella contenente i file inviati");
			lblPathInvioDesc.setFont(new Font("Tahoma", Font.BOLD, 11));   

			txtDaInviare = new JTextField();
			txtDaInviare.setEditable(false);
			txtDaInviare.setColumns(10);
			txtDaInviare.setText(PathString.removeFileSeparetorAtEnd(invioConfig.getPathDaInviare()));
			
			// Unlike the sent and outcome folders, this field reacts to removals as well; either
			// way, a folder picked with Sfoglia marks the change.
			txtDaInviare.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					isToBeSaved = true;
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
				}
			});

			JLabel lblPathDaInvioDesc = new JLabel("Indicare il nome della cartella contenente i file da inviare");
			lblPathDaInvioDesc.setFont(new Font("Tahoma", Font.BOLD, 11)); 

			JButton btnSfogliaEsiti = new JButton("Sfoglia");
			btnSfogliaEsiti.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only directories can be picked. Cancelling leaves the field unchanged, and
					// an accepted choice raises isToBeSaved through the field's listener.
					JFileChooser fc = new JFileChooser();
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					int returnVal = fc.showOpenDialog(frmMF);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						txtEsiti.setText(file.getAbsolutePath());
					}
				}
			});

			JButton btnSfogliaInviati = new JButton("Sfoglia");
			btnSfogliaInviati.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser fc = new JFileChooser();
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					int returnVal = fc.showOpenDialog(frmMF);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						txtInviati.setText(file.getAbsolutePath());
					}
				}
			});

			JButton btnSfogliaDaInviare = new JButton("Sfoglia");
			btnSfogliaDaInviare.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser fc = new JFileChooser();
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					int returnVal = fc.showOpenDialog(frmMF);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						txtDaInviare.setText(file.getAbsolutePath());
					}
				}
			});

			// Shows the ten settings components. The method's parameter names differ from these
			// arguments: lblDaAutent receives lblPathDaInvioDesc, lblAutent receives
			// lblPathInvioDesc, and the Sfoglia buttons follow the same order.
			visualizzaVoci(btnApplicaModifiche, lblPathDaInvioDesc, lblPathInvioDesc, 
					lblEsiti,	btnSfogliaDaInviare, btnSfogliaInviati, btnSfogliaEsiti	);

			// Three label rows, each followed by a text field that grows from 833 px with its
			// Sfoglia button 18 px to the right, then Applica, and a fixed 57 px right margin.
			GroupLayout gl_panel_fieldset = new GroupLayout(panel_fieldset);
			gl_panel_fieldset.setHorizontalGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panel_fieldset.createSequentialGroup().addContainerGap().addGroup(gl_panel_fieldset
							.createParallelGroup(Alignment.LEADING).addComponent(lblPathDaInvioDesc,
									GroupLayout.PREFERRED_SIZE, 577, GroupLayout.PREFERRED_SIZE)
							.addGroup(gl_panel_fieldset.createSequentialGroup()
									.addComponent(txtDaInviare, GroupLayout.DEFAULT_SIZE, 833, Short.MAX_VALUE)
									.addGap(18).addComponent(btnSfogliaDaInviare))
							.addComponent(lblPathInvioDesc,
									GroupLayout.PREFERRED_SIZE, 577, GroupLayout.PREFERRED_SIZE)
							.addGroup(gl_panel_fieldset.createSequentialGroup()
									.addComponent(txtInviati, GroupLayout.DEFAULT_SIZE, 833, Short.MAX_VALUE)
									.addGap(18).addComponent(btnSfogliaInviati))
							.addComponent(lblEsiti,
									GroupLayout.PREFERRED_SIZE, 577, GroupLayout.PREFERRED_SIZE)
							.addGroup(gl_panel_fieldset.createSequentialGroup()
									.addComponent(txtEsiti, GroupLayout.DEFAULT_SIZE, 833, Short.MAX_VALUE)
									.addGap(18).addComponent(btnSfogliaEsiti))
							.addComponent(btnApplicaModifiche))
							.addGap(57)));
			// Each text field sits 1 px below the top of its Sfoglia button, 12 px separate the
			// groups, and the closing container gap takes up any extra height under Applica.
			gl_panel_fieldset.setVerticalGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panel_fieldset.createSequentialGroup().addContainerGap()
					.addComponent(lblPathDaInvioDesc).addGap(6)
					.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
							.addGroup(gl_panel_fieldset.createSequentialGroup().addGap(1)
									.addComponent(txtDaInviare, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
											GroupLayout.PREFERRED_SIZE))
							.addComponent(btnSfogliaDaInviare))
					.addGap(12).addComponent(lblPathInvioDesc)
					.addGap(6)
					.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
							.addGroup(gl_panel_fieldset.createSequentialGroup().addGap(1)
									.addComponent(txtInviati, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
											GroupLayout.PREFERRED_SIZE))
									.addComponent(btnSfogliaInviati))
							.addGap(12).addComponent(lblEsiti).addGap(6)
							.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
									.addGroup(gl_panel_fieldset.createSequentialGroup().addGap(1)
											.addComponent(txtEsiti, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
													GroupLayout.PREFERRED_SIZE))
									.addComponent(btnSfogliaEsiti))
							.addGap(11).addComponent(btnApplicaModifiche).addContainerGap(GroupLayout.DEFAULT_SIZE,
									Short.MAX_VALUE)));
			panel_fieldset.setLayout(gl_panel_fieldset);

			jpInvio.setLayout(gl_jpInvio);
		} catch (Exception e) {
			// Any failure while building prints the trace, and main still shows whatever part of
			// the window was assembled.
			e.printStackTrace();
		}
	}

	/**
	 * Hides the same ten components that visualizzaVoci shows. The three text fields come from
	 * instance fields rather than parameters, so they must already be assigned when this is
	 * called.
	 */
	public void nascondiVoci(JButton btnApplicaModifiche, JLabel lblDaAutent, JLabel lblAutent, JLabel lblEsiti,
			JButton btnSfogliaDaAutent, JButton btnSfogliaAutent, JButton btnSfogliaEsiti) {
		btnApplicaModifiche.setVisible(false);
		lblDaAutent.setVisible(false);
		txtDaInviare.setVisible(false);
		btnSfogliaDaAutent.setVisible(false);
		lblAutent.setVisible(false);
		txtInviati.setVisible(false);
		btnSfogliaAutent.setVisible(false);
		lblEsiti.setVisible(false);
		txtEsiti.setVisible(false);
		btnSfogliaEsiti.setVisible(false);
	}

	/**
	 * Mirror of nascondiVoci. The constructor calls it only after txtDaInviare, txtInviati and
	 * txtEsiti exist, as the three setVisible calls on those fields require.
	 */
	public void visualizzaVoci(JButton btnApplicaModifiche, JLabel lblDaAutent, JLabel lblAutent, JLabel lblEsiti,
			JButton btnSfogliaDaAutent, JButton btnSfogliaAutent, JButton btnSfogliaEsiti) {
		btnApplicaModifiche.setVisible(true);
		lblDaAutent.setVisible(true);
		txtDaInviare.setVisible(true);
		btnSfogliaDaAutent.setVisible(true);
		lblAutent.setVisible(true);
		txtInviati.setVisible(true);
		btnSfogliaAutent.setVisible(true);
		lblEsiti.setVisible(true);
		txtEsiti.setVisible(true);
		btnSfogliaEsiti.setVisible(true);
	}

}
