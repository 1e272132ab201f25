/*
 * Command handler that switches the active page to the default perspective, then shows the intro
 * in full mode and maximizes it. Any exception, including one caused by a missing active window,
 * is only printed, and the handler always returns null.
 */
package it.talvalix.telematico.application.handlers;

import it.talvalix.rcp.core.util.RCPHandlerUtil;
import it.talvalix.telematico.application.perspectives.DefaultPerspective;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.intro.IIntroPart;

public class IntroHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		try {
			
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			IPerspectiveDescriptor perspective = PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(DefaultPerspective.ID);
			// DefaultPerspective.ID must match the id the perspective is registered under;
			// otherwise findPerspectiveWithId returns null.
			page.setPerspective(perspective);
			
			IWorkbenchWindow window = RCPHandlerUtil.getActiveWindow();

			IIntroManager manager = PlatformUI.getWorkbench().getIntroManager();
			// false asks for the full intro rather than standby mode.
			IIntroPart introPart = manager.showIntro(window, false);

			// Maximizes the part that is active on the intro's page.
			introPart.getIntroSite().getPage().setPartState(manager.getIntro().getIntroSite().getPage().getActivePartReference(), IWorkbenchPage.STATE_MAXIMIZED);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}

}
