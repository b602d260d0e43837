package unnamed;

import android.view.View;

/**
 * Title-bar back button of WebViewActivity. It only hides progress and does not navigate.
 */
class BackClickListener implements View.OnClickListener {

	final WebViewActivity activity;

	BackClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

    @Override
	public void onClick(View view) {
		activity.hideProgress();
	}
}
