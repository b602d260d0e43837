/*
 * Tapping the help button opens the FAQ address from UrlUtil in a web view.
 */
package unnamed;

import android.view.View;

class HelpClickListener implements View.OnClickListener {
	final BaseLoginActivity owner;

	HelpClickListener(BaseLoginActivity loginActivity) {
		super();
		this.owner = loginActivity;
	}

	public void onClick(View view) {
		WebViewLauncher.openWebView(this.owner.activity, UrlUtil.getFaqUrl(this.owner.activity));
	}
}
