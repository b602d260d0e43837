/*
 * Lays out the generic screen and, on first creation only, adds AboutFragment under the tag "frag"
 * in its content area.
 */
package br.com.bellalio.recarga.tim.activity;

import android.os.Bundle;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.recarga.tim.activity.api.BaseActivity;
import br.com.bellalio.recarga.tim.fragment.AboutFragment;

/**
 * Host of AboutFragment, opened from the drawer's row 4.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.recargamulti_screen_generic, false, true, false);

		// On recreation the fragment manager restores the fragment itself; adding it here again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.screenGeneric_content, AboutFragment.newInstance(), "frag").commit();
		}
	}
}
