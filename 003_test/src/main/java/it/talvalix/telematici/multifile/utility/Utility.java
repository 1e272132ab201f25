package it.talvalix.telematici.multifile.utility;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Swing helpers of the programs.
 */
public class Utility {

	/** Puts the panel, inside a scroll pane, as tab 0 of the tabbed pane. */
	public static JTabbedPane setScrollToTabbed(JTabbedPane tabbedPane, JPanel panel) {
		tabbedPane.insertTab("", null, new JScrollPane(panel), null, 0);
		tabbedPane.setSelectedIndex(0);
		return tabbedPane;
	}
}
