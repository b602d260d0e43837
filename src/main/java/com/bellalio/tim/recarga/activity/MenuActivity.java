package com.bellalio.tim.recarga.activity;

import android.os.Bundle;

import com.bellalio.tim.recarga.R;

import unnamed.MenuActivity2;

/**
 * The home screen; its body is MenuActivity2.
 */
public class MenuActivity extends MenuActivity2 {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initDelegate(savedInstanceState, MenuActivity.class.getSimpleName(), R.layout.activity_menu);
	}

}
