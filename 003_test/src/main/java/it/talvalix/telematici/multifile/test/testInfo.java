/*
 * Builds and shows a Swing window with one tab that reports the application, operating system and
 * Java runtime, and lets the user change the JRE directory and type proxy details. The constructor
 * reads shared state from the Application singleton, a Service and an InfoConfig, then builds two
 * bordered panels, panelInfo and panelImpostazioni, each with its own GroupLayout, and stacks them
 * in the tab. Choosing a JRE folder rewrites every run script in the program directory and then
 * calls InfoConfig.aggiornaFile with the same path. The proxy Save button only checks the two
 * fields and reports the result in a label. main builds the object on the event thread and shows
 * jFrame, the inner window, at full-screen size.
 */
package it.talvalix.telematici.multifile.test;

import it.talvalix.telematici.multifile.Application;
import it.talvalix.telematici.multifile.Service;
import it.talvalix.telematici.multifile.info.InfoConfig;
import it.talvalix.telematici.multifile.utility.FileUtil;
import it.talvalix.telematici.multifile.utility.PathString;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.apache.commons.lang.NumberUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Questa classe gestisce la scheda informazioni. {In questa viene specificato
 * il percorso del jre e visualizzato informazioni circa la configurazione del
 * sistema. }
 */
public class testInfo extends JFrame {

	private static final long serialVersionUID = 5408714465478334760L;

	private JPanel contentPane;
	/**
	 * The window that is actually displayed: the tabbed pane is added to this frame, and main
	 * sizes and shows it, while the testInfo frame itself is only a holder for the components.
	 */
	private JFrame jFrame = new JFrame();
	private JTextField txtJre;
	/**
	 * Alias of jFrame, used as the parent of the JRE directory chooser so the dialog opens over
	 * the visible window.
	 */
	private JFrame frmMF;
	private InfoConfig infoConfig;
	/**
	 * Set only when a valid JRE folder is chosen, from app.getProgPath(); it is the directory
	 * whose run scripts get rewritten.
	 */
	private String runFilePath;
	Application app;
	private JPanel panelInfo;
	private JPanel panelImpostazioni;

  /** tabbed pane di entrata nell'applicazione. */
  private JTabbedPane tabbedPane = new JTabbedPane();

  /** nome del file di esecuzione per windows. */
  public static final String NOME_FILE_RUN_WINDOWS = "bat";

  /** nome del file di esecuzione per linux. */
  public static final String NOME_FILE_RUN_LINUX = "sh";
  
  /** Titolo Tabbed Pane. */
  public static final String TITOLO_TAB = "Benvenuto in Entratel - Multifile";
  
  private static final String TEXT_BTN_MANUAL = "Guida";
  private static final String TEXT_LBN_MANUAL = "Per ottenere ulteriori informazioni consultare il manuale operativo:  ";

  /** campo per inserire un indirizzo. */
  private JTextField textFieldIndirizzo;

  /** campo per inserire la porta nell'impostazione della rete. */
  private JTextField textFieldPorta;
  
  /** campo dell'etichetta di salvataggio dei campi impostazione rete. */
  private JLabel lblSaveRete;

