/*
 * With the drawer argument fixed at true, shows the generic screen and on first creation adds
 * HistoryRechargeFragment with the intent extras, null when there are none, as its arguments.
 */
package br.com.bellalio.recarga.tim.activity;

import android.os.Bundle;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.recarga.tim.activity.api.BaseActivity;
import br.com.bellalio.recarga.tim.fragment.HistoryRechargeFragment;

/**
 * Drawer screen (row 2) hosting HistoryRechargeFragment.
 */
public class HistoryRechargeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.recargamulti_screen_generic, true, true, false);

		// Skipped on recreation, when the fragment manager restores "frag" itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.screenGeneric_content,
							HistoryRechargeFragment.newInstance(getIntent().getExtras()), "frag").commit();
		}
	}
}
