/*
 * Subclasses NavWebViewActivity without changing it: onCreate, onResume, configure and onKeyDown
 * each pass their arguments to the superclass and return its result, so setup and key handling are
 * the base class's.
 */
package com.bellalio.tim.recarga.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import unnamed.NavWebViewActivity;

public class AppUpdateWebViewActivity extends NavWebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void configure() {
		super.configure();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
