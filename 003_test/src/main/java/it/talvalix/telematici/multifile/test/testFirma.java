/*
 * Builds a Swing form for a signing run. It has four read-only folder fields filled from
 * FirmaConfig and changed only through directory choosers, a password field, and buttons to save
 * the folders, start the run and view its log. The shared flag isToBeSaved ties these together:
 * any change to a folder field sets it, a successful config.aggiornaFile clears it, and Esegui
 * refuses to start while it is set. Esegui then checks the password with PasswordValidator and
 * config.isCorrectParameters before passing the upper-cased password and the message area to a new
 * RunFirma. The log button reads its file path from that RunFirma's logger. The window actually
 * shown is the jFrame field, not the testFirma instance itself.
 */
package it.talvalix.telematici.multifile.test;

import it.talvalix.telematici.multifile.Application;
import it.talvalix.telematici.multifile.RunFirma;
import it.talvalix.telematici.multifile.firma.FirmaConfig;
import it.talvalix.telematici.multifile.utility.LogUtil;
import it.talvalix.telematico.validators.PasswordValidator;
import it.talvalix.telematici.multifile.utility.PathString;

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
import java.io.FileReader;
import java.io.IOException;

import javax.swing.GroupLayout;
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
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class testFirma extends JFrame {

	private static final long serialVersionUID = -5670568838341805015L;
	private JPanel jPanel;
	/**
	 * Alias of jFrame, used as the parent of the directory choosers.
	 */
	private JFrame frmMF;
	private JTextField txtDaFirmare;
	private JTextField txtFirmati;
	private JTextField txtEsiti;
	private JTextField txtCertif;
	private JTextArea textAreaMessaggi;
	private JPasswordField txtPsw;
	private JLabel esito;
	/**
	 * Logs this form's own messages. The file that btnLog displays comes from runFirma.getLogger()
	 * instead.
	 */
	private LogUtil logger = null;
	private FirmaConfig config;
	private String applicationPath;
	/**
	 * True while a folder field has changed since the last successful save; Esegui checks it
	 * before anything else.
	 */
	private boolean isToBeSaved = false;
	private JButton btnLog;
	private JFrame frameLog;
	/**
	 * Null until an Esegui click passes all checks and reaches RunFirma. The btnLog handler
	 * dereferences it.
	 */
	protected RunFirma runFirma;
	private JFrame jFrame = new JFrame();
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					testFirma frame = new testFirma();
					Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
					int width = (int) screensize.getWidth();
					int height = (int) screensize.getHeight();
	        		// The frame is sized to the whole screen, so the centring formula below always
	        		// gives (0,0): on a 1920x1080 screen, 1920/2 − 1920/2 = 0 and 1080/2 − 1080/2
	        		// = 0.
	        		frame.jFrame.setSize( width, height );
	        		frame.jFrame.setLocation(screensize.width / 2
                            - frame.jFrame.getSize().width / 2, screensize.height / 2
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
	 * Create the application.
	 */
	public testFirma() {
		
		// Any exception while building is printed and the constructor still returns normally,
		// leaving the window only partly assembled.
		try{
		frmMF = jFrame;
		config = new FirmaConfig();		
		logger = new LogUtil();
		esito = new JLabel();
		esito.setFont(new Font("Tahoma", Font.BOLD, 11));
		JTabbedPane tabbedPane=new JTabbedPane();
		tabbedPane.setAutoscrolls(true);
		Application app = Application.getInstance();
		// applicationPath is joined directly with "log" in the messages below, so it is shown
		// exactly as the application returns it.
		applicationPath = app.getPath();
		
		jPanel = new JPanel();

        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		int width = (int) screensize.getWidth();
		int height = (int) screensize.getHeight();
		tabbedPane.setSize( width, height );
		
		tabbedPane.addTab("Firma", null, jPanel,
                null);
		jFrame.getContentPane().add(tabbedPane);
		
		JLabel lblDaFirmare = new JLabel("Indicare il nome della cartella contenente i file da firmare");
		lblDaFirmare.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		
		txtDaFirmare = new JTextField();
		txtDaFirmare.setEditable(false);
		txtDaFirmare.setColumns(10);
		// The saved path is set before the listener is attached, so loading the configuration does
		// not mark the form as changed.
		txtDaFirmare
				.setText(PathString.removeFileSeparetorAtEnd(config.getDaFirmareDirPath()));
	
		// The field is not editable, so these events come only from setText, such as after a
		// Sfoglia choice. Both insert and remove mark the form as changed, while attribute changes
		// are ignored.
		txtDaFirmare.getDocument().addDocumentListener(new DocumentListener() {

			public void removeUpdate(DocumentEvent e) {
				isToBeSaved = true;

			}

			public void insertUpdate(DocumentEvent e) {
				isToBeSaved = true;

			}

			public void changedUpdate(DocumentEvent e) {
			}

		});

		JButton btnSfogliaDaFirmare = new JButton("Sfoglia");
		btnSfogliaDaFirmare.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				// Only directories can be chosen. On cancel or error the field keeps its text and
				// the flag is left as it was.
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showOpenDialog(frmMF);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();

					txtDaFirmare.setText(file.getAbsolutePath());

				}
			}
		});

		JLabel lblFirmati = new JLabel("Indicare il nome della cartella contenente i file firmati");
		lblFirmati.setFont(new Font("Tahoma", Font.BOLD, 11));

		txtFirmati = new JTextField();
		txtFirmati.setEditable(false);
		txtFirmati.setColumns(10);
		txtFirmati.setText(PathString.removeFileSeparetorAtEnd(config.getFirmatiDirPath()));

		// Same listener as the first folder field. All four folder fields set the one shared flag.
		txtFirmati.getDocument().addDocumentListener(new DocumentListener() {

			public void removeUpdate(DocumentEvent e) {
				isToBeSaved = true;

			}

			public void insertUpdate(DocumentEvent e) {
				isToBeSaved = true;

			}

			public void changedUpdate(DocumentEvent e) {
			}

		});

		JButton btnSfogliaFirmati = new JButton("Sfoglia");
		btnSfogliaFirmati.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showOpenDialog(frmMF);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();

					txtFirmati.setText(file.getAbsolutePath());

				}
			}
		});

		JLabel lblEsiti = new JLabel("Indicare il nome della cartella contenente i file di esito");
		lblEsiti.setFont(new Font("Tahoma", Font.BOLD, 11));

		txtEsiti = new JTextField();
		txtEsiti.setEditable(false);
		txtEsiti.setColumns(10);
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

		JButton btnSfogliaEsiti = new JButton("Sfoglia");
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

		JLabel lblCertif = new JLabel("Indicare il nome della cartella contenente i certificati di firma (UTEF.P12) e di cifra (UTEC.P12) ");
		lblCertif.setFont(new Font("Tahoma", Font.BOLD, 11));

		txtCertif = new JTextField();
		txtCertif.setEditable(false);
		txtCertif.setColumns(10);
		txtCertif.setText(PathString.removeFileSeparetorAtEnd(config.getCertifDirPath()));

		txtCertif.getDocument().addDocumentListener(new DocumentListener() {

			public void removeUpdate(DocumentEvent e) {
				isToBeSaved = true;

			}

			public void insertUpdate(DocumentEvent e) {
				isToBeSaved = true;

			}

			public void changedUpdate(DocumentEvent e) {
			}

		});

		JButton btnSfogliaCertif = new JButton("Sfoglia");
		btnSfogliaCertif.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showOpenDialog(frmMF);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();

					txtCertif.setText(file.getAbsolutePath());

				}
			}
		});

		btnLog = new JButton("Visualizza esito");
		// Stays disabled until Esegui reaches RunFirma, because the handler below needs runFirma
		// to be set.
		btnLog.setEnabled(false);
		btnLog.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				frameLog = new JFrame("Log - Firma");
				final JPanel panelLog = new JPanel();
				frameLog.getContentPane().add(panelLog, BorderLayout.CENTER);
				JTextArea textarea = new JTextArea(28, 70);
				textarea.setLineWrap(true);
				textarea.setWrapStyleWord(true);
				textarea.setEditable(false);
				JScrollPane scroll = new JScrollPane(textarea);
				scroll.setVisible(true);
				panelLog.add(scroll);

				FileReader reader;
				// The path comes from the logger of the latest RunFirma. If that file does not
				// exist, no window is shown and nothing is reported.
				File file = new File(runFirma.getLogger().getFilePath());
				if (file.exists())
					try {
						reader = new FileReader(runFirma.getLogger()
								.getFilePath());
						BufferedReader br = new BufferedReader(reader);
						// The whole log file is loaded into the text area, and the reader is
						// closed right after.
						textarea.read(br, null);
						br.close();
						textarea.requestFocus();
						
						frameLog.setDefaultCloseOperation(
								WindowConstants.DISPOSE_ON_CLOSE);
						frameLog.setResizable(false);
						frameLog.setSize(800, 500); 
						Dimension dimension = Toolkit.getDefaultToolkit()
								.getScreenSize();
						// Centres the 800x500 log window. On a 1920x1080 screen, x = (1920−800)/2
						// = 560 and y = (1080−500)/2 = 290.
						int x = (int) ((dimension.getWidth() - frameLog
								.getWidth()) / 2);
						int y = (int) ((dimension.getHeight() - frameLog
								.getHeight()) / 2);
						frameLog.setLocation(x, y);
						frameLog.setVisible(true);

					} catch (Exception e) {
						// Any read or display error is only printed to standard output.
						System.out.println(e);
					}

			}

		});

		JButton btnApplicaModifiche = new JButton("Applica modifiche");
		btnApplicaModifiche.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				try {
					// Saving disables the log view until the next successful run reaches RunFirma.
					btnLog.setEnabled(false);
					
					// The order is folders to sign, signed, certificates, then results. This
					// differs from the on-screen order, where results come before certificates, so
					// keep the indexes in step when changing either.
					String[] arg = new String[4];

					arg[0] = txtDaFirmare.getText();
					arg[1] = txtFirmati.getText();
					arg[2] = txtCertif.getText();
					arg[3] = txtEsiti.getText();
					config.aggiornaFile(arg);
					// The flag is cleared only after aggiornaFile returns. An IOException leaves
					// it set, so Esegui keeps refusing to run.
					isToBeSaved = false;

					
					textAreaMessaggi
							.setText("\nI file di configurazione sono stati modificati con successo.");
					esito.setText("I file di configurazione sono stati modificati con successo.");
					esito.setForeground(Color.BLUE);
					logger.log("\nI file di configurazione sono stati modificati con successo.");
					

				} catch (IOException ioe) {
					textAreaMessaggi.setText("\nErrore nell'aggiornamento."
							+ ioe.getMessage());
					esito.setText("Errore nell'aggiornamento.");
					esito.setForeground(Color.RED);
					logger.log("\nErrore nell'aggiornamento."
							+ ioe.getMessage());

				}
			}
		});

		JLabel lblPassword = new JLabel("Inserire la password dell'ambiente di sicurezza");
		lblPassword.setFont(new Font("Tahoma", Font.BOLD, 11));

		txtPsw = new JPasswordField();
		txtPsw.setColumns(10);
		JButton btnEsegui = new JButton("Esegui");
		btnEsegui.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				// Unsaved folder edits block the run entirely; the else branch reports this and
				// disables the log button.
				if (!isToBeSaved) {
					try {
						// A rejected password becomes an IllegalArgumentException, so the outer
						// handler shows it in red and disables the log button.
						if (!PasswordValidator.isCorrect(txtPsw.getText()))

							throw new IllegalArgumentException(
									"ERRORE: Verificare la correttezza della password.");
						// Only the upper-cased text is passed on, while the validator saw the text
						// as typed.
						String password = txtPsw.getText().toUpperCase();
						// If the saved parameters are not accepted, the run is refused with an
						// error asking to apply the changes first.
						if (config.isCorrectParameters()) {

							textAreaMessaggi
									.append("\nPredisposizione in corso...");
							esito.setText("Predisposizione in corso...");
							esito.setForeground(Color.BLUE);
							logger.log("\nPredisposizione in corso...");
							
							// A new RunFirma is made for each run, so btnLog always shows the log
							// of the latest attempt.
							runFirma = new RunFirma();
							jPanel.setCursor(Cursor
									.getPredefinedCursor(Cursor.WAIT_CURSOR));
							try {

								// avvia runs inside this listener on the Swing event thread, so
								// the cursor reset and the messages below happen only after it
								// returns.
								runFirma.avvia(password, textAreaMessaggi);
								
								jPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								textAreaMessaggi
										.append("\nIl log dell'elaborazione e' disponibile nella cartella "
												+ applicationPath + "log");
								logger.log("\nIl log dell'elaborazione e' disponibile nella cartella "
												+ applicationPath + "log");
								esito.setText("Il log dell'elaborazione e' disponibile nella cartella "
										+ applicationPath + "log");
								esito.setForeground(Color.BLUE);
								btnLog.setEnabled(true);

							} catch (Exception e) {
								
								// Any exception from avvia, including an IllegalArgumentException,
								// is handled here rather than by the outer catch. The log button
								// is still enabled, so the log of the failed run can be opened.
								esito.setText(e.getMessage());
								esito.setForeground(Color.RED);
								jPanel.setCursor(Cursor
										.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								logger.log("\nIl log dell'elaborazione e' disponibile nella cartella "
										+ applicationPath + "log");
								btnLog.setEnabled(true);
								
							}

						} else {
							btnLog.setEnabled(false);
							textAreaMessaggi
								.setText("ERRORE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
							esito.setText("ERRORE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
							esito.setForeground(Color.RED);
							logger.log("ERRORE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
							}
						

					} catch (IllegalArgumentException iae) {
						esito.setText(iae.getMessage());
						esito.setForeground(Color.RED);
						textAreaMessaggi
								.setText("\n" + iae.getMessage());
						logger.log("\n" + iae.getMessage());
						// No run was started, so there is no new log to show.
						btnLog.setEnabled(false);
					}
				} else {
					textAreaMessaggi
							.setText("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
					esito.setText("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
					esito.setForeground(Color.RED);
					logger.log("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
					btnLog.setEnabled(false);
				}
			}
		});

		// Created after the listeners that use it. They read the field only when clicked, and by
		// then it is set.
		textAreaMessaggi = new JTextArea();
		textAreaMessaggi.setFont(new Font("Courier New", Font.PLAIN, 11));
		
		textAreaMessaggi.setEditable(false);
		
		JCheckBox checkImpostazioni = new JCheckBox();
		
		GroupLayout gl_jPanel = new GroupLayout(jPanel);
		// Each folder takes a label row, then a field row. The field row has a 10-pixel left gap,
		// the field growing from 547 pixels, an 18-pixel gap before its Sfoglia button, and 53
		// pixels on the right.
		gl_jPanel.setHorizontalGroup(
			gl_jPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(gl_jPanel.createSequentialGroup()
					.addGap(10)
					.addComponent(lblDaFirmare, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
					.addGap(53))
				.addGroup(gl_jPanel.createSequentialGroup()
					.addGap(10)
					.addComponent(txtDaFirmare, GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE)
					.addGap(18)
					.addComponent(btnSfogliaDaFirmare)
					.addGap(53))
				.addGroup(gl_jPanel.createSequentialGroup()
					.addGap(10)
					.addComponent(lblFirmati, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
					.addGap(53))
				.addGroup(gl_jPanel.createSequentialGroup()
					.addGap(10)
					.addComponent(txtFirmati, GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE)
					.addGap(18)
					.addComponent(btnSfogliaFirmati)
					.addGap(53))
				.addGroup(GroupLayout.Alignment.TRAILING, gl_jPanel.createSequentialGroup()
					.addGap(10)
					.addComponent(lblEsiti, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
					.addGap(53))
				.addGroup(gl_jPanel.createSequentialGroup()
					.addGap(10)
					.addComponent(txtEsiti, GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE)
					.addGap(18)
					.addComponent(btnSfogliaEsiti)
					.addGap(53))
				.addGroup(gl_jPanel.createSequentialGroup()
					.addGap(10)
					.addComponent(lblCertif, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
					.addGap(53))
				.addGroup(gl_jPanel.createSequentialGroup()
					.addGap(10)
					.addComponent(txtCertif, GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE)
					.addGap(18)
					.addComponent(btnSfogliaCertif)
					.addGap(53))
				.addGroup(gl_jPanel.createSequentialGroup()
					.addGap(12)
					.addComponent(lblPassword)
					.addGap(10)
					.addComponent(txtPsw, GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
					.addGap(15)
					.addComponent(btnEsegui)
					.addGap(53))
				.addGroup(gl_jPanel.createSequentialGroup()
					.addGap(12)
					.addComponent(esito)
					.addContainerGap(566, Short.MAX_VALUE))
				.addGroup(gl_jPanel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_jPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(checkImpostazioni)
						.addComponent(btnApplicaModifiche, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(550, Short.MAX_VALUE))
				.addGroup(gl_jPanel.createSequentialGroup()
					.addContainerGap()
					.addComponent(btnLog, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(580, Short.MAX_VALUE))
		);
		// Rows stack from top to bottom, and each text field sits 1 pixel lower so it lines up
		// with its button. A size of -1 is GroupLayout.DEFAULT_SIZE, so between PREFERRED_SIZE
		// bounds each field stays at its preferred height.
		gl_jPanel.setVerticalGroup(
			gl_jPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(gl_jPanel.createSequentialGroup()
					.addGap(10)
					.addComponent(lblDaFirmare)
					.addGap(6)
					.addGroup(gl_jPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(gl_jPanel.createSequentialGroup()
							.addGap(1)
							.addComponent(txtDaFirmare, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
						.addComponent(btnSfogliaDaFirmare))
					.addGap(12)
					.addComponent(lblFirmati)
					.addGap(6)
					.addGroup(gl_jPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(gl_jPanel.createSequentialGroup()
							.addGap(1)
							.addComponent(txtFirmati, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
						.addComponent(btnSfogliaFirmati))
					.addGap(12)
					.addComponent(lblEsiti)
					.addGap(6)
					.addGroup(gl_jPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(gl_jPanel.createSequentialGroup()
							.addGap(1)
							.addComponent(txtEsiti, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
						.addComponent(btnSfogliaEsiti))
					.addGap(12)
					.addComponent(lblCertif)
					.addGap(6)
					.addGroup(gl_jPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(gl_jPanel.createSequentialGroup()
							.addGap(1)
							.addComponent(txtCertif, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
						.addComponent(btnSfogliaCertif))
					.addGap(18)
					.addComponent(btnApplicaModifiche)
					.addGap(18)
					.addComponent(checkImpostazioni)
					.addGap(15)
					.addGroup(gl_jPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(gl_jPanel.createSequentialGroup()
							.addGap(4)
							.addComponent(lblPassword)
							.addGap(10)
							.addComponent(esito))
						.addGroup(gl_jPanel.createSequentialGroup()
							.addGap(1)
							.addComponent(txtPsw, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
						.addComponent(btnEsegui))
					.addGap(30)
					.addComponent(btnLog)
					.addContainerGap(69, Short.MAX_VALUE))
		);
		// The layout is installed only after both groups are fully defined.
		jPanel.setLayout(gl_jPanel);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
}
