/*
 * Checks the running installation for p2 updates and, if the user agrees, installs them and then
 * offers a restart. The provisioning agent comes from the OSGi service registry, and the SELF
 * profile must exist. The updates are resolved and installed on the caller's thread, while the
 * user is asked through Display.syncExec on the UI thread. The agent's service reference is
 * released in the finally block on every path.
 */
package it.talvalix.rcp.update.util;

import it.talvalix.telematico.application.log.LogUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.engine.IProfileRegistry;
import org.eclipse.equinox.p2.operations.ProvisioningJob;
import org.eclipse.equinox.p2.operations.ProvisioningSession;
import org.eclipse.equinox.p2.operations.UpdateOperation;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Updates of the installed desktop through p2.
 */
public class P2Util {

	/**
	 * Asks p2 whether the running profile has updates in the repositories it knows; when it has,
	 * offers to install them and then to restart. Throws what it cannot do.
	 */
	public static void checkForUpdates() throws Exception {
		BundleContext context = FrameworkUtil.getBundle(P2Util.class).getBundleContext();
		ServiceReference<IProvisioningAgent> reference = context.getServiceReference(IProvisioningAgent.class);
		// No registered agent means p2 is not running in this framework.
		if (reference == null) {
			throw new IllegalStateException("p2 non disponibile");
		}
		IProvisioningAgent agent = context.getService(reference);
		try {
			IProfileRegistry profili = agent.getService(IProfileRegistry.class);
			// SELF is the profile of the running installation; without it p2 has nothing to
			// update.
			if (profili == null || profili.getProfile(IProfileRegistry.SELF) == null) {
				throw new IllegalStateException("nessun profilo p2 in esecuzione: l'installazione non e' stata fatta da p2");
			}
			UpdateOperation operation = new UpdateOperation(new ProvisioningSession(agent));
			IStatus status = operation.resolveModal(new NullProgressMonitor());
			// An empty result is checked before the severity, so it ends in a log line and not in
			// an exception.
			if (status.getCode() == UpdateOperation.STATUS_NOTHING_TO_UPDATE || operation.getPossibleUpdates().length == 0) {
				LogUtil.log(P2Util.class.getName(), LogUtil.INFO, "Nessun aggiornamento disponibile (" + status.getMessage() + ")");
				return;
			}
			if (status.getSeverity() == IStatus.ERROR || status.getSeverity() == IStatus.CANCEL) {
				throw new IllegalStateException("Verifica degli aggiornamenti non riuscita: " + status.getMessage());
			}
			LogUtil.log(P2Util.class.getName(), LogUtil.INFO, "Aggiornamenti disponibili: " + status.getMessage());
			Display display = PlatformUI.getWorkbench().getDisplay();
			// A one-element array lets the lambda run by syncExec hand the answer back, since a
			// captured local cannot be assigned.
			boolean[] installa = new boolean[1];
			display.syncExec(() -> installa[0] = MessageDialog.openQuestion(display.getActiveShell(), "Aggiornamenti",
					"Sono disponibili aggiornamenti del Desktop Telematico. Installarli?"));
			if (!installa[0]) {
				return;
			}
			ProvisioningJob job = operation.getProvisioningJob(null);
			IStatus esito = job.runModal(new NullProgressMonitor());
			// Only ERROR severity throws; any other result goes on to the log line and the restart
			// question.
			if (esito.getSeverity() == IStatus.ERROR) {
				throw new IllegalStateException("Installazione degli aggiornamenti non riuscita: " + esito.getMessage());
			}
			LogUtil.log(P2Util.class.getName(), LogUtil.INFO, "Aggiornamenti installati");
			// The restart question and the restart itself both run on the UI thread, inside one
			// syncExec.
			display.syncExec(() -> {
				if (MessageDialog.openQuestion(display.getActiveShell(), "Aggiornamenti",
						"Aggiornamenti installati. Riavviare ora il Desktop Telematico?")) {
					PlatformUI.getWorkbench().restart();
				}
			});
		} finally {
			// Releases the agent obtained from the context, also when a step above throws.
			context.ungetService(reference);
		}
	}
}
