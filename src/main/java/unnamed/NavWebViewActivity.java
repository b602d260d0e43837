/*
 * Web view screen that loads its page through a BrowserLinkWebClient. Back sends the whole task to
 * the background instead of finishing, and the next button is disabled on every resume.
 */
package unnamed;

import com.bellalio.tim.recarga.R;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.bellalio.webfw.api.activity.MCWebViewActivity;

public class NavWebViewActivity extends MCWebViewActivity {
	@Override
	public void setupWebClient() {
		webClient = new BrowserLinkWebClient(context, this, params.url);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Only Back is consumed; other keys return false without reaching the superclass's
		// onKeyDown.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back sends the task to the background instead of closing it
			moveTaskToBack(handled);
		}
		else {
			handled = false;
		}

		return handled;
	}

	/**
	 * The next button is looked up again and made unclickable, unselected and unfocusable after
	 * each resume.
	 */
	public void onResume() {
		super.onResume();

		((ImageButton)findViewById(R.id.button_next)).setClickable(false);
		((ImageButton)findViewById(R.id.button_next)).setSelected(false);
		((ImageButton)findViewById(R.id.button_next)).setFocusable(false);

	}
}
