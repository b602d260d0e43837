/*
 * Tapping the refresh text requests a new captcha image through startImageTask.
 */
package unnamed;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final BaseLoginActivity owner;

	RefreshClickListener(BaseLoginActivity loginActivity) {
		super();
		this.owner = loginActivity;
	}

	public void onClick(View view) {
		this.owner.startImageTask();
	}
}
