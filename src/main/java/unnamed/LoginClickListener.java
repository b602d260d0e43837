/*
 * Login button handler that hides the soft keyboard, then posts a LoginRunnable to the UI thread
 * to start LoginAsyncTask.
 */
package unnamed;

import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class LoginClickListener implements View.OnClickListener {
	final BaseLoginActivity owner;

	LoginClickListener(BaseLoginActivity loginActivity) {
		super();
		this.owner = loginActivity;
	}

	public void onClick(View view) {
		// The literal is the input method service name, the same value as
		// Context.INPUT_METHOD_SERVICE.
		InputMethodManager inputManager = (InputMethodManager)this.owner.getSystemService("input_method");
		IBinder windowToken = view.getApplicationWindowToken();
		inputManager.hideSoftInputFromWindow(windowToken, 0);
		LoginRunnable loginRunnable = new LoginRunnable(this);
		this.owner.runOnUiThread(loginRunnable);
	}
}
