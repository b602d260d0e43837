/*
 * Shows the generic screen with the drawer argument taken from the "showDrawer" extra, false when
 * absent, and on first creation adds CreditCardListFragment with the intent extras as its
 * arguments.
 */
package br.com.bellalio.recarga.tim.activity;

import android.os.Bundle;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.recarga.tim.activity.api.BaseActivity;
import br.com.bellalio.recarga.tim.fragment.CreditCardListFragment;

/**
 * Drawer screen (row 3) hosting CreditCardListFragment; the drawer shows when the "showDrawer"
 * extra is set.
 */
public class CreditCardListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.recargamulti_screen_generic,
				getIntent().getBooleanExtra("showDrawer", false), true, false);

		if (savedInstanceState == null) {
			// The extras go over as they stand, so they are null when the intent carries none;
			// CreditCardActivity swaps in an empty Bundle in that case.
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.screenGeneric_content,
							CreditCardListFragment.newInstance(getIntent().getExtras()), "frag").commit();
		}
	}
}
