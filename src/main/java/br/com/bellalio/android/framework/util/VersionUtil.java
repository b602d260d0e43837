package br.com.bellalio.android.framework.util;

import android.os.Build;

public class VersionUtil {

	/** true on Android 2.x (before Honeycomb) */
	public static boolean isAndroid_2() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}
}
