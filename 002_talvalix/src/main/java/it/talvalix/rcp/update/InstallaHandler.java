package it.talvalix.rcp.update;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.equinox.p2.ui.ProvisioningUI;

/**
 * Handler of it.talvalix.rcp.update.installa: p2's wizard to install new software.
 */
public class InstallaHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		ProvisioningUI.getDefaultUI().openInstallWizard(null, null, null);
		return null;
	}
}
