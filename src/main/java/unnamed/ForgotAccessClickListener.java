/*
 * Tapping the forgot-access text opens the account retrieval address from UrlUtil in a web view.
 */
package unnamed;

import android.view.View;

class ForgotAccessClickListener implements View.OnClickListener {
	final BaseLoginActivity owner;

	ForgotAccessClickListener(BaseLoginActivity loginActivity) {
		super();
		this.owner = loginActivity;
	}

	public void onClick(View view) {
		WebViewLauncher.openWebView(this.owner.activity, UrlUtil.getRetrieveUrl(this.owner.activity));
	}
}
