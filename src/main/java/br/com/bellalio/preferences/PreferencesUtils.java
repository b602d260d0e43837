package br.com.bellalio.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the preferences file named after the package, the file that logout clears. The
 * int forms take the key from a string resource.
 */
public class PreferencesUtils {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static String getStringPreference(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static String getStringPreference(Context context, int keyResId, String defaultValue) {
		return getStringPreference(context, context.getString(keyResId), defaultValue);
	}

	public static boolean getBooleanPreference(Context context, int keyResId, boolean defaultValue) {
		return getPreferences(context).getBoolean(context.getString(keyResId), defaultValue);
	}

	public static void savePreference(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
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
