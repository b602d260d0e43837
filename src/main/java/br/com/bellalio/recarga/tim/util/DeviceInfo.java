package br.com.bellalio.recarga.tim.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

	/**
	 * The id sent in the X-MIP-DEVICE-ID header: the device's ANDROID_ID, which needs no permission.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
