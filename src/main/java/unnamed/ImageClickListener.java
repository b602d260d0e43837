/*
 * Tapping the logo reloads the captcha image through the activity's startImageTask.
 */
package unnamed;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
	final BaseLoginActivity owner;

	ImageClickListener(BaseLoginActivity loginActivity) {
		super();
		this.owner = loginActivity;
	}

	public void onClick(View view) {
		this.owner.startImageTask();
	}
}
