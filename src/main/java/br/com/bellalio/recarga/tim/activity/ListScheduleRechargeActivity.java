/*
 * Shows the list of automatic recharges by placing ListAutomaticRechargeFragment, tagged "frag",
 * in the generic layout, with the inherited mRechargeBean in its arguments when one is set.
 */
package br.com.bellalio.recarga.tim.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.recarga.tim.activity.api.BaseActivity;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.fragment.ListAutomaticRechargeFragment;

public class ListScheduleRechargeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.recargamulti_screen_generic, false, true, false);

		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction fragTransaction = mFragmentManager
				.beginTransaction();

		// Only on a fresh start; after recreation the fragment manager restores the fragment
		// itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			// Fragment with extras
			Bundle bundle = new Bundle();
			if (mRechargeBean != null) {
				bundle.putSerializable(Constants.RECHARGE_BEAN, mRechargeBean);
			}
			fragTransaction
					.add(R.id.screenGeneric_content,
							ListAutomaticRechargeFragment.newInstance(bundle),
							"frag").commit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
