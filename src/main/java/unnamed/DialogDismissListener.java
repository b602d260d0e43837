/*
 * Cancels the running login task, interrupting it if it has started, whenever the login progress
 * dialog is dismissed, including by Back.
 */
package unnamed;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final BaseLoginActivity owner;

	DialogDismissListener(BaseLoginActivity loginActivity) {
		super();
		this.owner = loginActivity;
	}

	public void onDismiss(DialogInterface dialogInterface) {
		if (this.owner.loginTask != null) {
			this.owner.loginTask.cancel(true);
		}

	}
}
