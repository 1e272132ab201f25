/*
 * Builds and shows a Swing window for setting up and running a receipt download. The user picks
 * five folders, enters credentials, proxy details, an optional principal, and one kind of request
 * criterion: a protocol number, a date range, or a single day. "Applica modifiche" validates the
 * criteria and writes every value through DownloadConfig.aggiornaFile. "Esegui" builds a fresh
 * DownloadConfig, fills a WebUser and hands it with the message area to RunDownload.avvia. The
 * shared isToBeSaved flag is set by field edits and cleared only after a successful save, so a run
 * is refused until pending edits are applied; the log viewer is enabled only after a run succeeds.
 */
package it.talvalix.telematici.multifile.test;

import it.talvalix.telematici.multifile.Application;
import it.talvalix.telematici.multifile.RunDownload;
import it.talvalix.telematici.multifile.download.Controllo;
import it.talvalix.telematici.multifile.download.DownloadConfig;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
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
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;

/**
 * Although the class extends JFrame, the visible window is the separate jFrame field, and main
 * shows only that one. All widgets are therefore added to jFrame's content pane, never to this
 * instance.
 */
public class testDownload extends JFrame {

    /**
     * Serialization id required by the Serializable contract inherited from JFrame.
     */
    private static final long serialVersionUID = -1111065041066444005L;
    /**
     * Holds the receipts folder. It is read-only to typing and filled either from the
     * configuration at startup or by its "Sfoglia" chooser. The other four folder fields follow
     * the same pattern.
     */
    private JTextField      txtFile;
	private JTextField      txtRichDownload;
	private JTextField      txtRichElab;
	private JTextField      txtStatoInvio;
	private JTextField      txtEsiti;
	private JTextField      txtUserName;
	/**
	 * The password is read only when a run starts and is never passed to aggiornaFile. It has no
	 * document listener, so typing here never sets isToBeSaved.
	 */
	private JPasswordField  txtPasswordInvio;
	/**
	 * Like the password, the PIN is read straight from the field at run time and is never saved.
	 */
	private JPasswordField  pswPinCode;
	/**
	 * Selected by default. With this choice and a WebUser whose isPF() is true, "Esegui" refuses
	 * to run.
	 */
	private JRadioButton    rbProprioConto;
	private JTextField      txtCFIncaricante;
	private JTextField      txtSedeIncaricante;
	private JTextField      txtProxyUrl;
	private JTextField      txtProxyPort;
	/**
	 * Receives status and error messages from the save and run handlers and is the area passed to
	 * RunDownload.avvia. It is created near the end of the constructor, which works because
	 * listeners that use it only fire after construction.
	 */
	private JTextArea       textAreaMessaggi;
	private JTextField      txtNumeroProtocollo;
	private JTextField      txtNumeroProtocolloTab2;
	private JTextField      txtDataDA;
	private JTextField      txtDataA;
	private JTextField      txtData;
	/**
	 * Single-line outcome label shown above the run buttons. Red means an error and blue means
	 * success, as the handlers set it.
	 */
	private JLabel          esito;
	/**
	 * Alias of jFrame, used as the parent window for the folder choosers.
	 */
	private JFrame          frmMF;
	/**
	 * The window that is actually displayed. It is created at field initialisation, so it already
	 * exists before the constructor adds the tabbed pane to it.
	 */
	private JFrame          jFrame = new JFrame();
	private JPanel          jpDownload;
	/**
	 * Loaded at construction to pre-fill the fields. It is replaced by a fresh instance at each
	 * run, so the run works from the saved values and not from this copy.
	 */
	private DownloadConfig  downloadConf;
	/**
	 * Application base path, used only to tell the user where the "log" folder is after a run.
	 */
	private String          applicationPath;
	/**
	 * Vertical space in pixels between one folder row and the next label in the fieldset layout.
	 * The label-to-field gap is a fixed 6.
	 */
	private static final int VERTICAL_GAP = 12;
	/**
	 * Dirty flag shared by every document listener and by tab switching. It starts false because
	 * the initial setText calls happen before the listeners are attached. Only a successful
	 * aggiornaFile in the apply handler resets it.
	 */
	private boolean         isToBeSaved = false;
	/**
	 * Set only by a run that gets as far as construction. The log button dereferences it, which is
	 * why that button stays disabled until a run succeeds.
	 */
	protected RunDownload   runDownload;
	private JButton         btnLog;
	/**
	 * Log viewer window. A new frame is created on every click, each disposing itself on close.
	 */
	private JFrame          frameLog;

	/**
	 * Label texts for the five folder rows and the request panels.
	 */
	private static final String FILE_DA_ELABORARE_FOLDER   = "Indicare il nome della cartella contenente le ricevute da elaborare";
	private static final String RICHIESTE_DOWNLOAD_FOLDER  = "Indicare il nome della cartella contenente le richieste di download";
	private static final String RICHIESTE_ELABORATE_FOLDER = "Indicare il nome della cartella delle richieste elaborate ";
	private static final String STATO_INVII_FOLDER         = "Indicare il nome della cartella contenente lo stato degli invii";
	private static final String ESITI_FOLDER               = "Indicare il nome della cartella contenente gli esiti";
	private static final String NUMERO_PROTOCOLLO          = "NUMERO PROTOCOLLO";
	private static final String DA                         = "DA (gg/mm/aaaa) ";
	private static final String A                          = "A (gg/mm/aaaa)";
	private static final String GIORNO                     = "GIORNO (gg/mm/aaaa)   ";
	private static final String ESEGUI                     = "Esegui";
	/**
	 * Logger for this window's own messages, separate from the RunDownload logger that the log
	 * viewer reads.
	 */
	private LogUtil   logger;

