/*
 * Shows a web page whose WebViewParams come in the launching intent under "wvparams". initDelegate
 * reads the params, finds the title-bar views, hides the title and wires up the back button.
 * onPostCreate builds the PageWebViewClient for the params' URL. The hardware back key steps back
 * through the page history and finishes the screen once none is left.
 */
package unnamed;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bellalio.tim.recarga.R;

public class WebViewActivity extends BaseActivity {

	protected WebViewParams webParams;

	protected ImageButton backButton;

	protected TextView titleView;

	protected PageWebViewClient navigator;

	public void setBackListener() {
		backButton.setOnClickListener(new BackClickListener(this));
	}

	@Override
	public void initDelegate(Bundle savedInstanceState, String logTag, int layoutId) {
		super.initDelegate(savedInstanceState, WebViewActivity.class.getSimpleName(), R.layout.web_view_page);

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			webParams = (WebViewParams) extras.getSerializable("wvparams");
		}

		// registerContext finds backButton, so it must run before setBackListener attaches the
		// click handler.
		registerContext();
		setBackListener();
	}
	@Override
	public void registerContext() {
		super.registerContext();
		backButton = (ImageButton) findViewById(R.id.title_back_button_tab);
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setVisibility(View.GONE);
	}
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// navigator is created only in onPostCreate, so this relies on that having run.
			if (navigator.canGoBack()) {
				navigator.goBack();
			} else {
				finish();
			}
			break;
		default:
			// Other keys return false without calling super, so the base class never sees them.
			result = false;
		}
		return result;
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// webParams is set only when the intent carried extras.
		navigator = new PageWebViewClient(context, this, webParams.url);
	}
}
