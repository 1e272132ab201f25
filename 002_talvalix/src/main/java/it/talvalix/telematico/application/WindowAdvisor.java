/*
 * Window lifecycle callbacks that mostly log. After the window opens, it runs an update check,
 * then applies the theme and hides the dialog help button. Failures in either step are caught so
 * they cannot stop the window from opening.
 */
package it.talvalix.telematico.application;

import it.talvalix.rcp.core.interfaces.IWindowAdvisor;
import it.talvalix.rcp.update.util.P2Util;
import it.talvalix.telematico.application.utils.DesktopUtils;
import it.talvalix.telematico.application.log.LogUtil;

import java.lang.reflect.Method;

import org.eclipse.jface.dialogs.TrayDialog;

public class WindowAdvisor implements IWindowAdvisor {

    Method removeExtensionMethod = null;

    public void preWindowOpen() {
        LogUtil.log(this, LogUtil.DEBUG, "preWindowOpen");
    }

    public void postWindowOpen() {

        LogUtil.log(this, LogUtil.DEBUG, "postWindowOpen");

        try {
            // A failure here is logged at INFO without the exception details, and the theme step
            // still runs.
            P2Util.checkForUpdates();
        } catch (Exception e) {
            //l'eccezione viene catturata e segnalata nel log
            LogUtil.log(this, LogUtil.INFO, "Impossibile effettuare l'aggiornamento");
        }

        // Any exception from the theme or help setting is dropped without a log entry.
        try {
            DesktopUtils.setTheme("it.talvalix.telematico.application.theme");
            // The setting is static, so it disables the help button for every TrayDialog opened
            // afterwards.
            TrayDialog.setDialogHelpAvailable(false);
        } catch (Exception e) {
        }

    }

    public void postWindowCreate() {
        LogUtil.log(this, LogUtil.DEBUG, "postWindowCreate");

    }

    public void postWindowClose() {
        LogUtil.log(this, LogUtil.DEBUG, "postWindowClose");

    }

}
