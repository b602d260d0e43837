/*
 * Builds the JSON request headers sent to the backend and checks whether a network connection is
 * up. buildHeaders combines screen metrics from the activity's display with values held by the
 * AppPrefs application object. Each optional header is added only when its value is non-null.
 * Along the way it writes a newer token from WebRequests.sessionToken back into the prefs, so the
 * stored value and the header match.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.bellalio.tim.recarga.preferences.AppPrefs;

import java.util.HashMap;
import java.util.Map;

public class ConnectionUtil {

    public static Map<String, String> buildHeaders(Activity activity) {
        // The activity's Application must be an AppPrefs, otherwise this cast throws
        // ClassCastException.
        AppPrefs prefs = (AppPrefs) activity.getApplication();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Landscape only when the screen is strictly wider than tall: 1920x1080 gives "L", while
        // 1080x1920 and a square 1080x1080 both give "P".
        String orientation = metrics.heightPixels < metrics.widthPixels ? "L" : "P";
        Map<String, String> headers = new HashMap<String, String>();

        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        headers.put("X-MCARE-CHANNEL", "ANDROID");
        headers.put("X-MCARE-PROTOCOL", "v1.2.0");
        headers.put("X-MCARE-DISPLAY-WIDTH", String.valueOf(metrics.widthPixels));
        headers.put("X-MCARE-DISPLAY-HEIGHT", String.valueOf(metrics.heightPixels));
        headers.put("X-MCARE-DISPLAY-ORIENTATION", orientation);

        if (prefs.getUserAgent() != null) {
            headers.put("User-Agent", prefs.getUserAgent());
        }

        // A different token in WebRequests.sessionToken replaces the stored one before the header
        // is set. This sync only runs when the prefs already hold a token, so a first token is
        // never copied here.
        if (prefs.getSessionToken() != null) {
            String token = WebRequests.sessionToken;
            if (token != null && !prefs.getSessionToken().equals(token)){
                prefs.setSessionToken(token);
            }
            headers.put("X-MCARE-SESSION-TOKEN", prefs.getSessionToken());
        }

        if (prefs.getVersion() != null) {
            headers.put("X-MCARE-VERSION", prefs.getVersion());
        }

        if (prefs.getMcareUserId() != null) {
            headers.put("X-MCARE-USER-ID", prefs.getMcareUserId());
        }

        if (prefs.getCredential() != null && prefs.getCredential().password != null) {
            headers.put("X-MCARE-PASSWD", prefs.getCredential().password);
        }

        if (prefs.getDpi() != null) {
            headers.put("X-MCARE-DPI", prefs.getDpi());
        }

        if (prefs.getPixelDensity() != null) {
            headers.put("X-MCARE-PIXEL-DENSITY", prefs.getPixelDensity());
        }

        TelephonyManager telephonyManager = (TelephonyManager) prefs.getSystemService(Context.TELEPHONY_SERVICE);
        // The device ID from TelephonyManager is put even when it is null, which HashMap accepts.
        headers.put("X-MCARE-DEVICE-INFO", telephonyManager.getDeviceId());
        return headers;
    }

    public static boolean isNetworkAvailable(Context appContext) {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A connection that is still being set up counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
