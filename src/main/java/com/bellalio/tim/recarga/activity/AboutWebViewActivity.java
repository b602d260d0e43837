package com.bellalio.tim.recarga.activity;

import android.os.Bundle;
import android.view.Menu;

import unnamed.AppWebViewActivity;

/**
 * Every override here only forwards to super, so WebView setup, menu and lifecycle behaviour all
 * come from AppWebViewActivity.
 */
public class AboutWebViewActivity extends AppWebViewActivity {

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void configureWebView() {
		super.configureWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
