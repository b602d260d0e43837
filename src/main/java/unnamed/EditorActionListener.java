/*
 * Handles the Go action from the captcha field's keyboard. A valid form starts the login through
 * an EditorLoginRunnable on the UI thread; an invalid form only hides the keyboard.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
	final BaseLoginActivity owner;

	EditorActionListener(BaseLoginActivity loginActivity) {
		super();
		this.owner = loginActivity;
	}

	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		Logger.debug(this.owner.screenTag, "onEditorAction");
		if (actionId == EditorInfo.IME_ACTION_GO) {
			Logger.debug(this.owner.screenTag, "onEditorAction EditorInfo.IME_ACTION_GO");
			if (this.owner.isFormValid()) {
				EditorLoginRunnable loginRunnable = new EditorLoginRunnable(this);
				this.owner.runOnUiThread(loginRunnable);
			} else {
				owner.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		}

		// Returns false even after starting a login, so the action also gets default handling.
		return false;
	}
}
