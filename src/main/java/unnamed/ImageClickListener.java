package unnamed;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
	final LoginActivity2 owner;

	ImageClickListener(LoginActivity2 loginActivity) {
		super();
		this.owner = loginActivity;
	}

	/**
	 * Tapping the logo requests a new captcha image.
	 */
	public void onClick(View view) {
		this.owner.startImageTask();
	}
}
