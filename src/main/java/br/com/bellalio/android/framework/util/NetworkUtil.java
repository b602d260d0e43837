/*
 * Classifies the current connection as WIFI, 2G, 3G, 4G or UNKNOWN. Wi-Fi is checked before
 * mobile, and for mobile the telephony radio type is mapped to a generation label.
 */
package br.com.bellalio.android.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    public static final String NETWORK_TYPE_UNKNOWN = "UNKNOWN";
    public static final String NETWORK_TYPE_2G = "2G";
    public static final String NETWORK_TYPE_3G = "3G";
    public static final String NETWORK_TYPE_4G = "4G";
    public static final String NETWORK_TYPE_WIFI = "WIFI";

    public static String getNetworkType(Context context) {

        String networkType = NETWORK_TYPE_UNKNOWN;
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // mobile
        NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // wifi
        NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Wi-Fi wins whenever it is connected or connecting, even if mobile data is also up.
        if (wifi != null && (wifi.getState() == NetworkInfo.State.CONNECTED || wifi.getState() == NetworkInfo.State.CONNECTING)) {
            networkType = NETWORK_TYPE_WIFI;
        } else if(mobile != null && (mobile.getState() == NetworkInfo.State.CONNECTED || mobile.getState() == NetworkInfo.State.CONNECTING)) {

            // TelephonyManager is consulted only once mobile is known to be connected or
            // connecting.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Radio types not listed here fall through and leave UNKNOWN even on a working mobile
            // link; for example, NETWORK_TYPE_EVDO_A reports UNKNOWN.
            if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE
                    || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS) {
                networkType = NETWORK_TYPE_2G;
            } else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA
                    || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA
                    || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS
                    || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPAP
                    || tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA) {
                networkType = NETWORK_TYPE_3G;
            } else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                networkType = NETWORK_TYPE_4G;
            }
        }

        // UNKNOWN is also returned when neither network is up or either NetworkInfo is null.
        return networkType;
    }
}
