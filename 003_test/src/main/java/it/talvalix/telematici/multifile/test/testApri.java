/*
 * Builds a Swing window that edits the four folder paths of an ApriRicevuteConfig and then starts
 * a RunApriRicevute job with a password. The constructor loads the saved paths into read-only text
 * fields. Each field has a Sfoglia button and a listener that sets isToBeSaved on any edit.
 * Applica modifiche writes the paths back through aggiornaFile and clears the flag. Esegui runs
 * only while the flag is clear: it validates and uppercases the password, then calls avvia, after
 * which Visualizza esito loads the run's log file into a separate window.
 */
package it.talvalix.telematici.multifile.test;

import it.talvalix.telematici.multifile.Application;
import it.talvalix.telematici.multifile.RunApriRicevute;
import it.talvalix.telematici.multifile.apriricevute.ApriRicevuteConfig;
import it.talvalix.telematici.multifile.utility.LogUtil;
import it.talvalix.telematico.validators.PasswordValidator;
import it.talvalix.telematici.multifile.utility.PathString;
import it.talvalix.telematici.multifile.utility.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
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
 * The visible interface is built in the jFrame field, not in this JFrame itself; main sizes and
 * shows only frame.jFrame.
 */
public class testApri extends JFrame {
	private static final long serialVersionUID = -7943689899760187159L;
	/**
	 * Pixel gap between the end of one field-and-button row and the next label in the settings
	 * panel's vertical layout.
	 */
	private static final int VERTICAL_GAP = 12;
	private JPanel jpRicevute;
	private JPanel panel_fieldset;
	/**
	 * Alias of jFrame, used as the parent window of each directory chooser dialog.
	 */
	private JFrame frmMF;
	private JFrame jFrame = new JFrame();
	private JTextField txtDaElaborare;
	private JTextField txtElaborati;
	private JTextField txtEsiti;
	private JTextField txtCertifApriRic;
	/**
	 * Holds the JPasswordField created in the constructor; its content is read through getText
	 * before being validated and uppercased.
	 */
	private JTextField pswapriRic;
	private JTextArea textAreaMessaggi;
	/**
	 * Bold status line shown under the form: blue for success messages, red for errors.
	 */
	private JLabel esito;
	/**
	 * Logger for this window's own messages, separate from the run's logger whose file Visualizza
	 * esito opens.
	 */
	private LogUtil logger = null;
	private ApriRicevuteConfig apriRicevuteConfig;
	private String applicationPath;
	/**
	 * Set by any insert or removal in the four path fields and cleared only after aggiornaFile
	 * succeeds; Esegui refuses to run while it is true.
	 */
	private boolean isToBeSaved = false;
	private JButton btnLog;

	/**
	 * Replaced by a new window on each Visualizza esito click.
	 */
	private JFrame frameLog;

	/**
	 * Assigned only when Esegui passes all its checks; btnLog dereferences it, which is why btnLog
	 * stays disabled until then.
	 */
	protected RunApriRicevute runApriRicevute;

