/*
 * Runs WebViewActivity with the activity_webview_login layout: onCreate passes the saved state,
 * LoginActivity's simple name and that layout to initDelegate rather than calling super.onCreate,
 * and registerContext, setBackListener, onKeyDown and onPostCreate forward unchanged to
 * WebViewActivity.
 */
package com.bellalio.tim.recarga.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.bellalio.tim.recarga.R;

import unnamed.WebViewActivity;

public class OutsideWebViewActivity extends WebViewActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initDelegate(savedInstanceState, LoginActivity.class
				.getSimpleName(), R.layout.activity_webview_login);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void registerContext() {
		super.registerContext();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setBackListener() {
		super.setBackListener();
	}

}
