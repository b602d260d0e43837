/*
 * Web view screen that reads its page parameters and a title flag from the launching intent and
 * loads the page through a LinkWebViewClient. It also hides the second options-menu item, and
 * hides the title view when the flag is false.
 */
package unnamed;

import com.bellalio.tim.recarga.R;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.bellalio.webfw.api.activity.MCWebViewActivity;

public class AppWebViewActivity extends MCWebViewActivity {
	protected boolean appWebview = true;
	protected TextView titleView;

	public AppWebViewActivity() {
		super();
	}

	@Override
	public void setupWebClient() {
		webClient = new LinkWebViewClient(context, this, params.url);
	}

	public void finalize() throws Throwable {
		super.finalize();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			params = (WebViewParams) extras.getSerializable("wvparams");
			// If extras exist but lack this key, getBoolean returns false, so onPostCreate hides
			// the title; with no extras at all the field keeps its default of true.
			appWebview = extras.getBoolean("isAppWebview");
		}
	}

	public boolean onCreateOptionsMenu(Menu menu)  {
		super.onCreateOptionsMenu(menu);
		optionsMenu.getItem( 1 ).setVisible(false);
		return true;
	}

	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The title lookup runs here; super.onPostCreate has set up the client from params.
		titleView = (TextView) findViewById(R.id.webview_title);
		if(!appWebview) {
			titleView.setVisibility(View.GONE);
		}
	}

	public void onResume() {
		super.onResume();
	}
}
