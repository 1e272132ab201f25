package it.talvalix.rcp.css.util;

import org.eclipse.swt.widgets.Widget;

/**
 * The desktop's CSS styling.
 */
public class ThemeUtil {

	/** The key under which the e4 CSS engine reads a widget's CSS class. */
	private static final String CSS_CLASS_NAME_KEY = "org.eclipse.e4.ui.css.CssClassName";

	public static void setCSSClassName(Widget widget, String name) {
		widget.setData(CSS_CLASS_NAME_KEY, name);
	}
}
