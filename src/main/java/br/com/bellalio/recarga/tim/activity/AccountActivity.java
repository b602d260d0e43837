/*
 * Reads two intent extras: SHOW_DRAWER goes into BaseActivity's setup and EDIT_ACCOUNT into the
 * fragment's arguments, together with the inherited mRechargeBean when it is set.
 */
package br.com.bellalio.recarga.tim.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.recarga.tim.activity.api.BaseActivity;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.fragment.AccountFragment;

/**
 * Hosts AccountFragment: the personal data of a first purchase, or, with the EDIT_ACCOUNT extra,
 * the customer's own data opened from the drawer (SHOW_DRAWER).
 */
public class AccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.recargamulti_screen_generic,
                getIntent().getBooleanExtra(Constants.SHOW_DRAWER, false), true, false);

        FragmentManager mFragmentManager = getSupportFragmentManager();
        // The transaction is begun on every creation but committed only on the first, since on
        // recreation the fragment manager restores "frag" itself.
        FragmentTransaction fragTransaction = mFragmentManager.beginTransaction();

        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            // A null bean is left out, so the fragment then finds no RECHARGE_BEAN argument.
            if (mRechargeBean != null) {
                bundle.putSerializable(Constants.RECHARGE_BEAN, mRechargeBean);
            }
            // Copied with false as the default, so the fragment always gets the flag even when the
            // extra was not sent.
            bundle.putBoolean(Constants.EDIT_ACCOUNT, getIntent().getBooleanExtra(Constants.EDIT_ACCOUNT, false));

            fragTransaction.add(R.id.screenGeneric_content, AccountFragment.newInstance(bundle), "frag").commit();
        }
    }
}