	/**
	 * Launch the application.
	 */
	public static void main(final String[] args) {
		// Builds and shows the window on the Swing event thread.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					testApri frame = new testApri();
					Dimension screensize = Toolkit.getDefaultToolkit()
							.getScreenSize();
					int width = (int) screensize.getWidth();
					int height = (int) screensize.getHeight();
					// The frame takes the full screen size, so the centring below gives the
					// origin: on a 1920x1080 screen, x = 960 - 960 = 0 and y = 540 - 540 = 0.
					frame.jFrame.setSize(width, height);

					frame.jFrame
							.setLocation(screensize.width / 2
									- frame.jFrame.getSize().width / 2,
									screensize.height / 2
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
	public testApri() {

		// The checked exceptions caught at the end are only printed; every step after the throwing
		// one is skipped, so later fields and listeners may never be set up.
		try {
		this.frmMF = jFrame;

		// Created before the text fields, because their initial text comes from its directory
		// getters.
		apriRicevuteConfig = new ApriRicevuteConfig();
		logger = new LogUtil();
		esito = new JLabel();
		esito.setFont(new Font("Tahoma", Font.BOLD, 11));
		Application app = Application.getInstance();
		this.applicationPath = app.getPath();

		jpRicevute = new JPanel();
		panel_fieldset = new JPanel();
		panel_fieldset.setBorder(BorderFactory.createLineBorder(Color.black));

		JTabbedPane tabbedPane = new JTabbedPane();
		// The pane returned by setScrollToTabbed replaces the one just created, and its first tab
		// is then given its title.
		tabbedPane = Utility.setScrollToTabbed(tabbedPane,jpRicevute);
		tabbedPane.setTitleAt(0, "Apri Ricevute");
		jFrame.getContentPane().add(tabbedPane);

		JLabel lblDaElaborare = new JLabel(
				"Indicare il nome della cartella contenente i file di ricevute da elaborare");
		lblDaElaborare.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtDaElaborare = new JTextField();
		// Not editable, so the path can change only through the Sfoglia chooser below.
		txtDaElaborare.setEditable(false);
		txtDaElaborare.setColumns(10);
		// Text is set before the listener is attached, so loading the saved value does not mark
		// the form as unsaved.
		txtDaElaborare.setText(PathString
				.removeFileSeparetorAtEnd(apriRicevuteConfig.getDaElaborareDirPath()));

		// Any text insert or removal marks the paths as unsaved; changedUpdate reports only
		// attribute changes, not text edits, so it is left empty.
		txtDaElaborare.getDocument().addDocumentListener(
				new DocumentListener() {
					@Override
					public void changedUpdate(final DocumentEvent e) {

					}

					@Override
					public void removeUpdate(final DocumentEvent e) {
						isToBeSaved = true;
					}

					@Override
					public void insertUpdate(final DocumentEvent e) {
						isToBeSaved = true;
					}

				});

		JButton btnSfogliaDaElaborare = new JButton("Sfoglia");
		// Opens a directory-only chooser; on approval the absolute path replaces the field text,
		// which fires the document listener and sets isToBeSaved. Cancelling leaves both the field
		// and the flag unchanged.
		btnSfogliaDaElaborare.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showOpenDialog(frmMF);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					txtDaElaborare.setText(file.getAbsolutePath());
				}
			}
		});

		JLabel lblElaborati = new JLabel(
				"Indicare il nome della cartella contenente i file di ricevute elaborati");
		lblElaborati.setFont(new Font("Tahoma", Font.BOLD, 11));


		txtElaborati = new JTextField();
		txtElaborati.setEditable(false);
		txtElaborati.setColumns(10);
		txtElaborati.setText(PathString
				.removeFileSeparetorAtEnd(apriRicevuteConfig.getElaborateDirPath()));

		// Same rule as for txtDaElaborare: any text edit sets isToBeSaved.
		txtElaborati.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(final DocumentEvent e) {

			}

