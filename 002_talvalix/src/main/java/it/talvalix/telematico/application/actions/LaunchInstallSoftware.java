/*
 * Workbench window action that runs the command named by commandId through the window's handler
 * service. init must supply the window before run is called, and dispose clears it again. Any
 * failure of the command is printed and shown to the user in an error dialog.
 */
package it.talvalix.telematico.application.actions;

import it.talvalix.rcp.core.util.RCPPlatformUIUtil;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.handlers.IHandlerService;

public class LaunchInstallSoftware implements IWorkbenchWindowActionDelegate {
    private IWorkbenchWindow window;
    
    private final static String commandId = "it.talvalix.rcp.update.installa";

    @Override
    public void run(IAction action) {
        IHandlerService handlerService = window.getService(IHandlerService.class);

        try {
            // A null trigger event is passed, so handlers of this command get no selection or
            // widget context from it.
            handlerService.executeCommand(commandId, null);
        } catch (Exception e) {
            e.printStackTrace();
            RCPPlatformUIUtil.openDialog(MessageDialog.ERROR, window.getShell(), "Errore", "Si e' verificato un errore. Impossibile eseguire l'azione richiesta");
        }
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
    }

    @Override
    public void dispose() {
        // run reads window, so it must not be called after dispose.
        window = null;
    }

    @Override
    public void init(IWorkbenchWindow window) {
        this.window = window;
    }
}
