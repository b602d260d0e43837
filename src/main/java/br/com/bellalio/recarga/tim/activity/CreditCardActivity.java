/*
 * The whole extras Bundle becomes CreditCardFragment's arguments, so anything the caller puts on
 * the intent, including HOME_BEAN and RECHARGE_BEAN from start, reaches the fragment unchanged.
 */
package br.com.bellalio.recarga.tim.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.recarga.tim.activity.api.BaseActivity;
import br.com.bellalio.recarga.tim.bean.HomeBean;
import br.com.bellalio.recarga.tim.bean.RechargeBean;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.fragment.CreditCardFragment;

/**
 * Hosts CreditCardFragment with the extras (RECHARGE_BEAN, CREDIT_CARD_TO_BE_EXCLUDED,
 * CATEGORY_CREDIT_CARD, "requestCode") as its arguments. The fragment sets this screen's result.
 */
public class CreditCardActivity extends BaseActivity {

    /**
     * Uses startActivity rather than startActivityForResult, so a result the fragment sets is not
     * delivered to the caller on this path.
     */
    public static void start(Activity activity, RechargeBean rechargeBean, HomeBean homeBean) {
        Intent mIntent = new Intent(activity, CreditCardActivity.class);

        mIntent.putExtra(Constants.HOME_BEAN, homeBean);
        mIntent.putExtra(Constants.RECHARGE_BEAN, rechargeBean);

        activity.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.recargamulti_screen_generic, false, true, false);

        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragTransaction = mFragmentManager.beginTransaction();

        if (savedInstanceState == null) {
            // An intent without extras gives null from getExtras, so an empty Bundle is passed
            // instead and the fragment always gets arguments.
            Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

            fragTransaction.add(R.id.screenGeneric_content, CreditCardFragment.newInstance(bundle), "frag").commit();
        }
    }
}
