/*
 * Builds a workbench view: a scrollable page with a background image that shows the current user,
 * workspace and installation directory, plus a menu of image hyperlinks. createPartControl does
 * all the work in one pass. It loads the bundle image, then lays out a three-column grid padded
 * with empty labels so that both sections land in the middle column. It marks a path with "(*)"
 * and adds a red footnote when DesktopUtils.verificaSpaziPercorsi returns true for it. Each
 * hyperlink listener runs a workbench command through the site's IHandlerService or opens
 * ImportWorkspaceDialog. Command failures are logged and rethrown as RuntimeException.
 */
package it.talvalix.telematico.application.views;

import it.talvalix.rcp.css.util.ThemeUtil;
import it.talvalix.rcp.util.UserUtil;
import it.talvalix.telematico.application.Activator;
import it.talvalix.telematico.application.utils.DesktopUtils;
import it.talvalix.telematico.application.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class MyView1 extends ViewPart {

    /**
     * ResourceManager.getPluginImage resolves every menu icon against the bundle with this id, and
     * ID is built from it, so changing it moves both the view id and the icon lookups.
     */
    public static final String PLUGIN_ID = "it.talvalix.telematico.application";
    /**
     * The ID of the view as specified by the extension.
     */
    public static final String ID = PLUGIN_ID + ".views.myview1";

    /**
     * Created with the default display when the view object is built, before createPartControl
     * runs. It supplies the sections, their client composites and the colours applied by adapt and
     * paintBordersFor.
     */
    private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

    /**
     * Set once in createPartControl from the workspace path check and read only there, to choose
     * the "(*)" suffix and the footnote.
     */
    private boolean spaziWorkspace = false;
    /**
     * Same as spaziWorkspace but for the installation directory. Either flag being true is enough
     * to add the footnote row.
     */
    private boolean spaziInstallazione = false;

    /**
     * Builds this widget tree: parentComposite, then scrolledComposite, then parent (a 3-column
     * grid with the image), then the two sections, then their client composites. The scrolled
     * composite's minimum size is set only after the whole tree exists, because it is measured
     * from the finished children.
     */
    public void createPartControl(Composite parentComposite) {
        final Shell shell = parentComposite.getShell();
        // The background mode is set on the shell, so controls under it draw their parent's
        // background. This lets the labels on parent show the image instead of a solid fill.
        shell.setBackgroundMode(SWT.INHERIT_FORCE);

        ScrolledComposite scrolledComposite = new ScrolledComposite(parentComposite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        // With both expand flags set, the content is stretched to fill the viewport. Scrollbars
        // appear only when the viewport is smaller than the minimum size given at the end of the
        // method.
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);

        final Composite parent = new Composite(scrolledComposite, SWT.NONE);
        ThemeUtil.setCSSClassName(scrolledComposite, "MyView");
        // The stream is closed by try-with-resources right after the Image has been read from it.
        // An IOException while opening or reading jumps straight to the catch, so none of the
        // grid, sections or links below is created.
        try (InputStream sfondo = Activator.getDefault().getBundle().getResource("resources/icons/myview1.png").openStream()) {
            parent.setBackgroundImage(new Image(Display.getDefault(), sfondo));
            // The columns are not of equal width; both sections grab excess horizontal space, so
            // the middle column takes the spare width.
            GridLayout gl_parent = new GridLayout(3, false);
            parent.setLayout(gl_parent);
            // Three empty cells fill the first grid row, which pushes the title onto row two.
            Label fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);

            Label lblTitolo = new Label(parent, SWT.NONE);
            // The title spans all three columns, so it occupies a full row by itself.
            lblTitolo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 3, 1));
            lblTitolo.setForeground(SWTResourceManager.getColor(255, 255, 255));
            lblTitolo.setText("Desktop Telematico - Workbench");
            lblTitolo.setFont(SWTResourceManager.getFont("Helvetica", 20, SWT.NORMAL));

            // spacer cells that place the sections in the middle column of the grid
            fakeLabel = new Label(parent, SWT.NONE);
            // Counting cells: the 16 spacers are five full rows (15 cells) plus one cell in column
            // 0. That leaves the next cell, the middle one, for the user section.
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);

            // With only TITLE_BAR the section has no toggle, so the client composite is always
            // shown.
            Section sctnInformazioniUtente = formToolkit.createSection(parent, Section.TITLE_BAR);
            sctnInformazioniUtente.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            formToolkit.paintBordersFor(sctnInformazioniUtente);
            sctnInformazioniUtente.setText("Informazioni Utente");
            sctnInformazioniUtente.setExpanded(true);

            Composite compositeUtente = formToolkit.createComposite(sctnInformazioniUtente, SWT.NONE);
            formToolkit.paintBordersFor(compositeUtente);
            sctnInformazioniUtente.setClient(compositeUtente);
            // Two columns: a bold caption on the left and its value on the right. The rows are
            // user, a blank row, workspace, installation, and the optional footnote.
            compositeUtente.setLayout(new GridLayout(2, false));

            Label lblUtenteDiLavoro = new Label(compositeUtente, SWT.NONE);
            lblUtenteDiLavoro.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
            lblUtenteDiLavoro.setSize(147, 20);
            lblUtenteDiLavoro.setForeground(SWTResourceManager.getColor(0, 71, 127));
            lblUtenteDiLavoro.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.BOLD));
            lblUtenteDiLavoro.setText("Utente di lavoro: aaaaaaaaaabbbbbbbbbbb");

            Label lblUtente = new Label(compositeUtente, SWT.NONE);
            lblUtente.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            // adapt gives the label the toolkit's colours and sets focus and keyboard tracking for
            // it.
            formToolkit.adapt(lblUtente, true, true);
            lblUtente.setForeground(SWTResourceManager.getColor(0, 71, 127));
            lblUtente.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.NORMAL));
            lblUtente.setText(UserUtil.getUser());

            // These two empty labels fill both columns, giving one blank row between the user row
            // and the workspace row.
            fakeLabel = new Label(compositeUtente, SWT.NONE);
            formToolkit.adapt(fakeLabel, true, true);
            fakeLabel = new Label(compositeUtente, SWT.NONE);

            Label lblAreaDiLavoro = new Label(compositeUtente, SWT.NONE);
            lblAreaDiLavoro.setSize(132, 20);
            lblAreaDiLavoro.setForeground(SWTResourceManager.getColor(0, 71, 127));
            lblAreaDiLavoro.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.BOLD));
            lblAreaDiLavoro.setText("Area di lavoro: ");

            Label lblWs = new Label(compositeUtente, SWT.NONE);
            lblWs.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
            formToolkit.adapt(lblWs, true, true);
            lblWs.setForeground(SWTResourceManager.getColor(0, 71, 127));
            lblWs.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.NORMAL));
            // The check result is kept in the field. When it is true, the path is shown with "
            // (*)" appended, which ties it to the footnote added below.
            spaziWorkspace = DesktopUtils.verificaSpaziPercorsi(UserUtil.getUserWorkspace());
            if (!spaziWorkspace) {
                lblWs.setText(UserUtil.getUserWorkspace());
            } else {
                lblWs.setText(UserUtil.getUserWorkspace() + " (*)");
            }

            Label lblInstallazione = new Label(compositeUtente, SWT.NONE);
            lblInstallazione.setSize(132, 20);
            lblInstallazione.setForeground(SWTResourceManager.getColor(0, 71, 127));
            lblInstallazione.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.BOLD));
            lblInstallazione.setText("Directory di installazione: ");

            Label lblIn = new Label(compositeUtente, SWT.NONE);
            lblIn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
            formToolkit.adapt(lblIn, true, true);
            lblIn.setForeground(SWTResourceManager.getColor(0, 71, 127));
            lblIn.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.NORMAL));
            // The same check for the installation directory. getApplicationDir is called again for
            // the label text, so the text and the check each make their own call.
            spaziInstallazione = DesktopUtils.verificaSpaziPercorsi(DesktopUtils.getApplicationDir());
            if (!spaziInstallazione) {
                lblIn.setText(DesktopUtils.getApplicationDir());
            } else {
                lblIn.setText(DesktopUtils.getApplicationDir() + " (*)");
            }
            // The footnote is created only if at least one flag is true. For example, a flagged
            // workspace with a clean installation directory gives "path (*)", a plain installation
            // path, and this red row. The row spans both columns of compositeUtente, so it sits
            // alone below the installation row.
            if (spaziWorkspace || spaziInstallazione) {
                Label conSpazi = new Label(compositeUtente, SWT.NONE);
                conSpazi.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
                conSpazi.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.NORMAL));
                conSpazi.setText("(*) PROVA PROVA, la presenza di spazi nella definizione dei percorsi potrebbe determinare il non corretto funzionamento dell'applicazione");
                ThemeUtil.setCSSClassName(conSpazi, "welcomeViewTextArea");
                conSpazi.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));
            }
            // Five spacers: one fills column 2 of the user-section row, three fill a whole row,
            // and the last takes column 0. This puts the Menu section in the middle column again.
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);
            fakeLabel = new Label(parent, SWT.NONE);
            Section sctnAzioni = formToolkit.createSection(parent, Section.TITLE_BAR);
            sctnAzioni.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            formToolkit.paintBordersFor(sctnAzioni);
            sctnAzioni.setText("Menu");

            Composite composite = formToolkit.createComposite(sctnAzioni, SWT.NONE);
            sctnAzioni.setClient(composite);
            formToolkit.paintBordersFor(composite);
            // A single column, so each menu entry stacks vertically: link, description, then three
            // blank rows before the next link.
            composite.setLayout(new GridLayout(1, false));

            //INTRODUZIONE LINK IMMAGINE PROVA
            final ImageHyperlink linkBenv = new ImageHyperlink(composite, SWT.NONE);
            linkBenv.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            linkBenv.setSize(198, 31);
            linkBenv.setImage(ResourceManager.getPluginImage(PLUGIN_ID, "resources/icons/desktop_icon/benvenuto.png"));
            // The listener calls getSite() on the enclosing view when the link is clicked, not
            // when it is built.
            linkBenv.addHyperlinkListener(new HyperlinkAdapter() {
                @Override
                public void linkActivated(HyperlinkEvent e) {
                    super.linkActivated(e);
                    // The link turns orange on the first click and stays that colour; nothing
                    // resets it to the blue set below.
                    linkBenv.setForeground(SWTResourceManager.getColor(239, 122, 16));


                    IHandlerService handlerService = getSite().getService(IHandlerService.class);
                    try {
                        // The command runs with a null trigger event. Any exception (not defined,
                        // not enabled, not handled, or failing during execution) ends in the catch
                        // block.
                        handlerService.executeCommand("it.talvalix.telematico.application.help.welcome", null);
                    } catch (Exception ex) {
                        // Here "this" is the anonymous listener, not the view. The rethrown
                        // message names the command id whatever the actual cause was.
                        LogUtil.log(this, LogUtil.ERROR, "Errore nel richiamo del command per la visualizzazione della Intro Pagina");
                        throw new RuntimeException("it.talvalix.telematico.application.help.welcome non trovato");
                    }
                }
            });
            linkBenv.setHoverImage(ResourceManager.getPluginImage(PLUGIN_ID, "resources/icons/desktop_icon/benvenuto_hover.png"));

            linkBenv.setFont(SWTResourceManager.getFont("Helvetica", 12, SWT.BOLD));
            linkBenv.setText("   Pagina di benvenuto");
            linkBenv.setForeground(SWTResourceManager.getColor(0, 71, 127));

            Label lblDescrBenvenuto = new Label(composite, SWT.NONE);
            lblDescrBenvenuto.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            lblDescrBenvenuto.setSize(496, 17);
            lblDescrBenvenuto.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
            lblDescrBenvenuto.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
            lblDescrBenvenuto.setText("             Per accedere alle applicazioni installate all'interno del 'Desktop Telematico'");

            // Two empty rows plus a third adapted one separate this entry from the next; the same
            // pattern of three is repeated after each of the following links.
            fakeLabel = new Label(composite, SWT.NONE);
            fakeLabel = new Label(composite, SWT.NONE);

            fakeLabel = new Label(composite, SWT.NONE);
            formToolkit.adapt(fakeLabel, true, true);


            //INTRODUZIONE DEL LINK PROVA
            final ImageHyperlink linkImpost = new ImageHyperlink(composite, SWT.NONE);
            linkImpost.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            linkImpost.setSize(139, 34);
            // Same flow as the welcome link, but it runs the preferences command; failures are
            // logged and rethrown with that command's id.
            linkImpost.addHyperlinkListener(new HyperlinkAdapter() {
                @Override
                public void linkActivated(HyperlinkEvent e) {
                    super.linkActivated(e);
                    linkImpost.setForeground(SWTResourceManager.getColor(239, 122, 16));
                    IHandlerService handlerService = getSite().getService(IHandlerService.class);
                    try {
                        handlerService.executeCommand("it.talvalix.rcp.ui.preferences.showPages", null);
                    } catch (Exception ex) {
                        LogUtil.log(this, LogUtil.ERROR, "Errore nel richiamo del command per la visualizzazione delle impostazioni");
                        throw new RuntimeException("it.talvalix.rcp.ui.preferences.showPages non trovato");
                    }
                }
            });

            linkImpost.setImage(ResourceManager.getPluginImage(PLUGIN_ID, "resources/icons/desktop_icon/impostazioni.png"));
            linkImpost.setHoverImage(ResourceManager.getPluginImage(PLUGIN_ID, "resources/icons/desktop_icon/impostazioni_hover.png"));
            linkImpost.setFont(SWTResourceManager.getFont("Helvetica", 12, SWT.BOLD));
            linkImpost.setText("   Impostazioni");
            linkImpost.setForeground(SWTResourceManager.getColor(0, 71, 127));

            Label lblDescrImpostazioni = new Label(composite, SWT.NONE);
            lblDescrImpostazioni.setSize(464, 17);
            lblDescrImpostazioni.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
            lblDescrImpostazioni.setText("             Per impostare o modificare il percorso relativo all'archivio documenti");

            fakeLabel = new Label(composite, SWT.NONE);
            fakeLabel = new Label(composite, SWT.NONE);

            fakeLabel = new Label(composite, SWT.NONE);
            formToolkit.adapt(fakeLabel, true, true);


            //INTRODUZIONE DEL LINK PROVA
            final ImageHyperlink linkInstall = new ImageHyperlink(composite, SWT.NONE);
            linkInstall.setSize(218, 34);
            // Runs the install command when clicked; failures are handled as for the other links.
            linkInstall.addHyperlinkListener(new HyperlinkAdapter() {
                @Override
                public void linkActivated(HyperlinkEvent e) {
                    super.linkActivated(e);
                    linkInstall.setForeground(SWTResourceManager.getColor(239, 122, 16));
                    IHandlerService handlerService = getSite().getService(IHandlerService.class);
                    try {
                        handlerService.executeCommand("it.talvalix.rcp.update.installa", null);
                    } catch (Exception ex) {
                        LogUtil.log(this, LogUtil.ERROR, "Errore nel richiamo del command per l'installazione del nuovo software");
                        throw new RuntimeException("it.talvalix.rcp.update.installa non trovato");
                    }
                }
            });

            linkInstall.setImage(ResourceManager.getPluginImage(PLUGIN_ID, "resources/icons/desktop_icon/install.png"));
            linkInstall.setHoverImage(ResourceManager.getPluginImage(PLUGIN_ID, "resources/icons/desktop_icon/install_hover.png"));
            linkInstall.setFont(SWTResourceManager.getFont("Helvetica", 12, SWT.BOLD));
            linkInstall.setText("   Installa nuovo software");
            linkInstall.setForeground(SWTResourceManager.getColor(0, 71, 127));

            Label lblDescrInstalla = new Label(composite, SWT.NONE);
            lblDescrInstalla.setSize(455, 17);
            lblDescrInstalla.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
            lblDescrInstalla.setText("             Per installare nuove applicazioni all'interno del 'Desktop Telematico'");

            fakeLabel = new Label(composite, SWT.NONE);
            fakeLabel = new Label(composite, SWT.NONE);

            fakeLabel = new Label(composite, SWT.NONE);
            formToolkit.adapt(fakeLabel, true, true);


            //INTRODUZIONE DEL LINK PROVA
            final ImageHyperlink linkGestioneInstallazioni = new ImageHyperlink(composite, SWT.NONE);
            // Text, images and colour are set before the listener is added here. The order makes
            // no difference, because the listener only acts when the link is clicked.
            linkGestioneInstallazioni.setSize(252, 31);
            linkGestioneInstallazioni.setText("   Gestione software installato");
            linkGestioneInstallazioni.setImage(ResourceManager.getPluginImage(PLUGIN_ID, "resources/icons/desktop_icon/gestione_installazioni.png"));
            linkGestioneInstallazioni.setHoverImage(ResourceManager.getPluginImage(PLUGIN_ID, "resources/icons/desktop_icon/gestione_installazion_hover.png"));
            linkGestioneInstallazioni.setForeground(SWTResourceManager.getColor(0, 71, 127));
            linkGestioneInstallazioni.addHyperlinkListener(new HyperlinkAdapter() {
                @Override
                public void linkActivated(HyperlinkEvent e) {
                    super.linkActivated(e);
                    linkGestioneInstallazioni.setForeground(SWTResourceManager.getColor(239, 122, 16));


                    IHandlerService handlerService = getSite().getService(IHandlerService.class);
                    try {
                        // Opens the workbench's installation details dialog through its standard
                        // command id; failures are handled as for the other command links.
                        handlerService.executeCommand("org.eclipse.ui.help.installationDialog", null);
                    } catch (Exception ex) {
                        LogUtil.log(this, LogUtil.ERROR, "Errore nell'apertura della Dialog di dettaglio Installazioni");
                        throw new RuntimeException("org.eclipse.ui.help.installationDialog non trovato");
                    }
                }
            });
            linkGestioneInstallazioni.setFont(SWTResourceManager.getFont("Helvetica", 12, SWT.BOLD));

            Label lblVerificaIDettagli = new Label(composite, SWT.NONE);
            lblVerificaIDettagli.setSize(359, 17);
            lblVerificaIDettagli.setText("              Per rimuovere e/o aggiornare il software installato");
            lblVerificaIDettagli.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
            lblVerificaIDettagli.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

            fakeLabel = new Label(composite, SWT.NONE);
            fakeLabel = new Label(composite, SWT.NONE);

            fakeLabel = new Label(composite, SWT.NONE);
            formToolkit.adapt(fakeLabel, true, true);


            //INTRODUZIONE DEL LINK PROVA
            final ImageHyperlink linkAreaLav = new ImageHyperlink(composite, SWT.NONE);
            linkAreaLav.setSize(206, 28);
            // Unlike the other links, this one runs no command. It builds and opens the dialog
            // directly, so no exception handling is wrapped around it.
            linkAreaLav.addHyperlinkListener(new HyperlinkAdapter() {
                @Override
                public void linkActivated(HyperlinkEvent e) {
                    super.linkActivated(e);
                    linkAreaLav.setForeground(SWTResourceManager.getColor(239, 122, 16));
                    // The dialog is parented to the workbench window's shell, looked up at the
                    // click: the view may have been built in the workbench's hidden holding shell.
                    ImportWorkspaceDialog importaWsDialog = new ImportWorkspaceDialog(getSite().getWorkbenchWindow().getShell());
                    importaWsDialog.open();
                }
            });

            linkAreaLav.setImage(ResourceManager.getPluginImage(PLUGIN_ID, "resources/icons/desktop_icon/import_ws.png"));
            linkAreaLav.setHoverImage(ResourceManager.getPluginImage(PLUGIN_ID, "resources/icons/desktop_icon/import_ws_hover.png"));
            linkAreaLav.setFont(SWTResourceManager.getFont("Helvetica", 12, SWT.BOLD));
            linkAreaLav.setText("   Importa area di lavoro");
            linkAreaLav.setForeground(SWTResourceManager.getColor(0, 71, 127));

            Label lblDescrImportaWs = new Label(composite, SWT.NONE);
            lblDescrImportaWs.setSize(526, 17);
            lblDescrImportaWs.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
            lblDescrImportaWs.setText("             Per importare un'area di lavoro gia' esistente all'interno di quella sopra indicata");

            // A final blank row after the last description, adapted to the toolkit like the other
            // closing spacers.
            fakeLabel = new Label(composite, SWT.NONE);
            formToolkit.adapt(fakeLabel, true, true);

            // One spacer fills column 2 of the Menu section's row, so that row of the grid is
            // complete.
            fakeLabel = new Label(parent, SWT.NONE);

            scrolledComposite.setContent(parent);
            // The minimum size is the preferred size of the fully built parent. Computing it
            // earlier would leave out the later children, and scrolling would stop short of them.
            scrolledComposite.setMinSize(parent.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        } catch (IOException e) {
            // The exception is only printed. The view keeps whatever was created before the
            // failure, which is at least the scrolled composite and the empty parent.
            e.printStackTrace();
        }
    }

    /**
     * No control asks for focus here, so focus is left wherever the workbench puts it when the
     * view is activated.
     */
    public void setFocus() {

    }
}
