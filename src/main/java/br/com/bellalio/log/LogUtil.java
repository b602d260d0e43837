package br.com.bellalio.log;

import android.content.Context;

/**
 * The app's log calls. debug and error are the framework LogUtil's, where logging is off; only
 * setContext is the app's own.
 */
public class LogUtil extends br.com.bellalio.android.framework.util.LogUtil {

	// Logging is off, so the context is not needed.
	public static void setContext(Context context) {
	}
}
