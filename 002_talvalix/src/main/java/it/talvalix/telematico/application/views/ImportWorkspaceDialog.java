/*
 * Dialog for choosing an existing workspace folder and copying its content into the application's
 * workspace through WorkspaceManager. The import button starts disabled and is enabled only when
 * the chosen folder holds a .metadata entry. After a successful copy the dialog closes and the
 * workbench restarts; otherwise an error dialog is shown. The button bar holds only Close, and the
 * overrides near the end just delegate to TitleAreaDialog.
 */
package it.talvalix.telematico.application.views;

import it.talvalix.rcp.workspace.exception.WorkspaceException;
import it.talvalix.rcp.workspace.util.WorkspaceManager;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ImportWorkspaceDialog extends TitleAreaDialog {
	private Text text;
	/**
	 * Used as the parent of the directory chooser and the message dialogs opened from the
	 * listeners, rather than this dialog's own shell.
	 */
	private final Shell parent;
	private Button chiudi;
	private Button btnImporta;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public ImportWorkspaceDialog(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(false);
		// Replaces the default shell style, giving a window that can be closed and resized.
		setShellStyle(SWT.CLOSE | SWT.RESIZE);
		parent = parentShell;

	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createContents(Composite parent) {
		// Title and message are set after super.createContents because the title area is built
		// there.
		Control contents = super.createContents(parent);
		setTitle("Importa area di lavoro");
		setMessage("Tramite questa funzionalita' e' possibile importare l'intero contenuto di un'area di lavoro esistente nell'area di lavoro specificata all'interno dell'applicazione.");
		contents.setToolTipText("");

		return contents;
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		// Two columns of unequal width, filled left to right. Row 1 is a spacer and the
		// instructions, row 2 a spacer and the path field, row 3 the browse button and the
		// overwrite warning, and row 4 the import button alone.
		GridLayout gridLayout = new GridLayout(2, false);
		container.setLayout(gridLayout);

		new Label(container, SWT.NONE);

		Label lblSelezionaIlWorkspace = new Label(container, SWT.NONE);
		lblSelezionaIlWorkspace.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lblSelezionaIlWorkspace.setText("Seleziona il percorso dell'area di lavoro da importare.\nPer effettuare l'operazione di importazione premere il bottone 'Avvia importazione', altrimenti premere il bottone 'Chiudi'");

		new Label(container, SWT.NONE);

		// Read-only, so the path can come only from the directory chooser.
		text = new Text(container, SWT.BORDER | SWT.READ_ONLY);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Button btnAreaDiLavoro = new Button(container, SWT.NONE);
		btnAreaDiLavoro.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// The listener refers to btnImporta, which is created further down. It is read only on a
		// click, and by then the button exists.
		btnAreaDiLavoro.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dirDialog = new DirectoryDialog(ImportWorkspaceDialog.this.parent);
				String dirWsImport = dirDialog.open();
				// selezione annullata
				if (dirWsImport == null) {
					return;
				}
				// verifica se si tratta di un workspace
				File metadataDir = new File(dirWsImport + File.separator + ".metadata");
				// exists() is true for any file or folder named .metadata in the chosen directory.
				boolean existsMetadata = metadataDir.exists();

				// The path is shown even when it lacks .metadata; in that case the next line
				// disables the import button.
				text.setText(dirWsImport);
				// Import becomes possible once a workspace folder (with .metadata) has been chosen.
				btnImporta.setEnabled(existsMetadata);
			}
		});
		btnAreaDiLavoro.setText("Area di lavoro da importare");

		Label lblEventualiFileEsistenti = new Label(container, SWT.NONE);

		lblEventualiFileEsistenti.setText("Attenzione: eventuali file esistenti verranno sovrascritti");

		btnImporta = new Button(container, SWT.NONE);

		btnImporta.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnImporta.setEnabled(false);
		btnImporta.setText("Avvia importazione");
		btnImporta.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				WorkspaceManager wsManager = new WorkspaceManager();
				try {
					// The path is read from the text field, so it is the last folder chosen with
					// the browse button.
					IStatus esitoImporta = wsManager.importaWorkspaceJob(text.getText());
					// Only severity OK counts as success. INFO, WARNING or ERROR all lead to the
					// error message.
					if (esitoImporta.getSeverity() == IStatus.OK) {
						MessageDialog.openInformation(ImportWorkspaceDialog.this.parent, "Importa area di lavoro", "Copia dell'area di lavoro eseguita con successo. L'applicazione verra' riavviata.");

						// riavvio l'applicazione
						// The dialog closes first: left open, its event loop would keep the JVM
						// running after the workbench has ended.
						close();
						PlatformUI.getWorkbench().restart();

					} else {
						MessageDialog.openError(ImportWorkspaceDialog.this.parent, "Importa area di lavoro", "Si e' verificato un errore nella copia dell'area di lavoro");
					}

				} catch (WorkspaceException e1) {
					// Same message as for a non-OK status, so the user sees no difference between
					// the two failures.
					MessageDialog.openError(ImportWorkspaceDialog.this.parent, "Importa area di lavoro", "Si e' verificato un errore nella copia dell'area di lavoro");
				}
			}
		});
		return container;
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// This override and each following one up to getErrorMessage only call the superclass, so
		// the behaviour is that of TitleAreaDialog.
		return super.getInitialSize();
	}

	@Override
	protected Composite getTitleArea() {
		return super.getTitleArea();
	}

	@Override
	protected Label getTitleImageLabel() {
		return super.getTitleImageLabel();
	}

	@Override
	public void setErrorMessage(String newErrorMessage) {
		super.setErrorMessage(newErrorMessage);
	}

	@Override
	public void setMessage(String newMessage) {
		super.setMessage(newMessage);
	}

	@Override
	public void setMessage(String newMessage, int newType) {
		super.setMessage(newMessage, newType);
	}

	@Override
	public void setTitle(String newTitle) {
		super.setTitle(newTitle);
	}

	@Override
	public void setTitleAreaColor(RGB color) {
		super.setTitleAreaColor(color);
	}

	@Override
	public void setTitleImage(Image newTitleImage) {
		super.setTitleImage(newTitleImage);
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}

	@Override
	public String getErrorMessage() {
		return super.getErrorMessage();
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Creates a single Cancel-id button labelled Close and makes it the default. With no OK
		// button, the import runs only through btnImporta.
		chiudi = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, true);
	}
}
