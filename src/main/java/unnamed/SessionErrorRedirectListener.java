/*
 * OK-button handler for the session-error alert: it starts LoginActivity with CLEAR_TOP and
 * finishes the current activity, the same steps LoginRedirectListener takes.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.bellalio.tim.recarga.activity.LoginActivity;

class SessionErrorRedirectListener implements DialogInterface.OnClickListener {

	final SessionErrorDialog parent;
	private final Activity activity;

	SessionErrorRedirectListener(SessionErrorDialog parent, Activity activity) {
		this.parent = parent;
		this.activity = activity;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int id) {
		Intent it = new Intent(activity, LoginActivity.class);
		// CLEAR_TOP reuses an existing LoginActivity in the task and closes the activities above
		// it.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(it);
		activity.finish();
	}
}
