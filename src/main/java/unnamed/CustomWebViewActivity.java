/*
 * Web view screen that puts a ProfileLinkWebClient on the given URL and hides the first
 * options-menu item. setupWebClient gives the web view focus and attaches a FocusTouchListener, so
 * touches pull focus back to it.
 */
package unnamed;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.bellalio.webfw.api.activity.MCWebViewActivity;

public class CustomWebViewActivity extends MCWebViewActivity {

	@Override
	public void setupWebClient() {
		
		webClient = new ProfileLinkWebClient(context, this, params.url);

		webClient.getWebView().requestFocus(View.FOCUS_DOWN);
        webClient.getWebView().setOnTouchListener(new FocusTouchListener(this));
		
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		// optionsMenu is filled by the super call, so that call must come first.
		optionsMenu.getItem(0).setVisible(false);
		
		return true;
	}
	
	@Override
	public void onResume(){
		super.onResume();		
	}
	
	
	
	
}
