/*
 * Hosts RechargeRefillFragment in the generic layout and passes it the inherited mRechargeBean
 * when set; the fragment is added untagged and only when there is no saved state, so a recreated
 * activity keeps the restored one.
 */
package br.com.bellalio.recarga.tim.activity;

import android.os.Bundle;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.recarga.tim.activity.api.BaseActivity;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.fragment.RechargeRefillFragment;

public class RechargeRefillActivity extends BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/**
		 * chama o onCreate da superclasse passando qual layout será utilizado.
		 */
		super.onCreate(savedInstanceState,
				R.layout.recargamulti_screen_generic, true, true, false);

		if (savedInstanceState == null) {
			// An empty bundle is still passed when mRechargeBean is null.
			Bundle bundle = new Bundle();
			if (mRechargeBean != null) {
				bundle.putSerializable(Constants.RECHARGE_BEAN, mRechargeBean);
			}

			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.screenGeneric_content,
							RechargeRefillFragment.newInstance(bundle)).commit();

		}

	}


}
