/*
 * Makes Back close the login progress dialog, which fires DialogDismissListener to cancel the
 * login, and consumes the key. Back arrives for both down and up, but the dialog is dismissed only
 * while it is showing. Other keys go to the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
	final BaseLoginActivity owner;

	DialogKeyListener(BaseLoginActivity loginActivity) {
		super();
		this.owner = loginActivity;
	}

	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.owner.progressDialog.isShowing()) {
				this.owner.progressDialog.dismiss();
			}

			handled = true;
		}

		return handled;
	}
}
