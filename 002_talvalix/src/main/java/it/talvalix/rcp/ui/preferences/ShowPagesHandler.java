/*
 * Opens the workbench's Preferences dialog on the active shell of the event when the showPages
 * command runs.
 */
package it.talvalix.rcp.ui.preferences;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler of it.talvalix.rcp.ui.preferences.showPages: the workbench's Preferences dialog.
 */
public class ShowPagesHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		// Null for the page to select, the pages to show and the data leaves all three to the
		// dialog's defaults.
		PreferencesUtil.createPreferenceDialogOn(HandlerUtil.getActiveShell(event), null, null, null).open();
		return null;
	}
}
