/*
 * Starts the desktop by handing a DesktopParameters, built from a configuration path, to a
 * DesktopBoundary that also holds the desktop and window advisors; stop forwards to that same
 * boundary.
 */
package it.talvalix.telematico.application;

import it.talvalix.rcp.core.boundary.DesktopBoundary;
import it.talvalix.rcp.util.FilePath;
import it.talvalix.rcp.util.RCPException;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

public class Application implements IApplication {

    /**
     * Created once for each Application instance, so start and stop act on the same boundary.
     */
    DesktopBoundary db = new DesktopBoundary(new DesktopAdvisor(), new WindowAdvisor());

    public Object start(IApplicationContext context) throws Exception {

        // A relative path, so it is resolved against the process working directory.
        String sPath = "config/defaultrcpconfig.xml";

        try {
            DesktopParameters dp = new DesktopParameters(new FilePath(sPath));
            return db.start(dp);
        } catch (RCPException e) {
            throw e;
        }
    }

    public void stop() {
        db.stop();
    }
}
