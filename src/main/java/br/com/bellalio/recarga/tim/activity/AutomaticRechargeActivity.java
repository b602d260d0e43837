/*
 * Shows the generic screen with the drawer argument fixed at true and, on first creation, adds
 * AutomaticRechargeFragment with the inherited mRechargeBean as its RECHARGE_BEAN argument when
 * there is one.
 */
package br.com.bellalio.recarga.tim.activity;

import android.os.Bundle;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.recarga.tim.activity.api.BaseActivity;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.fragment.AutomaticRechargeFragment;

/**
 * Drawer screen (row 1) hosting AutomaticRechargeFragment.
 */
public class AutomaticRechargeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.recargamulti_screen_generic, true, true, false);

		// Skipped on recreation, when the fragment manager restores the fragment under "frag".
		if (savedInstanceState == null) {
			Bundle bundle = new Bundle();
			if (mRechargeBean != null) {
				bundle.putSerializable(Constants.RECHARGE_BEAN, mRechargeBean);
			}

			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.screenGeneric_content,
							AutomaticRechargeFragment.newInstance(bundle), "frag").commit();
		}
	}
}