			@Override
			public void removeUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void insertUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

		});

		JButton btnSfogliaElaborati = new JButton("Sfoglia");
		btnSfogliaElaborati.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {

				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showOpenDialog(frmMF);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					txtElaborati.setText(file.getAbsolutePath());
				}
			}
		});

		JLabel lblEsiti = new JLabel(
				"Indicare il nome della cartella contenente i file di esito");
		lblEsiti.setFont(new Font("Tahoma", Font.BOLD, 11));

		txtEsiti = new JTextField();
		txtEsiti.setEditable(false);
		txtEsiti.setColumns(10);
		// This folder is the only one Applica modifiche does not require to be non-empty.
		txtEsiti.setText(PathString
				.removeFileSeparetorAtEnd(apriRicevuteConfig.getEsitiDirPath()));

		txtEsiti.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(final DocumentEvent e) {

			}

			@Override
			public void removeUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void insertUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

		});

		JButton btnSfogliaEsiti = new JButton("Sfoglia");
		btnSfogliaEsiti.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {

				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showOpenDialog(frmMF);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					txtEsiti.setText(file.getAbsolutePath());
				}
			}
		});

		JLabel lblCertif = new JLabel(
				"Indicare il nome della cartella contenente i certificati di firma (UTEF.P12) e di cifra (UTEC.P12) ");
		lblCertif.setFont(new Font("Tahoma", Font.BOLD, 11));

		txtCertifApriRic = new JTextField();
		txtCertifApriRic.setEditable(false);
		txtCertifApriRic.setColumns(10);
		txtCertifApriRic.setText(PathString
				.removeFileSeparetorAtEnd(apriRicevuteConfig.getCertifDirPath()));


		txtCertifApriRic.getDocument().addDocumentListener(
				new DocumentListener() {
					@Override
					public void changedUpdate(final DocumentEvent e) {

					}

					@Override
					public void removeUpdate(final DocumentEvent e) {
						isToBeSaved = true;
					}

					@Override
					public void insertUpdate(final DocumentEvent e) {
						isToBeSaved = true;
					}

				});

		JButton btnSfogliaCertif = new JButton("Sfoglia");
		btnSfogliaCertif.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {

				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showOpenDialog(frmMF);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					txtCertifApriRic.setText(file.getAbsolutePath());
				}
			}
		});

		JLabel lblPassword = new JLabel(
				"Inserire la password dell'ambiente di sicurezza");
		lblPassword.setFont(new Font("Tahoma", Font.BOLD, 11));

		// Declared as a JTextField, so the password is read as a String through getText.
		pswapriRic = new JPasswordField();
		pswapriRic.setColumns(10);

		btnLog = new JButton("Visualizza esito");
		// Enabled only by Esegui, once avvia has returned or thrown, which is also the only time
		// runApriRicevute has been set.
		btnLog.setEnabled(false);
		btnLog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				// A new window is made on every click; earlier log windows stay open until closed
				// on their own.
				frameLog = new JFrame("Log - Apri Ricevute");
				JPanel panelLog = new JPanel();
				frameLog.getContentPane().add(panelLog, BorderLayout.CENTER);
				JTextArea textarea = new JTextArea(28, 70);
				
				textarea.setLineWrap(true);

				textarea.setWrapStyleWord(true);
				textarea.setEditable(false);

				JScrollPane scroll = new JScrollPane(textarea);

				scroll.setVisible(true);

				panelLog.add(scroll);

				// The path comes from the run's logger, not from this window's LogUtil; if that
				// file does not exist, the click shows nothing.
				File file = new File(runApriRicevute.getLogger().getFilePath());
				if (file.exists()) {
					try {
						FileReader reader;

						reader = new FileReader(runApriRicevute.getLogger().getFilePath());
						BufferedReader br = new BufferedReader(reader);

						// Replaces the area's content with the whole file; the reader is closed
						// right after.
						textarea.read(br, null);
						br.close();
						textarea.requestFocus();
						frameLog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
						frameLog.setResizable(false);
						// Centred on screen: on a 1920x1080 screen, x = (1920 - 800) / 2 = 560 and
						// y = (1080 - 500) / 2 = 290.
						frameLog.setSize(800, 500);
						Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
						int x = (int) ((dimension.getWidth() - frameLog.getWidth()) / 2);
						int y = (int) ((dimension.getHeight() - frameLog.getHeight()) / 2);
						frameLog.setLocation(x, y);
						frameLog.setVisible(true);
					} catch (Exception e2) {
						// A read failure is only printed to standard output, and since setVisible
						// comes after the read, no window appears.
						System.out.println(e2);
					}
				}

			}
		});

		JButton btnApplicaModifiche = new JButton("Applica modifiche");
		
		// INIZIO BTNAPPLICAMODIFICHE_ACTIONPERFORMED
		btnApplicaModifiche.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				// Every click, whether the save succeeds or not, disables the log button until the
				// next Esegui.
				btnLog.setEnabled(false);

				// Only these three folders are required; txtEsiti is not checked and may be saved
				// empty.
				if (!txtDaElaborare.getText().equals("")
						&& !txtElaborati.getText().equals("")
						&& !txtCertifApriRic.getText().equals("")) {

					// Index order passed to aggiornaFile: 0 to process, 1 processed, 2
					// certificates, 3 outcomes. This differs from the on-screen order, where
					// outcomes come before certificates.
					String[] values = new String[4];
					values[0] = txtDaElaborare.getText();
					values[1] = txtElaborati.getText();
					values[2] = txtCertifApriRic.getText();
					values[3] = txtEsiti.getText();

					try {
						apriRicevuteConfig.aggiornaFile(values);
						// Cleared only after the write succeeds; if aggiornaFile throws, the flag
						// stays set and Esegui keeps refusing to run.
						isToBeSaved = false;
						textAreaMessaggi
								.setText("I FILE DI CONFIGURAZIONE SONO STATI MODIFICATI CON SUCCESSO");

						esito.setText("I FILE DI CONFIGURAZIONE SONO STATI MODIFICATI CON SUCCESSO");
						esito.setForeground(Color.BLUE);
						logger.log("I FILE DI CONFIGURAZIONE SONO STATI MODIFICATI CON SUCCESSO");
					} catch (Exception e) {
						esito.setText("Errore nell'aggiornamento.");
						esito.setForeground(Color.RED);
						textAreaMessaggi.setText("Errore nell'aggiornamento."
								+ e.getMessage());
						logger.log("Errore nell'aggiornamento."
								+ e.getMessage());
					}
				} else {
					// Reached when any of the three required folders is empty; nothing is written
					// and isToBeSaved keeps its value.
					textAreaMessaggi
							.setText("ERRORE: Campi mancanti nella configurazione");
					esito.setText("ERRORE: Campi mancanti nella configurazione");
					esito.setForeground(Color.RED);
					logger.log("ERRORE: Campi mancanti nella configurazione");
				}

			}
		}); // FINE BTNAPPLICAMODIFICHE_ACTIONPERFORMED

		JButton btnEsegui = new JButton("Esegui");
		btnEsegui.setEnabled(true);
		// btnLog is disabled again here, the same state it was given when created.
		btnLog.setEnabled(false);
		// INIZIO BTNESEGUI_ACTIONPERFORMED
		btnEsegui.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {

				// Unsaved path edits block the run before the password is even checked.
				if (isToBeSaved == false) {

					try {
						// A rejected password is thrown as IllegalArgumentException so that the
						// outer catch shows it in the label, the message area and the log.
						if (!PasswordValidator.isCorrect(pswapriRic.getText())) {
							throw new IllegalArgumentException(
									"\nERRORE: Verificare la correttezza della password.");

						}

						// Only the validated text reaches avvia, uppercased.
						String password = pswapriRic.getText().toUpperCase();

						// Even with isToBeSaved false, the run proceeds only if the saved
						// configuration passes this check; otherwise the apply-changes error is
						// shown.
						if (apriRicevuteConfig.isCorrectParameters()) {
							runApriRicevute = new RunApriRicevute();
							// The wait cursor covers avvia, which runs inside this listener on the
							// event thread; both the success and failure branches restore the
							// default cursor.
							jpRicevute.setCursor(Cursor
									.getPredefinedCursor(Cursor.WAIT_CURSOR));

							try {
								// textAreaMessaggi is passed so that avvia can write its progress
								// there.
								runApriRicevute.avvia(password, textAreaMessaggi);
								jpRicevute.setCursor(Cursor
										.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								textAreaMessaggi
										.append("\nIl log dell'elaborazione è disponibile nella cartella "
												+ applicationPath + "log");

								logger.log("\nIl log dell'elaborazione è disponibile nella cartella "
										+ applicationPath + "log");

								esito.setText("Il log dell'elaborazione e' disponibile nella cartella "
										+ applicationPath + "log");
								esito.setForeground(Color.BLUE);
								btnLog.setEnabled(true);

							}

							catch (Exception e) {
								// Any exception from avvia shows its message only in esito; the
								// log button is still enabled, since runApriRicevute is already
								// set.
								esito.setText(e.getMessage());
								esito.setForeground(Color.RED);
								jpRicevute.setCursor(Cursor
										.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								logger.log("\nIl log dell'elaborazione è disponibile nella cartella "
										+ applicationPath + "log");

								btnLog.setEnabled(true);

							}
						}

						else {
							textAreaMessaggi
									.setText("ERRORE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
							esito.setText("ERRORE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
							esito.setForeground(Color.RED);
							logger.log("ERRORE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
						}
					} catch (IllegalArgumentException iae) {

						// Handles the password error and any IllegalArgumentException from
						// isCorrectParameters or the RunApriRicevute constructor; those thrown by
						// avvia are caught first by the inner handler.
						esito.setText(iae.getMessage());
						esito.setForeground(Color.RED);
						textAreaMessaggi.setText(iae.getMessage());
						logger.log(iae.getMessage());
					}
				} else {
					textAreaMessaggi
							.setText("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
					esito.setText("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
					esito.setForeground(Color.RED);
					logger.log("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
				}

			}
		}); // FINE BTNESEGUI_ACTIONPERFORMED

		// Final so that the listener below can refer to it; its caption is set by hideShowLabel.
		final JCheckBox checkImpostazioni = new JCheckBox();

		GroupLayout gl_panel_fieldset = new GroupLayout(panel_fieldset);
		// Each path row is a field that prefers 547 pixels and can grow, an 18-pixel gap, then its
		// Sfoglia button; label rows prefer 577 pixels with a 53-pixel trailing gap, and
		// lblDaElaborare sits in its own group with a 235-pixel gap.
		gl_panel_fieldset.setHorizontalGroup(
			gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_fieldset.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel_fieldset.createSequentialGroup()
							.addComponent(txtDaElaborare, GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE)
							.addGap(18)
							.addComponent(btnSfogliaDaElaborare))
						.addGroup(gl_panel_fieldset.createSequentialGroup()
							.addComponent(lblElaborati, GroupLayout.DEFAULT_SIZE, 577, Short.MAX_VALUE)
							.addGap(53))
						.addGroup(gl_panel_fieldset.createSequentialGroup()
							.addComponent(txtElaborati, GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE)
							.addGap(18)
							.addComponent(btnSfogliaElaborati))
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
							.addComponent(txtCertifApriRic, GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE)
							.addGap(18)
							.addComponent(btnSfogliaCertif))
						.addGroup(gl_panel_fieldset.createSequentialGroup()
							.addComponent(btnApplicaModifiche, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED, 490, GroupLayout.PREFERRED_SIZE)))
					.addGap(53))
				.addGroup(gl_panel_fieldset.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblDaElaborare, GroupLayout.DEFAULT_SIZE, 448, Short.MAX_VALUE)
					.addGap(235))
		);
		// Each row is its label, a small gap, then field and button side by side with the field
		// shifted down 1 pixel; VERTICAL_GAP separates one row from the next label.
		gl_panel_fieldset.setVerticalGroup(
			gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_fieldset.createSequentialGroup()
					.addGap(8)
					.addComponent(lblDaElaborare)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel_fieldset.createSequentialGroup()
							.addGap(1)
							.addComponent(txtDaElaborare, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addComponent(btnSfogliaDaElaborare))
					.addGap(VERTICAL_GAP)
					.addComponent(lblElaborati)
					.addGap(6)
					.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel_fieldset.createSequentialGroup()
							.addGap(1)
							.addComponent(txtElaborati, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addComponent(btnSfogliaElaborati))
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
							.addComponent(txtCertifApriRic, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addComponent(btnSfogliaCertif))
					.addGap(5)
					.addComponent(btnApplicaModifiche)
					.addGap(30)
					.addContainerGap(54, Short.MAX_VALUE))
		);
		panel_fieldset.setLayout(gl_panel_fieldset);
		// INIZIO PRINCIPALE
		
		GroupLayout gl_panel_principale = new GroupLayout(jpRicevute);
		// The password row, the settings checkbox and the framed settings panel share one column;
		// btnLog and esito each get their own row, with esito indented 186 pixels.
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
									.addComponent(pswapriRic, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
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
		// The settings panel keeps a fixed preferred height of 264 pixels; esito sits 24 pixels
		// below the top of the password row's band.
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
								.addComponent(pswapriRic, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnEsegui)
								.addComponent(lblPassword))
							.addGap(18)
							.addComponent(btnLog))
						.addGroup(gl_panel_principale.createSequentialGroup()
							.addGap(24)
							.addComponent(btnLog)))
					.addContainerGap(80, Short.MAX_VALUE))
		);
		jpRicevute.setLayout(gl_panel_principale);
		// Created after the listeners that use it were registered; they read the field only when
		// fired, by which time it is set.
		textAreaMessaggi = new JTextArea();
		textAreaMessaggi.setFont(new Font("Courier New", Font.PLAIN, 11));
		textAreaMessaggi.setEditable(false);
		
		// Settings start visible; hideShowLabel applies that state and sets the checkbox caption.
		checkImpostazioni.setSelected(true);
		hideShowLabel(checkImpostazioni.isSelected(), panel_fieldset,
				checkImpostazioni, btnApplicaModifiche, lblDaElaborare,
				lblElaborati, lblEsiti, lblCertif, btnSfogliaDaElaborare,
				btnSfogliaElaborati, btnSfogliaEsiti, btnSfogliaCertif);
		// Each toggle passes the checkbox's new selection to hideShowLabel, showing or hiding the
		// whole settings block at once.
		checkImpostazioni.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				JCheckBox check = (JCheckBox) event.getSource();
				hideShowLabel(check.isSelected(), panel_fieldset,
						checkImpostazioni, btnApplicaModifiche, lblDaElaborare,
						lblElaborati, lblEsiti, lblCertif,
						btnSfogliaDaElaborare, btnSfogliaElaborati,
						btnSfogliaEsiti, btnSfogliaCertif);
			}
		});

		} catch (HeadlessException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Shows or hides the settings panel and every control inside it together; the four path fields
	 * are taken from this object's fields rather than from parameters, and the caption is set to
	 * the same text whatever visualizza is.
	 */
	public void hideShowLabel(boolean visualizza, JPanel panelfieldset,
			JCheckBox checkImpostazioni, JButton btnApplicaModifiche,
			JLabel lblDaElab, JLabel lblElab, JLabel lblEsiti,
			JLabel lblCertif, JButton btnSfogliaDaElab,
			JButton btnSfogliaElab, JButton btnSfogliaEsiti,
			JButton btnSfogliaCertif) {
		checkImpostazioni.setText("Visualizza Impostazioni");
		panelfieldset.setVisible(visualizza);
		btnApplicaModifiche.setVisible(visualizza);
		lblDaElab.setVisible(visualizza);
		txtDaElaborare.setVisible(visualizza);
		btnSfogliaDaElab.setVisible(visualizza);
		lblElab.setVisible(visualizza);
		txtElaborati.setVisible(visualizza);
		btnSfogliaElab.setVisible(visualizza);
		lblEsiti.setVisible(visualizza);
		txtEsiti.setVisible(visualizza);
		btnSfogliaEsiti.setVisible(visualizza);
		lblCertif.setVisible(visualizza);
		txtCertifApriRic.setVisible(visualizza);
		btnSfogliaCertif.setVisible(visualizza);

	}

}
