/*
 * Sets the default "times" preference. RegisterUserDialog shows the length of this value as the
 * trials left, so this ten-character default gives ten.
 */
package com.ixnora.explorer.launcher;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		Preferences prefs = Activator.getDefault().getPluginPreferences();
		prefs.setDefault("times", "0123456789");
	}

}
