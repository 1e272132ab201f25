/*
 * Reads the window title and the perspective id from the XML file named by the parameters. It then
 * creates the SWT display and runs the workbench with an advisor that applies both values and
 * forwards each workbench and window life-cycle hook to the two advisors. start blocks until the
 * workbench ends and maps a restart to IApplication.EXIT_RESTART. stop closes a running workbench
 * by running the close on the display's thread.
 */
package it.talvalix.rcp.core.boundary;

import it.talvalix.rcp.core.interfaces.IDesktopAdvisor;
import it.talvalix.rcp.core.interfaces.IDesktopParameters;
import it.talvalix.rcp.core.interfaces.IWindowAdvisor;
import it.talvalix.rcp.util.RCPException;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.w3c.dom.Document;

/**
 * Runs the workbench for the desktop: the window title and the initial perspective come from the
 * configuration file (elements "title" and "perspective" of its root), each life-cycle hook goes
 * to the two advisors.
 */
public class DesktopBoundary {

	private final IDesktopAdvisor desktopAdvisor;
	private final IWindowAdvisor windowAdvisor;

	public DesktopBoundary(IDesktopAdvisor desktopAdvisor, IWindowAdvisor windowAdvisor) {
		this.desktopAdvisor = desktopAdvisor;
		this.windowAdvisor = windowAdvisor;
	}

	/**
	 * Blocks the calling thread until the workbench closes; an unreadable configuration becomes
	 * RCPException before any display is created.
	 */
	public Object start(IDesktopParameters parameters) throws RCPException {
		String titolo;
		String prospettiva;
		try {
			Document config = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(parameters.getFileConfig().getPath()));
			// Only the first title and perspective elements count; if one is missing, item(0)
			// returns null, and the resulting NullPointerException is turned into the RCPException
			// below.
			titolo = config.getElementsByTagName("title").item(0).getTextContent().trim();
			prospettiva = config.getElementsByTagName("perspective").item(0).getTextContent().trim();
		} catch (Exception e) {
			throw new RCPException("Configurazione non leggibile: " + parameters.getFileConfig().getPath(), e);
		}
		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, new Advisor(titolo, prospettiva));
			// Any return code other than RETURN_RESTART is reported as EXIT_OK.
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			// The display is disposed even when the workbench throws.
			display.dispose();
		}
	}

	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		IWorkbench workbench = PlatformUI.getWorkbench();
		Display display = workbench.getDisplay();
		// workbench.close has to run on the UI thread, so stop waits for it with syncExec, and the
		// close is skipped if the display has already been disposed.
		display.syncExec(() -> {
			if (!display.isDisposed()) {
				workbench.close();
			}
		});
	}

	private class Advisor extends WorkbenchAdvisor {

		private final String titolo;
		private final String prospettiva;

		Advisor(String titolo, String prospettiva) {
			this.titolo = titolo;
			this.prospettiva = prospettiva;
		}

		@Override
		public String getInitialWindowPerspectiveId() {
			return prospettiva;
		}

		@Override
		public void preStartup() {
			desktopAdvisor.preStartup();
		}

		@Override
		public void postStartup() {
			desktopAdvisor.postStartup();
		}

		/**
		 * When the desktop advisor returns false, the workbench does not shut down.
		 */
		@Override
		public boolean preShutdown() {
			return desktopAdvisor.preShutdown();
		}

		@Override
		public void postShutdown() {
			desktopAdvisor.postShutdown();
		}

		@Override
		public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
			return new WorkbenchWindowAdvisor(configurer) {

				@Override
				public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBars) {
					return new ActionBarAdvisor(actionBars) {
						@Override
						protected void fillMenuBar(IMenuManager menuBar) {
							// where the action sets place their menus
							menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
						}
					};
				}

				@Override
				public void preWindowOpen() {
					// Title and menu bar are set before the window advisor's own preWindowOpen
					// runs, so that hook can still change them.
					getWindowConfigurer().setTitle(titolo);
					getWindowConfigurer().setShowMenuBar(true);
					windowAdvisor.preWindowOpen();
				}

				@Override
				public void postWindowCreate() {
					windowAdvisor.postWindowCreate();
				}

				@Override
				public void postWindowOpen() {
					windowAdvisor.postWindowOpen();
				}

				@Override
				public void postWindowClose() {
					windowAdvisor.postWindowClose();
				}
			};
		}

		@Override
		public void initialize(IWorkbenchConfigurer configurer) {
			// Save and restore is off, so each start opens the configured perspective instead of
			// the previous session's layout.
			configurer.setSaveAndRestore(false);
		}
	}
}
