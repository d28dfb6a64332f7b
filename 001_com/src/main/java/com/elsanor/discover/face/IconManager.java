package com.elsanor.discover.face;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Central source of all program icon references.
 */
public final class IconManager {

	// icon storage
	private static Map iconCache = new HashMap();

	/**
	 * @param resource
	 *            icon resource
	 * @return the icon for the specified resource or null if the icon could not be loaded or if
	 *         resource is null
	 */
	public static ImageIcon getIcon(IconResource resource) {
		// A null resource, such as one for an unmapped device type, returns null.
		if (resource == null) {
			return null;
		}
		// check if icon exists in cache
		ImageIcon img = (ImageIcon) iconCache.get(resource);
		// load it from the class path if not found in cache
		if (img == null) {
			// Failed loads are not cached, so a missing icon is looked up again on every call.
			if ((img = IconManager.loadIcon(resource.getFileName())) != null) {
				iconCache.put(resource, img);
			}
		}
		return img;
	}

	// get the icon image information
	private static ImageIcon loadIcon(String icon) {
		// create a sanitized name
		final String path = "/com/elsanor/discover/face/icons/" + icon.replaceAll(" ", "-");
		try {
			// Looked up through a class of the program, so the path, which starts with "/",
			// resolves from the application's class path root. Spaces in the file name have been
			// turned into dashes.
			URL url = IconManager.class.getResource(path);
			// A missing resource gives a null URL; ImageIcon then throws and null is returned.
			return new ImageIcon(url);
		} catch (Exception ex) {
			// return null if the icon cannot be loaded
			return null;
		}
	}
}
