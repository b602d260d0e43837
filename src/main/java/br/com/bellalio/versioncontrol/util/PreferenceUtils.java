/*
 * Static helpers that read and write string and int values in one private preferences file named
 * after the app's package; every write commits a single key.
 */
package br.com.bellalio.versioncontrol.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Version-control state in the preferences file named after the package (cleared on logout).
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void savePreference(Context context, String key, String value) {
        // commit writes synchronously and blocks the caller until the file is written; its success
        // flag is ignored.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void savePreference(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static void removePreference(Context context, String key) {
        getPreferences(context).edit().remove(key).commit();
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static int getIntPreference(Context context, String key, int defaultValue) {
        // Reading a key that was stored with the other type throws ClassCastException instead of
        // returning the default.
        return getPreferences(context).getInt(key, defaultValue);
    }
}
