/*
 * Supplies SplashActivity with the activity_splash layout: onCreate hands the saved state, the
 * inherited title and that layout to initDelegate instead of calling super.onCreate, while the
 * other two overrides forward unchanged.
 */
package com.bellalio.tim.recarga.activity;

import android.os.Bundle;
import android.view.Menu;

import com.bellalio.tim.recarga.R;

import unnamed.SplashActivity;

public class MainActivity extends SplashActivity {

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initDelegate(savedInstanceState, title, R.layout.activity_splash);
	}

}
