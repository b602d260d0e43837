package com.bellalio.webfw.api.activity;

import android.os.Bundle;

import com.bellalio.tim.recarga.R;

import unnamed.BaseWebViewActivity;

/**
 * A web page of the app in its own screen (extras "wvparams" and "isAppWebview"); its body is
 * BaseWebViewActivity.
 */
public class MCWebViewActivity extends BaseWebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initDelegate(savedInstanceState, MCWebViewActivity.class.getSimpleName(), R.layout.webview_layout);
	}

}
