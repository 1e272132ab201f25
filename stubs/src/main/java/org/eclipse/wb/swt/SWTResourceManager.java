/*
 * STAND-IN for WindowBuilder's SWTResourceManager, a helper that no registry serves: colours and
 * fonts made once per display and kept for reuse, as the login dialogs and the desktop's view ask.
 */
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {

	private static final Map<Display, Map<Object, Object>> RESOURCES = new HashMap<>();

	/** The resources of the current display; they are disposed with it. */
	protected static synchronized Map<Object, Object> cache() {
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		return RESOURCES.computeIfAbsent(display, d -> {
			Map<Object, Object> map = new HashMap<>();
			d.disposeExec(() -> {
				for (Object resource : map.values()) {
					if (resource instanceof org.eclipse.swt.graphics.Resource) {
						((org.eclipse.swt.graphics.Resource) resource).dispose();
					}
				}
				RESOURCES.remove(d);
			});
			return map;
		});
	}

	public static Color getColor(int systemColorId) {
		return Display.getDefault().getSystemColor(systemColorId);
	}

	public static Color getColor(int r, int g, int b) {
		return (Color) cache().computeIfAbsent(new RGB(r, g, b), rgb -> new Color(Display.getDefault(), (RGB) rgb));
	}

	public static Font getFont(String name, int height, int style) {
		return (Font) cache().computeIfAbsent(name + '|' + height + '|' + style,
				key -> new Font(Display.getDefault(), new FontData(name, height, style)));
	}
}
