/*
 * Handles the login-required dialog's positive button by opening LoginActivity and finishing the
 * current activity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.bellalio.tim.recarga.activity.LoginActivity;

class LoginRedirectListener implements DialogInterface.OnClickListener {

	final LoginRequiredDialog parent;
	private final Activity activity;

	LoginRedirectListener(LoginRequiredDialog parent, Activity activity) {
		this.parent = parent;
		this.activity = activity;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int id) {
		Intent it = new Intent(activity, LoginActivity.class);
		// CLEAR_TOP closes the activities above an existing LoginActivity in the task instead of
		// stacking a second one.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(it);
		// Finishing removes the current screen, so Back does not lead back to it.
		activity.finish();
	}
}
