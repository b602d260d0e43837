/*
 * Tapping the register button opens the registration address from UrlUtil in a web view.
 */
package unnamed;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
	final BaseLoginActivity owner;

	RegisterClickListener(BaseLoginActivity loginActivity) {
		super();
		this.owner = loginActivity;
	}

	public void onClick(View view) {
		WebViewLauncher.openWebView(this.owner.activity, UrlUtil.getRegisterUrl(this.owner.activity));
	}
}
