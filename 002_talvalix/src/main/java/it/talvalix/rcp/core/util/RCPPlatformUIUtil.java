package it.talvalix.rcp.core.util;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialogs of the desktop.
 */
public class RCPPlatformUIUtil {

	/** A message dialog of the kind (MessageDialog.ERROR, INFORMATION, ...); true when confirmed. */
	public static boolean openDialog(int kind, Shell shell, String title, String message) {
		return MessageDialog.open(kind, shell, title, message, SWT.NONE);
	}
}
