package unnamed;

import android.view.View;

class FirstLinkClickListener implements View.OnClickListener {
	final BaseLoginActivity owner;

	FirstLinkClickListener(BaseLoginActivity loginActivity) {
		super();
		this.owner = loginActivity;
	}

	/**
	 * Opens the register page in the in-app web view.
	 */
	public void onClick(View view) {
		WebViewLauncher.openWebView(this.owner.activity, UrlUtil.getRegisterUrl(this.owner.activity));
	}
}
