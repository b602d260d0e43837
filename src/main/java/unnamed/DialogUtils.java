/*
 * Shows the login-required or session-error alert through runOnUiThread, so callers may be on any
 * thread.
 */
package unnamed;

import android.app.Activity;

public class DialogUtils {

	public static void showLoginRequiredDialog(Activity activity) {
		activity.runOnUiThread(new LoginRequiredDialog(activity));
	}
	
	public static void showSessionErrorDialog(Activity activity) {
		activity.runOnUiThread(new SessionErrorDialog(activity));
	}
 
}