	/**
	 * Launch the application.
	 */
	public static void main(final String[] args) {
		// eseguo l'avvio in un altro thread

		EventQueue.invokeLater(new Runnable() {
			// Runs on the event dispatch thread because invokeLater was used. Any exception from
			// the constructor or sizing is printed, and no window appears if it happens before
			// setVisible.
			public void run() {
				try {
					final testDownload frame = new testDownload();
					final Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
					final int width = (int) screensize.getWidth();
					final int height = (int) screensize.getHeight();
					// Sizes the window to the full screen. Later code relies on jFrame and not on
					// frame itself.
					frame.jFrame.setSize(width, height);
					// Centres the window by offsetting half the screen minus half the frame.
					// Because the frame was just sized to the screen, the result is the origin: on
					// a 1366x768 screen, (683-683, 384-384) = (0,0).
					frame.jFrame.setLocation((screensize.width / 2) - (frame.jFrame.getSize().width / 2),
							(screensize.height / 2) - (frame.jFrame.getSize().height / 2));
					// Closing this window ends the whole JVM, unlike the log frames, which only
					// dispose.
					frame.jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					frame.jFrame.setVisible(true);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Create the application.
	 */
	public testDownload() {

		try {
			// Choosers use frmMF as their parent, so it must point at the shown window before any
			// listener fires.
			frmMF = jFrame;

			// The configuration must be loaded before the fields below, because their initial text
			// comes from its getters.
			downloadConf = new DownloadConfig();
			logger = new LogUtil();
			esito = new JLabel();
			esito.setFont(new Font("Tahoma", Font.BOLD, 11));

			// Application is a shared instance, and only its path is kept here.
			final Application app = Application.getInstance();
			applicationPath = app.getPath();

		// panel principale
		jpDownload = new JPanel();
		jpDownload.setToolTipText("");
		
		
		// Utility.setScrollToTabbed returns the pane that is used. The next line assumes it holds
		// at least one tab at index 0 wrapping jpDownload.
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane = Utility.setScrollToTabbed(tabbedPane,jpDownload);
		tabbedPane.setTitleAt(0, "Download Ricevute");
		jFrame.getContentPane().add(tabbedPane);
		


		// 1° riga (Path directory file EMFA)
		final JLabel lblPathFile = new JLabel(FILE_DA_ELABORARE_FOLDER);
		lblPathFile.setFont(new Font("Tahoma", Font.BOLD, 11));

		// All five folder fields are built the same way: non-editable, pre-filled from the
		// configuration without a trailing separator, marked dirty on edit, and changed only
		// through their "Sfoglia" button.
		txtFile = new JTextField();
		txtFile.setEditable(false);
		txtFile.setColumns(10);
		// This is set before the listener is attached, so loading the stored path does not mark
		// the form as changed.
		txtFile.setText(PathString.removeFileSeparetorAtEnd(downloadConf.getRicevuteDaElaborareDirPath()));		

		// Both insertion and removal mark the form dirty. A chooser's setText replaces the text,
		// so it fires these events.
		txtFile.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void insertUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			// changedUpdate reports attribute changes, which a plain text field does not produce,
			// so it is left empty throughout.
			@Override
			public void changedUpdate(final DocumentEvent e) {
			}
		});

		// Opens a folder chooser over the main window.
		final JButton btnSfogliaFile = new JButton("Sfoglia");
		btnSfogliaFile.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				final JFileChooser fc = new JFileChooser();
				// Restricting the chooser to directories guarantees the stored value is a folder
				// path and not a file.
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				final int returnVal = fc.showOpenDialog(frmMF);
				// Cancelling or closing the chooser leaves the field, and thus isToBeSaved,
				// untouched.
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					final File file = fc.getSelectedFile();
					txtFile.setText(file.getAbsolutePath());
				}
			}
		});

		// 2° riga path Richieste download
		final JLabel lblPathDaRichDownload = new JLabel(RICHIESTE_DOWNLOAD_FOLDER);
		lblPathDaRichDownload.setFont(new Font("Tahoma", Font.BOLD, 11));

		txtRichDownload = new JTextField();
		txtRichDownload.setEditable(false);
		txtRichDownload.setColumns(10);
		txtRichDownload.setText(PathString.removeFileSeparetorAtEnd(downloadConf.getRichiesteDownloadDirPath()));

		txtRichDownload.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(final DocumentEvent e) {
				isToBeSaved = true;

			}

			@Override
			public void insertUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
			}
		});

		final JButton btnSfogliaRichDownload = new JButton("Sfoglia");
		btnSfogliaRichDownload.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				final JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				final int returnVal = fc.showOpenDialog(frmMF);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					final File file = fc.getSelectedFile();
					txtRichDownload.setText(file.getAbsolutePath());
				}
			}
		});

		// 3° riga (Richieste Elaborate)
		final JLabel lblPathRichElab = new JLabel(RICHIESTE_ELABORATE_FOLDER);
		lblPathRichElab.setFont(new Font("Tahoma", Font.BOLD, 11));

		txtRichElab = new JTextField();
		txtRichElab.setEditable(false);
		txtRichElab.setColumns(10);
		txtRichElab.setText(PathString.removeFileSeparetorAtEnd(downloadConf.getRichiesteElaborate()));

		// Only insertions mark this field dirty. Any chooser result with a non-empty path fires an
		// insertion, so picking a folder is still detected.
		txtRichElab.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(final DocumentEvent e) {
			}

			@Override
			public void insertUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
			}
		});

		final JButton btnSfogliaRichElab = new JButton("Sfoglia");
		btnSfogliaRichElab.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				final JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				final int returnVal = fc.showOpenDialog(frmMF);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					final File file = fc.getSelectedFile();
					txtRichElab.setText(file.getAbsolutePath());
				}
			}
		});

		// 4° riga (Stato Invii)
		final JLabel lblStatoInvio = new JLabel(STATO_INVII_FOLDER);
		lblStatoInvio.setFont(new Font("Tahoma", Font.BOLD, 11));

		txtStatoInvio = new JTextField();
		txtStatoInvio.setEditable(false);
		txtStatoInvio.setColumns(10);
		txtStatoInvio.setText(PathString.removeFileSeparetorAtEnd(downloadConf.getStatoInviiDirPath()));

		// Same insertion-only rule as the processed-requests field.
		txtStatoInvio.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(final DocumentEvent e) {
			}

			@Override
			public void insertUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
			}
		});

		final JButton btnSfogliaStatoInvio = new JButton("Sfoglia");
		btnSfogliaStatoInvio.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				final JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				final int returnVal = fc.showOpenDialog(frmMF);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					final File file = fc.getSelectedFile();
					txtStatoInvio.setText(file.getAbsolutePath());
				}
			}
		});

		// 5° riga cartella file esiti
		final JLabel lblEsiti = new JLabel(ESITI_FOLDER);
		lblEsiti.setFont(new Font("Tahoma", Font.BOLD, 11));

		txtEsiti = new JTextField();
		txtEsiti.setEditable(false);
		txtEsiti.setColumns(10);
		txtEsiti.setText(PathString.removeFileSeparetorAtEnd(downloadConf.getFileEsitiDirPath()));

		// Same insertion-only rule as the processed-requests field.
		txtEsiti.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(final DocumentEvent e) {
			}

			@Override
			public void insertUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
			}
		});

		final JButton btnSfogliaEsiti = new JButton("Sfoglia");
		btnSfogliaEsiti.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				final JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				final int returnVal = fc.showOpenDialog(frmMF);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					final File file = fc.getSelectedFile();
					txtEsiti.setText(file.getAbsolutePath());
				}
			}
		});

		// 7° riga
		final JLabel lblUserNameDesc = new JLabel("Indicare le credenziali per accedere ai servizi telematici");
		lblUserNameDesc.setFont(new Font("Tahoma", Font.BOLD, 11));

		final JLabel lblUsername = new JLabel("UTENTE     ");
		lblUsername.setFont(new Font("Courier", Font.BOLD, 11));

		txtUserName = new JTextField();
		txtUserName.setColumns(10);
		// The username is editable and pre-filled. The run does not read this field: it takes the
		// name back from the freshly loaded DownloadConfig, so an edit only counts once applied.
		txtUserName.setText(downloadConf.getUserName());

		// Any change to the username blocks "Esegui" until the configuration is applied again.
		txtUserName.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void insertUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
			}
		});

		// 8° riga

		final JLabel lblPasswordDesc = new JLabel("");
		lblPasswordDesc.setFont(new Font("Thaoma", Font.BOLD, 11));

		final JLabel lblPassword = new JLabel("PASSWORD   ");
		lblPassword.setFont(new Font("Courier", Font.BOLD, 11));

		// No saved value is loaded into the password, so it starts empty each session.
		txtPasswordInvio = new JPasswordField();
		txtPasswordInvio.setColumns(10);

		// 9° riga
		final JLabel lblPinDesc = new JLabel("");
		lblPinDesc.setFont(new Font("Tahoma", Font.BOLD, 11));

		final JLabel lblPin = new JLabel("CODICE PIN ");
		lblPin.setFont(new Font("Courier", Font.BOLD, 11));

		pswPinCode = new JPasswordField();
		pswPinCode.setColumns(10);

		// 10° riga
		final JLabel lblPerConto = new JLabel("Specificare se si sta effettuando un download per proprio conto oppure per conto di altri");
		lblPerConto.setFont(new Font("Tahoma", Font.BOLD, 11));

		// The ButtonGroup below keeps exactly one of the two account choices selected.
		rbProprioConto = new JRadioButton("Download da effettuare per proprio conto");
		rbProprioConto.setSelected(true);

		// Its item listener follows below and drives the principal fields. Selecting
		// rbProprioConto fires this button's DESELECTED event.
		final JRadioButton rbContoTerzi = new JRadioButton("Download da effettuare per conto di un altro soggetto dal quale si è stati incaricati ");

		final ButtonGroup group = new ButtonGroup();
		group.add(rbProprioConto);
		group.add(rbContoTerzi);

		// Deselecting the third-party option empties and locks the principal's fiscal code and
		// office, so slots 4 and 5 are blank for a download on one's own account. Editing those
		// two fields sets isToBeSaved, since the run reads them from the configuration.
		rbContoTerzi.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent event) {
				final int state = event.getStateChange();
				if (state == ItemEvent.SELECTED) {
					txtCFIncaricante.setEditable(true);
					txtSedeIncaricante.setEditable(true);
				} else if (state == ItemEvent.DESELECTED) {
					txtCFIncaricante.setText("");
					txtSedeIncaricante.setText("");
					txtCFIncaricante.setEditable(false);
					txtSedeIncaricante.setEditable(false);
				}
			}
		});

		// 11° riga
		final JLabel lblCfIncaricante = new JLabel("UTENTE      ");
		lblCfIncaricante.setFont(new Font("Courier", Font.BOLD, 11));

		// Starts locked because rbProprioConto is selected by default. It is unlocked only while
		// rbContoTerzi is selected.
		txtCFIncaricante = new JTextField();
		txtCFIncaricante.setEditable(false);
		txtCFIncaricante.setColumns(10);

		final JLabel lblSede = new JLabel("SEDE  ");
		lblSede.setFont(new Font("Courier", Font.BOLD, 11));

		txtSedeIncaricante = new JTextField();
		txtSedeIncaricante.setEditable(false);
		txtSedeIncaricante.setColumns(10);

		// One listener instance shared by the principal's fiscal code and office fields. It sets
		// the same flag, so sharing it is enough.
		final DocumentListener modificaIncaricante = new DocumentListener() {
			@Override
			public void removeUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void insertUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
			}
		};
		txtCFIncaricante.getDocument().addDocumentListener(modificaIncaricante);
		txtSedeIncaricante.getDocument().addDocumentListener(modificaIncaricante);

		// 12° riga
		final JLabel lblImpostazioniProxy = new JLabel("Indicare l'indirizzo e la porta del server proxy (dato opzionale):");
		lblImpostazioniProxy.setFont(new Font("Tahoma", Font.BOLD, 11));

		// 13° riga
		final JLabel lblIndirizzo = new JLabel("INDIRIZZO ");
		lblIndirizzo.setFont(new Font("Courier", Font.BOLD, 11));

		final JLabel lblPorta = new JLabel("PORTA ");
		lblPorta.setFont(new Font("Courier", Font.BOLD, 11));

		// Proxy address and port are optional: the apply handler's required-field check does not
		// look at them.
		txtProxyUrl = new JTextField();
		txtProxyUrl.setEditable(true);
		txtProxyUrl.setColumns(10);
		// The port is kept as text. No numeric check is made here before it goes into slot 3.
		txtProxyUrl.setText(downloadConf.getProxyUrl());

		txtProxyUrl.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void insertUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
			}
		});

		txtProxyPort = new JTextField();
		txtProxyPort.setEditable(true);
		txtProxyPort.setColumns(10);
		txtProxyPort.setText(downloadConf.getProxyPort());

		txtProxyPort.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void insertUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
			}
		});

		// 15° riga
		btnLog = new JButton("Visualizza esito");
		// Disabled at start and after any failed run or save attempt. It is enabled only after
		// RunDownload.avvia returns, so runDownload is non-null whenever it can be clicked.
		btnLog.setEnabled(false);

		btnLog.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {

				// A fresh frame is built on each click. It is shown only if the log file exists;
				// otherwise it is built and dropped unseen.
				frameLog = new JFrame("Log - Download Ricevute");

				final JPanel panelLog = new JPanel();
				frameLog.getContentPane().add(panelLog, BorderLayout.CENTER);

				final JTextArea textarea = new JTextArea(28, 70);
				textarea.setLineWrap(true);
				textarea.setWrapStyleWord(true);
				textarea.setEditable(false);

				final JScrollPane scroll = new JScrollPane(textarea);
				scroll.setVisible(true);

				panelLog.add(scroll);

				// The path comes from the logger of the last RunDownload, so the viewer always
				// shows the most recent run.
				final File file = new File(runDownload.getLogger().getFilePath());
				if (file.exists()) // controlla che esista realmente il file
				{
					try {
						final FileReader reader = new FileReader(runDownload.getLogger().getFilePath());
						final BufferedReader br = new BufferedReader(reader);
						// JTextArea.read replaces the area's content with the whole file; null
						// means no stream description is stored. The reader is then closed here.
						textarea.read(br, null);
						br.close();

						textarea.requestFocus();

						// Disposing only this frame keeps the main window, whose close exits the
						// JVM, running.
						frameLog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
						frameLog.setResizable(false);
						frameLog.setSize(800, 500);
						final Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
						// Centres the fixed 800x500 frame. On a 1920x1080 screen, x = (1920-800)/2
						// = 560 and y = (1080-500)/2 = 290.
						final int x = (int) ((dimension.getWidth() - frameLog.getWidth()) / 2);
						final int y = (int) ((dimension.getHeight() - frameLog.getHeight()) / 2);
						frameLog.setLocation(x, y);
						frameLog.setVisible(true);

					} catch (final Exception e) {
						System.out.println(e);
					}
				}
			}
		});

		// 16° riga - Applica modifiche
		final JButton btnApplicaModifiche = new JButton("Applica modifiche");
		// The apply handler first checks required fields, then validates the criteria in a fixed
		// order, stopping at the first failure. Only when everything passes does it write all
		// sixteen slots through aggiornaFile and clear isToBeSaved.
		btnApplicaModifiche.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				boolean hasErrror = false;
				// Slot order is positional and must match what DownloadConfig.aggiornaFile
				// expects: 0 download requests, 1 username, 2 proxy address, 3 proxy port, 4
				// principal fiscal code, 5 office, 6 processed requests, 7 send status, 8
				// protocol, 9 start date, 10 end date, 11 second-tab protocol, 12 day, 13 receipts
				// folder, 14 JSON, 15 outcomes folder.
				final String[] arg = new String[16];

				// Becomes true only once the full save is attempted. A validation failure leaves
				// it false, which sends the values down the partial-save path further on.
				boolean ttOK = false;
				// Any new apply attempt hides the log of an earlier run.
				btnLog.setEnabled(false);

				// Required: the download-requests folder, the receipts folder, and at least one of
				// the five criteria. For example, both folders set and only txtData filled passes;
				// both folders set but every criterion empty falls to the "Campi mancanti" branch.
				if (!txtRichDownload.getText().equals("")
						&& (!txtNumeroProtocollo.getText().equals("") || !txtNumeroProtocolloTab2.getText().equals("") || !txtDataDA.getText().equals("") || !txtDataA.getText().equals("")
						|| !txtData.getText().equals(""))
						&& !txtFile.getText().equals("")) {
					// Protocols and the single day are checked only when non-empty. Because the
					// mouse handlers clear the other criteria, usually only one of these branches
					// applies.
					if (StringUtils.isNotEmpty(txtNumeroProtocollo.getText()) && !Controllo.isValidProtocollo(txtNumeroProtocollo.getText())) {
						textAreaMessaggi.setText("ERRORE: Il numero di protocollo non è corretto.");
						esito.setText("ERRORE: Il numero di protocollo non è corretto.");
						esito.setForeground(Color.RED);
						logger.log("ERRORE: Il numero di protocollo non è corretto.");
						hasErrror = true;
					}
					else if (StringUtils.isNotEmpty(txtNumeroProtocolloTab2.getText()) && !Controllo.isValidProtocollo(txtNumeroProtocolloTab2.getText())) {
						textAreaMessaggi.setText("ERRORE: Il numero di protocollo non è corretto");
						esito.setText("ERRORE: Il numero di protocollo non è corretto");
						esito.setForeground(Color.RED);
						logger.log("ERRORE: Il numero di protocollo non è corretto");
						hasErrror = true;
					}
					else if (StringUtils.isNotEmpty(txtData.getText()) && Controllo.data(txtData.getText()) == null) {
						textAreaMessaggi.setText("ERRORE: la data inserita non è corretta");
						esito.setText("ERRORE: la data inserita non è corretta");
						esito.setForeground(Color.RED);
						logger.log("ERRORE: la data inserita non è corretta");
						hasErrror = true;
					}
					else if (StringUtils.isNotEmpty(txtDataDA.getText()) && StringUtils.isNotEmpty(txtDataA.getText()) && !Controllo.verificaOrdineDate(txtDataDA.getText(), txtDataA.getText())) {
						textAreaMessaggi.setText("ERRORE: le date non sono state scritte nell'ordine giusto");
						esito.setText("ERRORE: le date non sono state scritte nell'ordine giusto");
						esito.setForeground(Color.RED);
						logger.log("ERRORE: le date non sono state scritte nell'ordine giusto");
						hasErrror = true;
					}
					else if (StringUtils.isNotEmpty(txtDataDA.getText()) && StringUtils.isNotEmpty(txtDataA.getText()) && !Controllo.verificaRangeDate(txtDataDA.getText(), txtDataA.getText())) {
						textAreaMessaggi.setText("ERRORE: l'intervallo di date supera il limite consentito");
						esito.setText("ERRORE: l'intervallo di date supera il limite consentito");
						esito.setForeground(Color.RED);
						logger.log("ERRORE: l'intervallo di date supera il limite consentito");
						hasErrror = true;
					}

					// Slots are filled in a separate try, so a failure while building the JSON
					// stops the handler before anything is written.
					if (!hasErrror) {
						try {

							arg[0] = txtRichDownload.getText();
							// The username is saved upper-cased here. The partial save in
							// modifyFileConfig stores it as typed.
							arg[1] = txtUserName.getText().toUpperCase();
							arg[2] = txtProxyUrl.getText();
							arg[3] = txtProxyPort.getText();
							arg[4] = txtCFIncaricante.getText();
							arg[5] = txtSedeIncaricante.getText();
							arg[6] = txtRichElab.getText();
							arg[7] = txtStatoInvio.getText();
							arg[8] = txtNumeroProtocollo.getText();
							arg[9] = txtDataDA.getText();
							arg[10] = txtDataA.getText();
							arg[11] = txtNumeroProtocolloTab2.getText();
							arg[12] = txtData.getText();
							arg[13] = txtFile.getText();
							// The JSON is built from the already-filled slots: requests folder,
							// username, principal, office and the five criteria. Proxy and folder
							// slots 2, 3, 6, 7 and 13 are not part of it.
							arg[14] = downloadConf.makeJSON(arg[0], arg[1], arg[4], arg[5], arg[8], arg[9], arg[10], arg[11], arg[12]);
							// The outcomes folder sits after the JSON in slot 15, so filling it
							// depends on makeJSON having succeeded.
							arg[15] = txtEsiti.getText();

						} catch (final Exception e) {
							// The makeJSON failure message goes only to the outcome label.
							// isToBeSaved stays set, so running remains blocked.
							esito.setText(e.getMessage());
							esito.setForeground(Color.RED);
							return;
						}

						try {
							// ttOK is set before aggiornaFile, so a failing write is reported in
							// the catch below without also triggering the partial save.
							ttOK = true;
							downloadConf.aggiornaFile(arg);
							// This is the only place the dirty flag is reset, and only after
							// aggiornaFile returns normally.
							isToBeSaved = false;
							textAreaMessaggi.setText("I FILE DI CONFIGURAZIONE SONO STATI MODIFICATI CON SUCCESSO");
							esito.setText("I FILE DI CONFIGURAZIONE SONO STATI MODIFICATI CON SUCCESSO");
							esito.setForeground(Color.BLUE);
							logger.log("I FILE DI CONFIGURAZIONE SONO STATI MODIFICATI CON SUCCESSO");

						} catch (final Exception e) {
							textAreaMessaggi.setText("Errore nell'aggiornamento." + e.getMessage());
							esito.setText("Errore nell'aggiornamento.");
							esito.setForeground(Color.RED);
							logger.log("Errore nell'aggiornamento." + e.getMessage());
						}
					}

					// Reached with ttOK false only when validation failed. The field values are
					// still written through modifyFileConfig, but isToBeSaved is not cleared, so
					// "Esegui" keeps refusing to run.
					if (!ttOK) {
						modifyFileConfig(arg);
					}
				} else {
					// Missing required fields are reported, and the values entered so far are
					// still written through the partial save.
					textAreaMessaggi.setText("ERRORE: Campi mancanti nella configurazione");
					esito.setText("ERRORE: Campi mancanti nella configurazione");
					esito.setForeground(Color.RED);
					logger.log("ERRORE: Campi mancanti nella configurazione");
					modifyFileConfig(arg);
					hasErrror = true;
				}
			}

			// Writes slots 0 to 13 straight from the fields. Slots 14 and 15 keep whatever the
			// caller left there, which is null on both of its call paths, and the username is not
			// upper-cased. Its own failures are reported like those of the main save.
			private void modifyFileConfig(final String[] arg) {
				try {
					arg[0] = txtRichDownload.getText();
					arg[1] = txtUserName.getText();
					arg[2] = txtProxyUrl.getText();
					arg[3] = txtProxyPort.getText();
					arg[4] = txtCFIncaricante.getText();
					arg[5] = txtSedeIncaricante.getText();
					arg[6] = txtRichElab.getText();
					arg[7] = txtStatoInvio.getText();
					arg[8] = txtNumeroProtocollo.getText();
					arg[9] = txtDataDA.getText();
					arg[10] = txtDataA.getText();
					arg[11] = txtNumeroProtocolloTab2.getText();
					arg[12] = txtData.getText();
					arg[13] = txtFile.getText();

					// Same aggiornaFile call as the full save, but it neither resets isToBeSaved
					// nor reports success.
					downloadConf.aggiornaFile(arg);

				} catch (final Exception e) {
					textAreaMessaggi.setText("Errore nell'aggiornamento." + e.getMessage());
					esito.setText("Errore nell'aggiornamento.");
					esito.setForeground(Color.RED);
					logger.log("Errore nell'aggiornamento." + e.getMessage());
				}
			}
		});

		// 17° riga - Esegui
		final JButton btnDownload = new JButton(ESEGUI);
		btnDownload.addActionListener(new ActionListener() {

			// The run handler works on the event dispatch thread. RunDownload.avvia is called
			// directly, so the window does not repaint until it returns.
			public void actionPerformed(final ActionEvent e) {
				// Runs only when every edit has been applied. Otherwise the else branch explains
				// that the configuration must be saved first.
				if (!isToBeSaved) {

					final WebUser webUser = new WebUser();

					try {
						// A fresh DownloadConfig makes the run use the values just written by
						// aggiornaFile, and it also refreshes the instance later saves use.
						downloadConf = new DownloadConfig();

						// The name comes from the saved configuration, which is upper-cased on a
						// full save. Password and PIN come straight from the unsaved fields.
						webUser.setName(downloadConf.getUserName());
						webUser.setPassword(txtPasswordInvio.getText());						
						webUser.setPinCode(pswPinCode.getText());

						// WebUser.hasValue decides whether the credentials are enough to proceed.
						// The thrown message lands in the IllegalArgumentException handler below.
						if (!webUser.hasValue()) {
							throw new IllegalArgumentException("Inserire le credenziali di accesso ai servizi telematici.");
						}

						// Rejects a run on one's own account for a WebUser whose isPF() is true.
						// The message asks for the principal's fiscal code and office, which
						// requires choosing rbContoTerzi and applying those fields.
						if (webUser.isPF() && rbProprioConto.isSelected()) {
							throw new IllegalArgumentException("Indicare il codice fiscale ed il progressivo sede del soggetto dal quale si e' stati incaricati per la trasmissione.");
						}

						// The wait cursor is shown while avvia runs. It is reset on the line after
						// avvia only when the call returns normally.
						jpDownload.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						runDownload = new RunDownload();
						// A new RunDownload per click. The field is replaced before avvia runs, so
						// the log button then points at this run's logger.
						runDownload.avvia(webUser, textAreaMessaggi);
						jpDownload.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

						// The folder name is appended straight to applicationPath, so the message
						// shows a correct path only if that path ends with a separator.
						esito.setText("Il log dell'elaborazione e' disponibile nella cartella " + applicationPath + "log");

						esito.setForeground(Color.BLUE);
						// Enabled only here, after avvia returned without an exception.
						btnLog.setEnabled(true);

					} catch (final IllegalArgumentException iae) {
						// Credential and account-choice errors are shown in red and logged with a
						// leading newline.
						esito.setText(iae.getMessage());
						esito.setForeground(Color.RED);
						btnLog.setEnabled(false);

						logger.log("\n" + iae.getMessage());

					} catch (final IOException e1) {
						// IOException from loading the configuration or from the run is shown by
						// its message, and its stack trace is printed.
						esito.setText(e1.getMessage());
						esito.setForeground(Color.RED);

						e1.printStackTrace();
						btnLog.setEnabled(false);
					}
				} else {
					// Reached when any tracked field changed since the last successful save. The
					// run is blocked and the log button disabled.
					textAreaMessaggi.setText("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
					esito.setText("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
					esito.setForeground(Color.RED);
					logger.log("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
					btnLog.setEnabled(false);
				}
			}
		});

		// richiesta stato elaborazione panel
		final JTabbedPane tabPan = new JTabbedPane(SwingConstants.TOP);
		// The request tab pane is bounded between 600x80 and 600x600. The main layout then fixes
		// its width at 583 and its height at 94.
		tabPan.setMaximumSize(new Dimension(600, 600));
		tabPan.setMinimumSize(new Dimension(600, 80));

		// Building the first tab assigns txtNumeroProtocollo, txtDataDA and txtDataA, so it must
		// run before the tab listener or any handler touches them.
		final JComponent jpRichiestaStato = makeFirstTabPanelRequest();
		tabPan.addTab("Richiesta stato elaborazione", null, jpRichiestaStato, "Richiesta stato elaborazione");
		tabPan.setSelectedIndex(0);

		// Switching tabs in either direction locks and empties all five criteria fields, so the
		// user must click a field again to choose a criterion. Clearing a non-empty field fires a
		// removal, which sets isToBeSaved.
		tabPan.addChangeListener(new ChangeListener() {

			public void stateChanged(final ChangeEvent event) {
				txtData.setEditable(false);
				txtNumeroProtocolloTab2.setEditable(false);
				txtNumeroProtocolloTab2.setText("");
				txtData.setText("");

				txtNumeroProtocollo.setEditable(false);
				txtDataDA.setEditable(false);
				txtDataA.setEditable(false);

				txtNumeroProtocollo.setText("");
				txtDataDA.setText("");
				txtDataA.setText("");
			}
		});

		// Building the second tab assigns txtNumeroProtocolloTab2 and txtData. Adding it after the
		// listener is registered can still fire stateChanged; that is safe because both tab
		// builders have already run.
		final JComponent jpDownloadRicevute = makeSecondTabPanelRequest();
		tabPan.addTab("Download ricevute", null, jpDownloadRicevute, "Download ricevute");

		// fieldset
		final JPanel panel_fieldset = new JPanel();
		// The bordered panel groups the five folder rows and the apply button, and the checkbox
		// can hide it.
		panel_fieldset.setBorder(new LineBorder(new Color(0, 0, 0)));

		// The checkbox starts with no text; hideShowLabel sets its caption.
		final JCheckBox checkImpostazioni = new JCheckBox();

		final GroupLayout gl_panel_fieldset = new GroupLayout(panel_fieldset);
		// Horizontally, each folder field takes a stretchable 825-pixel default with an 18-pixel
		// gap before its "Sfoglia" button. Each label spans 855 pixels plus a 53-pixel right gap,
		// and the apply button is fixed at 140.
		gl_panel_fieldset.setHorizontalGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_fieldset.createSequentialGroup().addContainerGap()
				.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_fieldset.createSequentialGroup()
				.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_fieldset.createSequentialGroup().addComponent(txtRichDownload, GroupLayout.DEFAULT_SIZE, 825, Short.MAX_VALUE)
				.addGap(18).addComponent(btnSfogliaRichDownload))
				.addGroup(gl_panel_fieldset.createSequentialGroup().addComponent(lblPathRichElab, GroupLayout.DEFAULT_SIZE, 855, Short.MAX_VALUE)
				.addGap(53))
				.addGroup(gl_panel_fieldset.createSequentialGroup().addComponent(txtRichElab, GroupLayout.DEFAULT_SIZE, 825, Short.MAX_VALUE)
				.addGap(18).addComponent(btnSfogliaRichElab))
				.addGroup(gl_panel_fieldset.createSequentialGroup().addComponent(lblStatoInvio, GroupLayout.DEFAULT_SIZE, 855, Short.MAX_VALUE)
				.addGap(53))
				.addGroup(gl_panel_fieldset.createSequentialGroup().addComponent(txtStatoInvio, GroupLayout.DEFAULT_SIZE, 825, Short.MAX_VALUE)
				.addGap(18).addComponent(btnSfogliaStatoInvio))
				.addGroup(gl_panel_fieldset.createSequentialGroup().addComponent(lblEsiti, GroupLayout.DEFAULT_SIZE, 855, Short.MAX_VALUE)
				.addGap(53))
				.addGroup(Alignment.TRAILING,
				gl_panel_fieldset.createSequentialGroup().addComponent(txtEsiti, GroupLayout.DEFAULT_SIZE, 887, Short.MAX_VALUE).addGap(18)
				.addComponent(btnSfogliaEsiti))
				.addGroup(gl_panel_fieldset.createSequentialGroup().addComponent(lblPathFile, GroupLayout.DEFAULT_SIZE, 855, Short.MAX_VALUE)
				.addGap(53))
				.addGroup(gl_panel_fieldset.createSequentialGroup().addComponent(txtFile, GroupLayout.DEFAULT_SIZE, 825, Short.MAX_VALUE).addGap(18)
				.addComponent(btnSfogliaFile))).addGap(53))
				.addGroup(gl_panel_fieldset.createSequentialGroup()
				.addComponent(lblPathDaRichDownload, GroupLayout.DEFAULT_SIZE, 726, Short.MAX_VALUE).addGap(235))
				.addGroup(gl_panel_fieldset.createSequentialGroup().addComponent(btnApplicaModifiche, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(821, Short.MAX_VALUE)))));
		// Vertically, the rows run download requests, processed requests, send status, outcomes,
		// then receipts. Each row is label, 6 pixels, then field (offset by 1) beside its button,
		// with VERTICAL_GAP before the next label and the apply button last.
		gl_panel_fieldset.setVerticalGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_fieldset.createSequentialGroup().addGap(8).addComponent(lblPathDaRichDownload)
				.addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_fieldset.createSequentialGroup().addGap(1)
				.addComponent(txtRichDownload, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addComponent(btnSfogliaRichDownload)).addGap(VERTICAL_GAP)
				.addComponent(lblPathRichElab).addGap(6)
				.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_fieldset.createSequentialGroup().addGap(1).addComponent(txtRichElab, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addComponent(btnSfogliaRichElab)).addGap(VERTICAL_GAP).addComponent(lblStatoInvio).addGap(6)
				.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_fieldset.createSequentialGroup().addGap(1)
				.addComponent(txtStatoInvio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addComponent(btnSfogliaStatoInvio)).addGap(VERTICAL_GAP)
				.addComponent(lblEsiti).addGap(6)
				.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
				.addComponent(btnSfogliaEsiti)
				.addGroup(gl_panel_fieldset.createSequentialGroup().addGap(1).addComponent(txtEsiti, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
				.addGap(VERTICAL_GAP).addComponent(lblPathFile).addGap(6)
				.addGroup(gl_panel_fieldset.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_fieldset.createSequentialGroup().addGap(1).addComponent(txtFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addComponent(btnSfogliaFile)).addPreferredGap(ComponentPlacement.RELATED)
				.addComponent(btnApplicaModifiche).addContainerGap(18, Short.MAX_VALUE)));
		// The layout is installed on the fieldset only after both axes are defined, since
		// GroupLayout needs both to place each component.
		panel_fieldset.setLayout(gl_panel_fieldset);
		// Main layout, top to bottom: settings checkbox, fieldset, request tabs, then credentials
		// on the left facing the account choice and principal fields on the right, then proxy,
		// outcome label and the run and log buttons.
		final GroupLayout gl_panel_principale = new GroupLayout(jpDownload);
		gl_panel_principale.setHorizontalGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_principale.createSequentialGroup().addContainerGap()
				.addGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_principale.createSequentialGroup().addComponent(panel_fieldset, GroupLayout.DEFAULT_SIZE, 982, Short.MAX_VALUE)
				.addContainerGap())
				.addGroup(gl_panel_principale.createSequentialGroup()
				.addGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING)
				.addComponent(checkImpostazioni, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
				.addGroup(gl_panel_principale.createSequentialGroup()
				.addGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING, false)
				.addComponent(lblUserNameDesc, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGroup(gl_panel_principale.createSequentialGroup().addComponent(lblUsername).addGap(18)
				.addComponent(txtUserName, GroupLayout.PREFERRED_SIZE, 275, GroupLayout.PREFERRED_SIZE)))
				.addGroup(gl_panel_principale.createSequentialGroup().addComponent(lblPassword).addGap(18)
				.addComponent(txtPasswordInvio, GroupLayout.PREFERRED_SIZE, 276, GroupLayout.PREFERRED_SIZE))
				.addGroup(gl_panel_principale.createSequentialGroup().addComponent(lblPin).addGap(18)
				.addComponent(pswPinCode, GroupLayout.PREFERRED_SIZE, 276, GroupLayout.PREFERRED_SIZE))).addGap(70)
				.addGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_principale.createSequentialGroup().addComponent(lblCfIncaricante)
				.addPreferredGap(ComponentPlacement.RELATED).addComponent(txtCFIncaricante, GroupLayout.PREFERRED_SIZE, 276, GroupLayout.PREFERRED_SIZE)
				.addGap(26).addComponent(lblSede).addPreferredGap(ComponentPlacement.RELATED)
				.addComponent(txtSedeIncaricante, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)).addComponent(rbContoTerzi)
				.addComponent(rbProprioConto, GroupLayout.PREFERRED_SIZE, 275, GroupLayout.PREFERRED_SIZE).addComponent(lblPerConto, GroupLayout.PREFERRED_SIZE, 508, GroupLayout.PREFERRED_SIZE)))
				.addComponent(tabPan, GroupLayout.PREFERRED_SIZE, 583, GroupLayout.PREFERRED_SIZE)).addContainerGap(43, Short.MAX_VALUE))
				.addGroup(gl_panel_principale.createSequentialGroup()
				.addComponent(lblImpostazioniProxy, GroupLayout.DEFAULT_SIZE, 874, Short.MAX_VALUE).addGap(118))
				.addGroup(gl_panel_principale.createSequentialGroup().addComponent(lblIndirizzo)
				.addPreferredGap(ComponentPlacement.RELATED).addComponent(txtProxyUrl, GroupLayout.PREFERRED_SIZE, 279, GroupLayout.PREFERRED_SIZE)
				.addGap(26).addComponent(lblPorta).addPreferredGap(ComponentPlacement.RELATED)
				.addComponent(txtProxyPort, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)).addComponent(esito, GroupLayout.PREFERRED_SIZE, 500, GroupLayout.PREFERRED_SIZE)
				.addGroup(gl_panel_principale.createSequentialGroup().addComponent(btnDownload).addGap(26)
				.addComponent(btnLog).addContainerGap()))));
		// Fixed heights: the fieldset gets 328 and the request tabs 94. The remaining rows are
		// aligned on their text baselines so labels and fields line up.
		gl_panel_principale.setVerticalGroup(gl_panel_principale.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_principale.createSequentialGroup().addComponent(checkImpostazioni)
				.addPreferredGap(ComponentPlacement.RELATED).addComponent(panel_fieldset, GroupLayout.PREFERRED_SIZE, 328, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(ComponentPlacement.RELATED).addComponent(tabPan, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(ComponentPlacement.UNRELATED)
				.addGroup(gl_panel_principale.createParallelGroup(Alignment.BASELINE)
				.addComponent(lblUserNameDesc).addComponent(lblPerConto))
				.addPreferredGap(ComponentPlacement.UNRELATED)
				.addGroup(gl_panel_principale.createParallelGroup(Alignment.BASELINE)
				.addComponent(lblUsername).addComponent(txtUserName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(rbProprioConto))
				.addPreferredGap(ComponentPlacement.UNRELATED)
				.addGroup(gl_panel_principale.createParallelGroup(Alignment.BASELINE)
				.addComponent(lblPassword).addComponent(txtPasswordInvio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(rbContoTerzi))
				.addPreferredGap(ComponentPlacement.UNRELATED)
				.addGroup(gl_panel_principale.createParallelGroup(Alignment.BASELINE)
				.addComponent(lblPin).addComponent(pswPinCode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(txtCFIncaricante, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblCfIncaricante).addComponent(lblSede)
				.addComponent(txtSedeIncaricante, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(18).addComponent(lblImpostazioniProxy)
				.addPreferredGap(ComponentPlacement.UNRELATED)
				.addGroup(gl_panel_principale.createParallelGroup(Alignment.BASELINE)
				.addComponent(txtProxyUrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(txtProxyPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(lblIndirizzo).addComponent(lblPorta)).addGap(15).addComponent(esito).addGap(20)
				.addGroup(gl_panel_principale.createParallelGroup(Alignment.BASELINE)
				.addComponent(btnDownload).addComponent(btnLog)).addContainerGap(-1, Short.MAX_VALUE)));

		// The message area is created here and not with the other widgets. No handler that writes
		// to it can run before the constructor finishes.
		textAreaMessaggi = new JTextArea();
		textAreaMessaggi.setEditable(false);
		textAreaMessaggi.setFont(new Font("Courier New", Font.PLAIN, 11));

		// Settings start visible, and the call below applies that state to the fieldset right
		// away.
		checkImpostazioni.setSelected(true);

		hideShowLabel(checkImpostazioni.isSelected(),panel_fieldset,checkImpostazioni);

		// Each click re-reads the checkbox state and shows or hides the folder fieldset to match.
		checkImpostazioni.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				final JCheckBox check = (JCheckBox) event.getSource();

				hideShowLabel(check.isSelected(),panel_fieldset,checkImpostazioni);
			}
		});

		// The main layout is set last, after every component it references exists.
		jpDownload.setLayout(gl_panel_principale);

		} catch (final Exception e) {
			// Any failure during construction is only printed. main then still sizes and shows
			// jFrame with whatever parts were built before the failure.
			e.printStackTrace();
		}
	}

	/**
	 * Shows or hides the given fieldset according to visualizza. It sets the same caption on every
	 * call, so the checkbox text does not change with the state.
	 */
	public void hideShowLabel(final boolean visualizza, final JPanel panelfieldset, final JCheckBox checkImpostazioni ){
		

		checkImpostazioni.setText("Visualizza Impostazioni");
		panelfieldset.setVisible(visualizza);		
	}
	
	/**
	 * Builds the status-request tab: a protocol field plus a start/end date pair, each locked
	 * until clicked. Clicking one criterion unlocks it and empties every other criterion on both
	 * tabs.
	 */
	protected JComponent makeFirstTabPanelRequest() {
		final JPanel panel = new JPanel();

		final JLabel lblNumeroProtocollo = new JLabel(NUMERO_PROTOCOLLO);
		lblNumeroProtocollo.setFont(new Font("Courier", Font.BOLD, 11));
		lblNumeroProtocollo.setHorizontalAlignment(SwingConstants.LEFT);

		// The field is assigned here, and the apply handler and tab listener rely on this method
		// having run first.
		txtNumeroProtocollo = new JTextField();
		// Starts locked. Only the mouse handler below makes it editable, which is how the user
		// picks this criterion.
		txtNumeroProtocollo.setEditable(false);
		txtNumeroProtocollo.setColumns(40);

		txtNumeroProtocollo.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void insertUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
			}
		});

		// Clicking the protocol field selects it as the criterion: the date pair is locked and
		// every other criterion is emptied, so only one kind reaches the save. The clicks on the
		// date fields and the second tab do the reverse.
		txtNumeroProtocollo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent event) {
				txtDataDA.setEditable(false);
				txtDataA.setEditable(false);
				txtNumeroProtocollo.setEditable(true);

				txtDataDA.setText("");
				txtDataA.setText("");
				txtNumeroProtocolloTab2.setText("");
				txtData.setText("");
			}
		});

		final JButton btnEsegui = new JButton(ESEGUI);
		btnEsegui.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				if (isToBeSaved) {
					esito.setText("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
					esito.setForeground(Color.RED);
					logger.log("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
				}
			}
		});

		final JLabel lblDa = new JLabel("DA (gg/mm/aaaa)  ");
		lblDa.setFont(new Font("Courier", Font.BOLD, 11));

		// Start of the date range. Its text is checked by Controllo in the apply handler, not
		// while typing.
		txtDataDA = new JTextField();
		txtDataDA.setEditable(false);
		txtDataDA.setColumns(10);

		txtDataDA.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void insertUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
			}
		});

		// Clicking either date unlocks both, since a range needs both ends. It also locks and
		// empties the protocol and clears the second tab.
		txtDataDA.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent event) {
				txtDataDA.setEditable(true);
				txtDataA.setEditable(true);
				txtNumeroProtocollo.setEditable(false);

				txtNumeroProtocollo.setText("");
				txtNumeroProtocolloTab2.setText("");
				txtData.setText("");
			}
		});

		final JLabel lblA = new JLabel(" A (gg/mm/aaaa) ");
		lblA.setFont(new Font("Courier", Font.BOLD, 11));

		// End of the date range. It must not precede the start and must stay within the span
		// Controllo.verificaRangeDate accepts.
		txtDataA = new JTextField();
		txtDataA.setEditable(false);
		txtDataA.setColumns(10);

		txtDataA.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void insertUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
			}
		});

		// Same as the start date's handler, so clicking either end of the range selects the range
		// criterion.
		txtDataA.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent event) {
				txtDataDA.setEditable(true);
				txtDataA.setEditable(true);
				txtNumeroProtocollo.setEditable(false);

				txtNumeroProtocollo.setText("");
				txtNumeroProtocolloTab2.setText("");
				txtData.setText("");
			}
		});

		// Lays out the protocol row above the date row; the date fields stretch from 76 pixels and
		// a 123-pixel gap closes the right side.
		final GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup().addGap(5)
				.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup().addComponent(lblNumeroProtocollo).addGap(5)
				.addComponent(txtNumeroProtocollo))
				.addGroup(gl_panel.createSequentialGroup().addComponent(lblDa)
				.addPreferredGap(ComponentPlacement.RELATED).addComponent(txtDataDA, GroupLayout.DEFAULT_SIZE, 76, Short.MAX_VALUE)
				.addGap(18).addComponent(lblA).addGap(25).addComponent(txtDataA, GroupLayout.DEFAULT_SIZE, 76, Short.MAX_VALUE))).addGap(123)));
		gl_panel.setVerticalGroup(gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup().addGap(5)
				.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup().addGap(2).addComponent(lblNumeroProtocollo))
				.addComponent(txtNumeroProtocollo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE).addComponent(lblDa)
				.addComponent(txtDataDA, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblA).addComponent(txtDataA, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
		// This is the layout that positions this tab's components.
		panel.setLayout(gl_panel);

		final GroupLayout gl_Send = new GroupLayout(panel);
		gl_Send.setHorizontalGroup(gl_Send.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_Send.createSequentialGroup()
				.addGroup(gl_Send.createParallelGroup(Alignment.LEADING)))
				.addGroup(gl_Send.createParallelGroup().addComponent(lblNumeroProtocollo)
				.addComponent(txtNumeroProtocollo, GroupLayout.PREFERRED_SIZE, 350, Short.MAX_VALUE).addComponent(lblDa)
				.addComponent(txtDataDA, GroupLayout.PREFERRED_SIZE, 70, Short.MAX_VALUE).addGap(10).addComponent(lblA).addGap(10)
				.addComponent(txtDataA, GroupLayout.PREFERRED_SIZE, 70, Short.MAX_VALUE)));
		gl_Send.setVerticalGroup(gl_Send.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_Send.createSequentialGroup().addPreferredGap(ComponentPlacement.UNRELATED)
				.addComponent(lblNumeroProtocollo).addComponent(txtNumeroProtocollo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
		// Returns the panel to the constructor, which adds it as the first tab.
		return panel;
	}

	/**
	 * Builds the receipt-download tab: a protocol field and a single-day field, each locked until
	 * clicked. Clicking one empties the other and every criterion on the first tab.
	 */
	protected JComponent makeSecondTabPanelRequest() {
		final JPanel panel = new JPanel();

		final JLabel lblNumeroProtocollo = new JLabel(NUMERO_PROTOCOLLO);
		lblNumeroProtocollo.setFont(new Font("Courier", Font.BOLD, 11));
		lblNumeroProtocollo.setHorizontalAlignment(SwingConstants.LEFT);

		// Separate from the first tab's protocol field and saved in its own slot 11, so the saved
		// value shows which tab the protocol came from.
		txtNumeroProtocolloTab2 = new JTextField();
		txtNumeroProtocolloTab2.setEditable(false);
		txtNumeroProtocolloTab2.setColumns(40);

		txtNumeroProtocolloTab2.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void insertUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
			}
		});

		// Clicking the protocol selects it: the day field is locked and emptied along with all
		// first-tab criteria. The first-tab fields stay locked from the last tab switch or click,
		// so they cannot be typed into meanwhile.
		txtNumeroProtocolloTab2.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent event) {
				txtData.setEditable(false);
				txtNumeroProtocolloTab2.setEditable(true);

				txtData.setText("");
				txtNumeroProtocollo.setText("");
				txtDataDA.setText("");
				txtDataA.setText("");
			}
		});

		final JButton btnEsegui = new JButton(ESEGUI);
		btnEsegui.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				if (isToBeSaved) {
					esito.setText("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
					esito.setForeground(Color.RED);
					logger.log("ATTENZIONE: Applicare le modifiche al file di configurazione prima di effettuare l'esecuzione della procedura");
				}
			}
		});

		final JLabel lblGiorno = new JLabel(GIORNO);
		lblGiorno.setFont(new Font("Courier", Font.BOLD, 11));

		// Single day, checked by Controllo.data in the apply handler and saved in slot 12.
		txtData = new JTextField();
		txtData.setEditable(false);
		txtData.setColumns(10);

		txtData.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void insertUpdate(final DocumentEvent e) {
				isToBeSaved = true;
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
			}
		});

		// Clicking the day selects it: this tab's protocol is locked, and every other criterion on
		// both tabs is emptied.
		txtData.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent event) {
				txtData.setEditable(true);
				txtNumeroProtocolloTab2.setEditable(false);

				txtNumeroProtocolloTab2.setText("");
				txtNumeroProtocollo.setText("");
				txtDataDA.setText("");
				txtDataA.setText("");
			}
		});

		// Stacks the protocol row over the day row. A 205-pixel gap after the day field keeps it
		// narrow, and a 123-pixel gap closes the right side.
		final GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup().addGap(5)
				.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup().addComponent(lblNumeroProtocollo).addGap(5)
				.addComponent(txtNumeroProtocolloTab2))
				.addGroup(gl_panel.createSequentialGroup().addComponent(lblGiorno).addGap(5).addComponent(txtData)
				.addGap(205))).addGap(123)));
		gl_panel.setVerticalGroup(gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup().addGap(5)
				.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup().addGap(2).addComponent(lblNumeroProtocollo))
				.addComponent(txtNumeroProtocolloTab2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(5)
				.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup().addGap(2).addComponent(lblGiorno))
				.addComponent(txtData, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
		// This is the layout that positions this tab's components.
		panel.setLayout(gl_panel);

		final GroupLayout gl_Send = new GroupLayout(panel);
		gl_Send.setHorizontalGroup(gl_Send.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_Send.createSequentialGroup()
				.addGroup(gl_Send.createParallelGroup(Alignment.LEADING)))
				.addGroup(gl_Send.createParallelGroup().addComponent(lblNumeroProtocollo)
				.addComponent(txtNumeroProtocolloTab2, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE).addComponent(lblGiorno)
				.addComponent(txtData, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addGap(10)));
		gl_Send.setVerticalGroup(gl_Send.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_Send.createSequentialGroup().addPreferredGap(ComponentPlacement.UNRELATED)
				.addComponent(lblNumeroProtocollo).addComponent(txtNumeroProtocolloTab2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGroup(gl_Send.createParallelGroup(Alignment.BASELINE).addGap(12).addComponent(lblGiorno)
				.addComponent(txtData, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
		// Returns the panel to the constructor, which adds it as the second tab.
		return panel;
	}

}
