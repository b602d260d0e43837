/*
 * Shows a page in a web view, set up from the intent extras "wvparams" and "isAppWebview".
 * initDelegate reads the extras, then registerContext sets the title, and configure and
 * setupExtras run as hooks. onPostCreate, which comes after onCreate, hides the title for pages
 * that are not app pages and builds the BaseWebPage for params.url. onResume shows the
 * notification count and passes any pending PluginState result to that page. Activity results go
 * to ContactsDispatcher together with the page.
 */
package unnamed;

import com.bellalio.tim.recarga.R;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bellalio.tim.recarga.preferences.AppPrefs;

public class BaseWebViewActivity extends BaseActivity {

	protected BaseWebPage webClient;
	protected WebViewParams params;
	protected TextView titleView;
	/**
	 * Defaults to true. When the intent has extras but no "isAppWebview" key, getBoolean yields
	 * false, so true survives only when there are no extras at all.
	 */
	protected boolean isAppWebview = true;

	
	public BaseWebPage getWebClient() {
		return this.webClient;
	}
	
	/**
	 * Needs params from initDelegate, so it runs from onPostCreate and not earlier.
	 */
	public void setupWebClient() {
		this.webClient = new BaseWebPage(context, this, params.url);
		webClient.getWebView().requestFocus(View.FOCUS_DOWN);
		// a touched web view takes the focus back
		webClient.getWebView().setOnTouchListener(new TouchFocusListener(this));
	}

	private void setupExtras() {}

	@Override
	public void initDelegate(Bundle savedInstanceState, String tag, int layout) {
		
		super.initDelegate(savedInstanceState, BaseWebViewActivity.class.getSimpleName(), R.layout.webview_layout);

		// Without extras, params stays null and isAppWebview keeps its default.
		Bundle extras = getIntent().getExtras();
		if(extras != null ) {
			params = (WebViewParams) extras.getSerializable("wvparams");
			isAppWebview = extras.getBoolean("isAppWebview");
		}   

		this.registerContext();
		configure();
		setupExtras();
	}

	/**
	 * Expects at least two labels. A checkedIndex of 0 checks toggle1, and any other value, such
	 * as 1 or -1, checks toggle2. The checked toggle is also disabled, so it takes no clicks.
	 */
	public void setupToggles(String[] labels, int checkedIndex) {
		ToggleButton toggle1 = (ToggleButton) findViewById(R.id.toggle1);
		ToggleButton toggle2 = (ToggleButton) findViewById(R.id.toggle2);
		
		ViewGroup togglesContainerLayout = (ViewGroup) findViewById(R.id.toggles_container_layout);
		togglesContainerLayout.setVisibility(View.VISIBLE);
		
		if (checkedIndex == 0) {
			toggle1.setChecked(true);
			toggle1.setEnabled(false);
		} else {
			toggle2.setChecked(true);
			toggle2.setEnabled(false);
		}

		// Each label is set as the text, the on text and the off text, so a toggle reads the same
		// whether checked or not.
		toggle1.setText(labels[0]);
		toggle1.setTextOn(labels[0]);
		toggle1.setTextOff(labels[0]);
		toggle1.setTextColor(Color.BLACK);
		toggle2.setText(labels[1]);
		toggle2.setTextOn(labels[1]);
		toggle2.setTextOff(labels[1]);
		toggle2.setTextColor(Color.BLACK);

		toggle1.setOnCheckedChangeListener(new ToggleCheckListener(this, toggle2, toggle1));
		toggle2.setOnCheckedChangeListener(new ToggleCheckListenerAlt(this, toggle1, toggle2));

		toggle1.setOnClickListener(new OptionClickListener(this, labels));
		toggle2.setOnClickListener(new SecondOptionClickListener(this, labels));
	}

	@Override
	public void registerContext() {
		super.registerContext();

		// title view of the page
		this.titleView = (TextView) findViewById(R.id.webview_title);
		// Only app pages set the title, and they need params from the extras. A null title keeps
		// the layout's text.
		if (isAppWebview) {
			if (params.title !=  null) this.titleView.setText(params.title);
		}

	}

	public void configure() {}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is passed on together with the current page, which is null until onPostCreate
		// has run.
		ContactsDispatcher.getInstance().handleResult(requestCode, resultCode, data, webClient);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		if (!isAppWebview) {
			this.titleView.setVisibility(View.GONE);
		}
		
		setupWebClient();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppPrefs app = (AppPrefs) getApplication();

		int notificationCount = app.getNotificationsCount();
		showMessageId(notificationCount);

		// A pending result is passed to the page only once the page exists.
		if (this.webClient != null && PluginState.hasResult()) {
			String result = PluginState.takeResult();
			WebCallbacks.evalJs(this.webClient, result);
		}
	}

	@Override
	public boolean onSearchRequested() {
		boolean pressedMenu = false;
		// When search is off, this returns false without calling super. Otherwise the current page
		// is stored in PluginState first.
		if (this.isSearchEnabled()) {
			PluginState.setPage(this.webClient);
			pressedMenu = super.onSearchRequested();
		}
		return pressedMenu;
	}
}
