/*
 * STAND-IN for WindowBuilder's ResourceManager, a helper that no registry serves: adds images
 * read from a plug-in (an OSGi bundle, or the class path outside OSGi), kept for reuse.
 */
package org.eclipse.wb.swt;

import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

public class ResourceManager extends SWTResourceManager {

	/** The image at path inside the bundle, or null when it is missing. */
	public static Image getPluginImage(String bundleSymbolicName, String path) {
		String key = "plugin:" + bundleSymbolicName + '/' + path;
		Object image = cache().get(key);
		if (image == null) {
			URL url = null;
			Bundle bundle = Platform.isRunning() ? Platform.getBundle(bundleSymbolicName) : null;
			if (bundle != null) {
				url = bundle.getEntry(path);
			} else {
				url = ResourceManager.class.getClassLoader().getResource(path);
			}
			if (url == null) {
				return null;
			}
			try (InputStream in = url.openStream()) {
				image = new Image(Display.getDefault(), in);
			} catch (Exception e) {
				return null;
			}
			cache().put(key, image);
		}
		return (Image) image;
	}
}
