/*
 * Reads and writes string settings in the context's default SharedPreferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class PrefsUtil {

	private static Map<Context, SharedPreferences> prefsCache = new HashMap<Context, SharedPreferences>();

	public static SharedPreferences getPrefs(Context context) {
		SharedPreferences prefs = PreferenceManager .getDefaultSharedPreferences(context);
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			prefsCache.put(context, prefs);
		}
		return prefs;
	}

	/**
	 * Returns defaultValue when the key is absent.
	 */
	public static String getString(Context context, String settingName, String defaultValue) {
		return getPrefs(context).getString(settingName, defaultValue);
	}

	public static void putString(Context context, String settingName, String value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString(settingName, value);
		// commit writes synchronously and blocks the calling thread until the value is stored.
		editor.commit();
	}

}
