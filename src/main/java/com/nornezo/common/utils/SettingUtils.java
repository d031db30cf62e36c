/*
 * Saves and reads string and long values in the private "settings" SharedPreferences file, each
 * save committing at once through its own editor.
 */
package com.nornezo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingUtils {

	private static final String PREFS_NAME = "settings";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void saveSettings(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void saveSettings(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).commit();
	}

	/**
	 * Returns "" when nothing was stored under key.
	 */
	public static String getSettingsString(Context context, String key) {
		// If a long was saved under the same key, getString throws ClassCastException.
		return getPrefs(context).getString(key, "");
	}
}