	/**
	 * Every step runs inside one try block, so an exception anywhere stops the build at that point
	 * and only prints a stack trace, leaving the tab partly filled.
	 */
	public testInfo() {
		try {
			// The Application singleton supplies the install path, program path, OS check, Java
			// variable name and manual path used by the handlers below.
			app = Application.getInstance();
			frmMF = jFrame;
			infoConfig = new InfoConfig();
			
			// The single tab that holds both panels; its layout is assigned last, after both inner
			// panels have their own layouts.
			JPanel infoTab = new JPanel();
			tabbedPane.addTab(TITOLO_TAB, null, infoTab, null);
			jFrame.getContentPane().add(tabbedPane);

			panelInfo = new JPanel();
			panelInfo.setBorder(BorderFactory.createLineBorder(Color.black));
			
			panelImpostazioni = new JPanel();
			panelImpostazioni.setBorder(BorderFactory.createLineBorder(Color.black));
			
			JLabel lblPathInstall = new JLabel("Percorso di installazione: ");
			lblPathInstall.setFont(new Font("Tahoma", Font.BOLD, 11));
			
			JTextField txtPathInstall = new JTextField();
			txtPathInstall.setEditable(false);
			txtPathInstall.setColumns(10);
			// Read-only display of the install directory from app.getPath(), passed first through
			// PathString.removeFileSeparetorAtEnd.
			txtPathInstall.setText(PathString.removeFileSeparetorAtEnd(app.getPath()));

			Service service = new Service();
			// Produces "Applicazione " plus the upper-cased description, then " ( versione <v> del
			// <d> )"; a description of "multifile" appears as "Applicazione MULTIFILE ( versione
			// ...".
			String applicazioneDesc = new StringBuilder("Applicazione ").append(
					service.getDescrizione().toUpperCase()).append(" ( versione ").append(
							service.getVersioneForDisplay()).append(" del ").append(service.getDataForDiplay()).append(" )").toString();
			JLabel lblApplicazioneDesc = new JLabel(applicazioneDesc);
			lblApplicazioneDesc.setFont(new Font("Tahoma", Font.BOLD, 14));
			// Reads os.name and os.version from the running JVM, separated by two spaces inside
			// the parentheses.
			String so = new StringBuilder("Sistema operativo ( ").append(
					System.getProperty("os.name")).append(
							"  ").append(System.getProperty("os.version")).append(" )").toString();
			String jre = new StringBuilder("Run Time Java  ( vers. ").append(
					System.getProperty("java.version")).append(" )").toString();
			JLabel lblJre = new JLabel(jre);
			lblJre.setFont(new Font("Tahoma", Font.BOLD, 11));

			JLabel lblPercorsoJre = new JLabel("Percorso della JRE installata");
			lblPercorsoJre.setFont(new Font("Tahoma", Font.BOLD, 11));
			txtJre = new JTextField();
			txtJre.setEditable(false);
			txtJre.setColumns(10);
			// Starts from the JRE path stored in InfoConfig; the field is read-only, so the Browse
			// button is the only way to change it.
			txtJre.setText(infoConfig.getJreDirPath());
			JButton btnJre = new JButton("Sfoglia");
			btnJre.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					final JFileChooser fc = new JFileChooser();
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					// Nothing happens if the dialog is cancelled or closed; only APPROVE_OPTION
					// continues.
					int returnVal = fc.showOpenDialog(frmMF);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						final File file = fc.getSelectedFile();
						// Both this failure and a folder without the executable show the same
						// warning message.
						if (file.isDirectory()) {
							final File[] elenco = file.listFiles();
							boolean verifica = false;
							// Only a directory that directly contains a file named exactly
							// "java.exe" (Windows) or "java" is accepted, and the name match is case-sensitive. The
							// user must pick the folder holding the executable (for example bin),
							// not the JRE root. The loop stops at the first match.
							for (int i = 0; i < elenco.length && !verifica; i++) {
								if (elenco[i].getName().equals("java.exe") || elenco[i].getName().equals("java")) {
									verifica = true;
								}
							}
							if (verifica) {
								file.getAbsolutePath();
								// The text field is updated before any file is written, so if a
								// write throws, the field still shows the new path and the catch
								// only prints the trace.
								txtJre.setText(file.getAbsolutePath());
								try {
									// Run scripts are looked for directly in the program
									// directory, with no search of subfolders.
									runFilePath = app.getProgPath();
									// The extension is chosen once from the OS check: "bat" on
									// Windows, "sh" otherwise.
									final String ext = app.isWindows()
									? NOME_FILE_RUN_WINDOWS
											: NOME_FILE_RUN_LINUX;
									//Apro la directory dei file di run
									final File f = new File(runFilePath);
									final File[] elencoFileCfg = f
													.listFiles();

									// Ciclo sull'elenco dei file della directory di run
									String file_S = null;
									FileUtil fu = null;
									// Each matching script is updated in turn; a failure partway
									// through leaves the earlier scripts already changed and skips
									// aggiornaFile.
									for (int i = 0; i < elencoFileCfg.length; i++) {
										file_S = elencoFileCfg[i].getName();
										// The match uses the bare suffix with no dot, so on
										// Windows "run.bat" matches, and elsewhere "run.sh" does.
										if (file_S.endsWith(ext)) {
											System.out.println(file_S);
											// The file name is appended to runFilePath with no
											// separator added, so getProgPath must return a path
											// that ends with one for the result to point inside
											// that directory.
											fu = new FileUtil(new StringBuilder(runFilePath)
											.append(file_S).toString());
											// Each script gets the field named by
											// app.getSystemJavaVar() set to the chosen folder's
											// absolute path.
											fu.updateField(app.getSystemJavaVar(), file.getAbsolutePath());
										}
									}
									
									// The stored configuration is written only after all scripts
									// have been updated.
									infoConfig.aggiornaFile(file.getAbsolutePath());
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								JOptionPane
								.showMessageDialog(
										null,
										"Bisogna selezionare una directory contenente 'java.exe'!",
										"alert", JOptionPane.WARNING_MESSAGE);
							}

						} else {
							JOptionPane
							.showMessageDialog(
									null,
									"Bisogna selezionare una directory contenente 'java.exe'!",
									"alert", JOptionPane.WARNING_MESSAGE);
						}
					}
				}
			});
			
			JLabel lblSO = new JLabel(so);
			lblSO.setFont(new Font("Tahoma", Font.BOLD, 11));
			
			JLabel lblManual = new JLabel(TEXT_LBN_MANUAL);
			lblManual.setFont(new Font("Tahoma", Font.BOLD, 11));
			
			JButton btnManual = new JButton(TEXT_BTN_MANUAL);
			// The manual button launches the manual path through the Windows rundll32 URL handler
			// as a single command string.
			btnManual.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						String url = "rundll32 url.dll,FileProtocolHandler " + app.getManualFullNamePath();
						Process p = Runtime.getRuntime().exec(url);
					      // waitFor blocks the calling thread, here the Swing event thread, until
					      // the launched process exits, and the UI does not repaint meanwhile; any
					      // exception is only printed.
					      p.waitFor();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			// The info panel stacks the description, install path row, manual row and OS label;
			// the path field prefers 488 pixels and can grow without limit.
			GroupLayout layoutPanelInfo = new GroupLayout(panelInfo);
			layoutPanelInfo.setHorizontalGroup(
				layoutPanelInfo.createParallelGroup(Alignment.LEADING)
					.addGroup(layoutPanelInfo.createSequentialGroup()
						.addContainerGap()
						.addGroup(layoutPanelInfo.createParallelGroup(Alignment.LEADING)							
							.addGroup(layoutPanelInfo.createParallelGroup(Alignment.LEADING)
									.addComponent(lblApplicazioneDesc)									
									.addGroup(layoutPanelInfo.createSequentialGroup()
										.addComponent(lblPathInstall)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(txtPathInstall, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE)))
							.addGroup(layoutPanelInfo.createSequentialGroup()
								.addComponent(lblSO)
								.addPreferredGap(ComponentPlacement.RELATED, 429, Short.MAX_VALUE))								
							.addGroup(layoutPanelInfo.createSequentialGroup()
								.addComponent(lblManual)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(btnManual)
								.addPreferredGap(ComponentPlacement.RELATED, 188, Short.MAX_VALUE)))
						.addContainerGap())
			);
			layoutPanelInfo.setVerticalGroup(
				layoutPanelInfo.createParallelGroup(Alignment.LEADING)
					.addGroup(Alignment.TRAILING, layoutPanelInfo.createSequentialGroup()
						.addGap(14)
						.addComponent(lblApplicazioneDesc)
						.addGap(25)
						.addGroup(layoutPanelInfo.createParallelGroup(Alignment.BASELINE)
							.addComponent(lblPathInstall)
							.addComponent(txtPathInstall, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(layoutPanelInfo.createParallelGroup(Alignment.BASELINE)
							.addComponent(lblManual)
							.addComponent(btnManual))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(lblSO)
						.addContainerGap())
			);
			
			JLabel lblImpostazioniJre = new JLabel("Impostazioni percorso JRE ");
			lblImpostazioniJre.setFont(new Font("Tahoma", Font.BOLD, 14));
			
			JLabel lblImpostazioniRete = new JLabel("Impostazioni rete");
			lblImpostazioniRete.setFont(new Font("Tahoma", Font.BOLD, 14));

			// PANNELLO PER CONFIGURARE LA RETE.
			JLabel label = new JLabel("Indicare l'indirizzo e la porta del server proxy (dato opzionale):");
			label.setFont(new Font("Tahoma", Font.BOLD, 11));
			JLabel labelIndirizzo = new JLabel("INDIRIZZO ");
			labelIndirizzo.setFont(new Font("Monospaced", Font.BOLD, 11));
			textFieldIndirizzo = new JTextField();
			// Both proxy fields start empty and editable.
			textFieldIndirizzo.setText(null);
			textFieldIndirizzo.setEditable(true);
			textFieldIndirizzo.setColumns(10);

			JLabel labelPorta = new JLabel("PORTA ");
			labelPorta.setFont(new Font("Monospaced", Font.BOLD, 11));
			textFieldPorta = new JTextField();
			textFieldPorta.setText(null);
			textFieldPorta.setEditable(true);
			textFieldPorta.setColumns(10);

			JButton btnApplicaProxy = new JButton("Salva");
			// The result label stays empty until Save is first pressed.
			lblSaveRete = new JLabel("");
			// The handler only checks the fields and sets the label text and colour; it writes
			// nothing to InfoConfig or any file.
			btnApplicaProxy.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {

					String porta = textFieldPorta.getText();
					String proxy = textFieldIndirizzo.getText();
					// Blue is set first and stays only on success; each error branch switches to
					// red after setting its text.
					lblSaveRete.setForeground(Color.BLUE);
					/*
					 * Controlliamo che i campi siano stati riempiti
					*/
					if(StringUtils.isNotEmpty(porta) && StringUtils.isNotEmpty(proxy)){

						// Runs only when both fields are non-empty, and a field holding just
						// spaces counts as non-empty. isDigits accepts only the characters 0 to 9,
						// so "8080" passes and "80a" or "-1" fail. No numeric range is checked, so
						// "99999" also passes.
						if (NumberUtils.isDigits(porta)){
							lblSaveRete.setText("Dati salvati correttamente");
						} else {
							lblSaveRete.setText("Il numero della PORTA non \u00e8 numerico");
							lblSaveRete.setForeground(Color.RED);
						}

					} else {
						lblSaveRete.setText("I campi INDIRIZZO e PORTA non sono corretti");
						lblSaveRete.setForeground(Color.RED);

					}
				}
			});
			
			// The settings panel lays out the JRE rows first and the proxy rows below. The
			// address, port label and port field have fixed widths of 279, 42 and 64 pixels, and
			// the JRE field prefers 542 pixels.
			GroupLayout layoutPanelImpostazioni = new GroupLayout(panelImpostazioni);
			layoutPanelImpostazioni.setHorizontalGroup(
				layoutPanelImpostazioni.createParallelGroup(Alignment.LEADING)
					.addGroup(layoutPanelImpostazioni.createSequentialGroup()
						.addContainerGap()
						.addGroup(layoutPanelImpostazioni.createParallelGroup(Alignment.LEADING)
							.addGroup(Alignment.TRAILING, layoutPanelImpostazioni.createSequentialGroup()
								.addComponent(lblJre)
								.addContainerGap(472, Short.MAX_VALUE))
							.addGroup(Alignment.TRAILING, layoutPanelImpostazioni.createSequentialGroup()
								.addComponent(lblPercorsoJre)
								.addContainerGap(476, Short.MAX_VALUE))
							.addGroup(Alignment.TRAILING, layoutPanelImpostazioni.createSequentialGroup()
								.addComponent(lblImpostazioniJre, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE)
								.addContainerGap(375, Short.MAX_VALUE))
							.addGroup(Alignment.TRAILING, layoutPanelImpostazioni.createSequentialGroup()
									.addComponent(lblImpostazioniRete, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE)
									.addContainerGap(375, Short.MAX_VALUE))	
							.addGroup(Alignment.TRAILING, layoutPanelImpostazioni.createSequentialGroup()
									.addComponent(label, GroupLayout.PREFERRED_SIZE, 577, GroupLayout.PREFERRED_SIZE)
									.addContainerGap(58, Short.MAX_VALUE))
							.addGroup(Alignment.TRAILING, layoutPanelImpostazioni.createSequentialGroup()
								.addGroup(layoutPanelImpostazioni.createParallelGroup(Alignment.LEADING)
									.addGroup(layoutPanelImpostazioni.createSequentialGroup()
										.addComponent(txtJre, GroupLayout.DEFAULT_SIZE, 542, Short.MAX_VALUE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(btnJre))
									.addGroup(layoutPanelImpostazioni.createSequentialGroup()
										.addGroup(layoutPanelImpostazioni.createParallelGroup(Alignment.LEADING)
												.addComponent(labelIndirizzo, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
												.addComponent(btnApplicaProxy))													
										.addGap(18)
										.addGroup(layoutPanelImpostazioni.createParallelGroup(Alignment.LEADING)
												.addGroup(layoutPanelImpostazioni.createSequentialGroup()
														.addComponent(textFieldIndirizzo, GroupLayout.PREFERRED_SIZE, 279, GroupLayout.PREFERRED_SIZE)
														.addGap(18)
														.addComponent(labelPorta, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(ComponentPlacement.RELATED)
														.addComponent(textFieldPorta, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
														)
												.addComponent(lblSaveRete)										
										)))
								.addGap(22))))
			);

			layoutPanelImpostazioni.setVerticalGroup(
				layoutPanelImpostazioni.createParallelGroup(Alignment.LEADING)
						.addGroup(layoutPanelImpostazioni.createSequentialGroup()
								.addContainerGap()
								.addComponent(lblImpostazioniJre, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(lblJre)
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addComponent(lblPercorsoJre)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(layoutPanelImpostazioni.createParallelGroup(Alignment.BASELINE)
										.addComponent(txtJre, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(btnJre))
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addComponent(lblImpostazioniRete, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(label)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(layoutPanelImpostazioni.createParallelGroup(Alignment.TRAILING)
										.addGroup(layoutPanelImpostazioni.createParallelGroup(Alignment.BASELINE)
										.addComponent(labelIndirizzo, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
										.addComponent(textFieldIndirizzo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(labelPorta, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE))
										.addComponent(textFieldPorta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))										
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(layoutPanelImpostazioni.createParallelGroup(Alignment.BASELINE)
										.addComponent(btnApplicaProxy)
										.addComponent(lblSaveRete))
								.addContainerGap())
			);
			// Each panel's layout is installed only after both groups are defined, since
			// GroupLayout needs every added component placed in both the horizontal and the
			// vertical group.
			panelInfo.setLayout(layoutPanelInfo);
			panelImpostazioni.setLayout(layoutPanelImpostazioni);
			// Both panels share one column starting 7 pixels from the left, with a preferred width
			// of 647 that can stretch.
			GroupLayout gl_infoTab = new GroupLayout(infoTab);
			gl_infoTab.setHorizontalGroup(
				gl_infoTab.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_infoTab.createSequentialGroup()
						.addGap(7)
						.addGroup(gl_infoTab.createParallelGroup(Alignment.LEADING)							
							.addComponent(panelImpostazioni, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 647, Short.MAX_VALUE)
							.addComponent(panelInfo, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 647, Short.MAX_VALUE))
						.addContainerGap())
			);
			// panelInfo is held at 140 pixels high, while panelImpostazioni takes its preferred
			// height. The remaining space goes to the closing gap.
			gl_infoTab.setVerticalGroup(
				gl_infoTab.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_infoTab.createSequentialGroup()
						.addContainerGap()
						.addComponent(panelInfo, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(panelImpostazioni, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(25, Short.MAX_VALUE))
			);
			
			// Installing this layout is the last step in the constructor; an exception before it
			// leaves the tab without a layout.
			infoTab.setLayout(gl_infoTab);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Building on the event thread through invokeLater keeps all Swing work on that thread.
	 */
	public static void main(String[] args) {
	      EventQueue.invokeLater(new Runnable() {
	          public void run() {
	              try {
	                  testInfo frame = new testInfo();
	                  // finestra a tutto schermo, centrata
	                  Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
	                  int width = (int) screensize.getWidth();
	                  int height = (int) screensize.getHeight();
	                  // The window takes the full screen size, so the centring below yields the
	                  // origin; on a 1920 by 1080 screen the location is (960 - 960, 540 - 540) =
	                  // (0, 0).
	                  frame.jFrame.setSize(width, height);
	                  frame.jFrame.setLocation(screensize.width / 2 - frame.jFrame.getSize().width / 2,
	                          screensize.height / 2 - frame.jFrame.getSize().height / 2);
	                  // Closing the inner frame ends the JVM, since the outer testInfo frame is
	                  // never shown.
	                  frame.jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	                  frame.jFrame.setVisible(true);
	              } catch (Exception e) {
	                  // A failure during construction or showing is only printed, and no window
	                  // appears.
	                  e.printStackTrace();
	              }
	          }
	      });
	  }
	}
