/*
 * Perspective factory whose initial layout only hides the editor area; IntroHandler looks it up by
 * ID.
 */
package it.talvalix.telematico.application.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class DefaultPerspective implements IPerspectiveFactory {

	public static final String ID = "it.talvalix.telematico.application.perspectives.defaultPerspective";
	
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
	}

}
