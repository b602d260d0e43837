/*
 * Holds the state that network helpers share: the application cast to AppPrefs, the calling
 * activity, and request headers built from that activity once at construction. LoginTask sends
 * these headers with its request.
 */
package unnamed;

import android.app.Activity;

import com.bellalio.tim.recarga.model.Navigation;
import com.bellalio.tim.recarga.preferences.AppPrefs;

import java.util.HashMap;
import java.util.Map;

public class BaseNetworkHelper {

	protected Navigation navigation;

	protected AppPrefs prefs;

	protected Activity activity;

	Map<String, String> headers = new HashMap<String, String>();

	public BaseNetworkHelper(final Activity activity) {
		super();
		this.prefs = (AppPrefs) activity.getApplication();
		this.activity = activity;
		this.headers = ConnectionUtil.buildHeaders(activity);
	}
}
