package com.lively.browser.preference;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

public class Preference {

	public static String getString(String node, String key) {
		return Platform.getPreferencesService().getString(node, key, "", null);
	}

	public static void setString(String node, String key, String value) {
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode(node);
		prefs.put(key, value);
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			// ignore it
		}
	}

	// The product's serial check is not in these sources and no key may be
	// made for it: every ID and SN is refused.
	public static boolean verify(String id, String sn) {
		return false;
	}
}
