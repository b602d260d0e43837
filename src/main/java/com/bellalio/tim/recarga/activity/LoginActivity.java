/*
 * Binds the login layout to BaseLoginActivity and registers as a TextWatcher whose text-change
 * callback is handed on to the base class. Only onCreate contributes anything, supplying the
 * class's simple name and R.layout.activity_login through initDelegate. Form and field validation,
 * the image task, dialog listeners and listener binding all run unchanged in BaseLoginActivity.
 */
package com.bellalio.tim.recarga.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Menu;

import com.bellalio.tim.recarga.R;

import unnamed.BaseLoginActivity;

/**
 * Apart from onCreate, each override forwards unchanged to BaseLoginActivity.
 */
public class LoginActivity extends BaseLoginActivity implements TextWatcher {

	/**
	 * Static pass-through to BaseLoginActivity.formatHtml with both arguments unchanged.
	 */
	public static Spanned buildSpanned(String format, String text) {
		return BaseLoginActivity.formatHtml(format, text);
	}

	/**
	 * Left empty, like beforeTextChanged, so of the three TextWatcher callbacks only onTextChanged
	 * reaches BaseLoginActivity.
	 */
	@Override
	public void afterTextChanged(Editable editable) {
		// empty
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// empty
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void startImageTask() {
		super.startImageTask();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Calls initDelegate in place of super.onCreate, handing the base class the saved state,
		// the simple name "LoginActivity" and the login layout.
		super.initDelegate(savedInstanceState, LoginActivity.class.getSimpleName(),
				R.layout.activity_login);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public boolean isPasswordValid() {
		return super.isPasswordValid();
	}

	@Override
	public boolean isLoginValid() {
		return super.isLoginValid();
	}

	@Override
	public boolean isFormValid() {
		return super.isFormValid();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void setupDialogListeners() {
		super.setupDialogListeners();
	}

	@Override
	public void registerContext() {
		super.registerContext();
	}

	@Override
	public void bindListeners() {
		super.bindListeners();
	}

}
