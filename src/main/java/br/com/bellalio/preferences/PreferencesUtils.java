package br.com.bellalio.preferences;

import android.content.Context;

/**
 * Values kept in the framework's preferences file, named after the package: the file that logout
 * clears. The String forms are the framework's; the int forms take the key from a string resource.
 */
public class PreferencesUtils extends br.com.bellalio.android.framework.util.PreferencesUtils {

	public static String getStringPreference(Context context, int keyResId, String defaultValue) {
		return getStringPreference(context, context.getString(keyResId), defaultValue);
	}

	public static boolean getBooleanPreference(Context context, int keyResId, boolean defaultValue) {
		return getPreferences(context).getBoolean(context.getString(keyResId), defaultValue);
	}

	public static void savePreference(Context context, int keyResId, String value) {
		savePreference(context, context.getString(keyResId), value);
	}

	public static void savePreference(Context context, int keyResId, boolean value) {
		getPreferences(context).edit().putBoolean(context.getString(keyResId), value).commit();
	}

	public static void removePreference(Context context, String key) {
		getPreferences(context).edit().remove(key).commit();
	}

	public static void removePreference(Context context, int keyResId) {
		removePreference(context, context.getString(keyResId));
	}
}
