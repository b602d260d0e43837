package unnamed;

import android.view.View;

/**
 * Title-bar back button of WebViewActivity. It opens the menu, or the login screen when no
 * navigation data is saved.
 */
class BackClickListener implements View.OnClickListener {

	final WebViewActivity activity;

	BackClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

    @Override
	public void onClick(View view) {
		activity.routeByState();
	}
}
