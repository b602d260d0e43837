/*
 * Adds no behavior of its own to AppWebViewActivity: each of its six overrides calls the
 * superclass method with the same arguments and returns its result, so the screen behaves exactly
 * as its base class does.
 */
package com.bellalio.tim.recarga.activity;

import android.os.Bundle;
import android.view.Menu;

import unnamed.AppWebViewActivity;

public class AboutWebViewActivity extends AppWebViewActivity {

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void configure() {
		super.configure();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
