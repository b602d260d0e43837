package br.com.bellalio.recarga.tim.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import br.com.bellalio.recarga.tim.helper.AnalyticsHelper;
import br.com.bellalio.recarga.tim.util.AccountUtil;

/**
 * The launcher: a stored number opens HomeActivity, none opens MyNumberActivity to register one.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnalyticsHelper analyticsHelper = new AnalyticsHelper(this);
		AnalyticsHelper.pushOpenScreenEvent(this, analyticsHelper.SCREEN_SPLASH_SCREEN);

		// Logout blanks the msisdn before the account is removed, so an empty one counts as none.
		if (TextUtils.isEmpty(AccountUtil.getMsisdn(this))) {
			startActivity(new Intent(this, MyNumberActivity.class));
		} else {
			startActivity(new Intent(this, HomeActivity.class));
		}
		finish();
	}
}
