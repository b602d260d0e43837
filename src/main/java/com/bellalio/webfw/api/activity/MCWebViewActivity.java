package com.bellalio.webfw.api.activity;

import android.os.Bundle;

import com.bellalio.tim.recarga.R;

import unnamed.WebViewActivity2;

/**
 * A web page of the app in its own screen (extras "wvparams" and "isAppWebview"); its body is
 * WebViewActivity2.
 */
public class MCWebViewActivity extends WebViewActivity2 {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initDelegate(savedInstanceState, MCWebViewActivity.class.getSimpleName(), R.layout.webview_layout);
	}

}
