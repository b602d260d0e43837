/*
 * Home screen activity: onCreate only hands the saved state, its class name and the activity_menu
 * layout to BaseMenuActivity's initDelegate.
 */
package com.bellalio.tim.recarga.activity;

import android.os.Bundle;

import com.bellalio.tim.recarga.R;

import unnamed.BaseMenuActivity;

/**
 * The home screen; its body is BaseMenuActivity.
 */
public class MenuActivity extends BaseMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initDelegate(savedInstanceState, MenuActivity.class.getSimpleName(), R.layout.activity_menu);
	}

}
