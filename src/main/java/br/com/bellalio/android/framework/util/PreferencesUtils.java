/*
 * Every value lives in one SharedPreferences file named after the package; getPreferences is
 * protected so the app's subclass reads and writes that same file.
 */
package br.com.bellalio.android.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The framework's values, in the preferences file named after the package.
 */
public class PreferencesUtils {

	protected static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static String getStringPreference(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void savePreference(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, and its success flag is dropped.
		getPreferences(context).edit().putString(key, value).commit();
	}
}
