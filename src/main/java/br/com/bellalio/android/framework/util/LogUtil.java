/*
 * Logging entry points for debug and error messages plus an Intent dump; every debug and error
 * body is empty, so these calls have no effect. logIntent writes the action, data, scheme, type
 * and each extra through debug, and only when the platform reports DEBUG as loggable for the tag.
 */
package br.com.bellalio.android.framework.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;

public class LogUtil  {

    /**
     * None of these flags is read by the methods shown here.
     */
    public static final boolean DEBUG = false;
    private static final boolean DETAILED_LOG = false;
    private static final boolean ERROR = false;
    
    /**
     * Category keys that callers can pass as the key argument; the shown methods ignore that
     * argument.
     */
    public static final String LOG_KEY_CACHE_LAYER = "LOG_CACHE_LAYER";
	public static final String LOG_KEY_COOKIES = "LOG_COOKIES";
	public static final String LOG_KEY_REQUESTS_AND_RESPONSES = "LOG_REQUESTS_AND_RESPONSES";

	// Logging is disabled: the debug and error methods do nothing.
	public static void debug(final String tag, final String key, final String value) {
	}

	public static void debug(final String tag, final String value, final Throwable e) {
	}

	public static void error(final String tag, final String key, final String value) {
	}

	public static void error(final String tag, final String value, final Throwable e) {
	}

	public static void debug(final String tag, String value) {
	}

	public static void error(final String tag, String value) {
	}

	public static void logIntent(String tag, Intent intent) {
		// The platform log level is checked first, so the intent's fields and extras are read only
		// when DEBUG is loggable for this tag; the resulting strings are still dropped by the
		// empty debug.
		if (Log.isLoggable(tag, Log.DEBUG)) {
			debug(tag, "intent.getAction():" + intent.getAction());
			debug(tag, "intent.getData():" + intent.getData()); // URI
			debug(tag, "intent.getDataString():" + intent.getDataString());
			debug(tag, "intent.getScheme():" + intent.getScheme());
			debug(tag, "intent.getType():" + intent.getType());
			Bundle extras = intent.getExtras();
			if (extras == null || extras.isEmpty()) {
				debug(tag, "NO EXTRAS");
			} else {
				Set<String> keys = extras.keySet();
				for (String key : keys) {
					// Each value is printed through string concatenation, so a null extra appears
					// as "null".
					Object value = extras.get(key);
					debug(tag, "EXTRA: {" + key + "::" + value + "}");
				}
			}
		}
	}

}
