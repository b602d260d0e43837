package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Later" on the login-required dialog: the dialog closes and the user stays on the screen.
 */
class LoginDismissListener implements DialogInterface.OnClickListener {
	final LoginRequiredDialog parent;
	private final Activity activity;

	LoginDismissListener(LoginRequiredDialog parent, Activity activity) {
		this.parent = parent;
		this.activity = activity;
	}

	@Override
    public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
