/*
 * Shows ScheduledRechargeFragment in the generic layout, with no drawer and with a home-as-up
 * button. On first creation it hands the fragment the recharge bean that BaseActivity read from
 * the intent.
 */
package br.com.bellalio.recarga.tim.activity;

import android.os.Bundle;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.recarga.tim.activity.api.BaseActivity;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.fragment.ScheduledRechargeFragment;

public class ScheduledRechageActivity extends BaseActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.recargamulti_screen_generic, false, true, false);

		// Skipped on recreation because the fragment manager already restores the added fragment.
		if (savedInstanceState == null) {
			
			Bundle bundle = new Bundle();
			if (mRechargeBean != null) {
				bundle.putSerializable(Constants.RECHARGE_BEAN, mRechargeBean);
			}
			
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.screenGeneric_content, ScheduledRechargeFragment.newInstance(bundle))
					.commit();
		}
	}
}
