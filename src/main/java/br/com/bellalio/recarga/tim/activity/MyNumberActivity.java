/*
 * Full-screen host for MyNumberFragment: the generic layout gets the fragment, tagged "frag", on
 * first creation only, and the action bar is hidden so only the fragment's content shows.
 */
package br.com.bellalio.recarga.tim.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.recarga.tim.activity.api.BaseActivity;
import br.com.bellalio.recarga.tim.fragment.MyNumberFragment;

public class MyNumberActivity extends BaseActivity {
	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/**
		 * chama o onCreate da superclasse passando qual layout será utilizado.
		 */
		super.onCreate(savedInstanceState,
				R.layout.recargamulti_screen_generic, false, false, false);

		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction fragTransaction = mFragmentManager
				.beginTransaction();

		// A recreated activity gets the fragment back from the fragment manager, so it is added
		// only when there is no saved state.
		if (savedInstanceState == null) {
			fragTransaction.add(R.id.screenGeneric_content,
					MyNumberFragment.newInstance(), "frag").commit();
		}
		// Runs on every creation, restored ones included, so the bar stays hidden after recreation
		// too.
		getSupportActionBar().hide();
	}
}
