/*
 * start packs the recharge and home beans as extras, while onCreate passes only the inherited
 * mRechargeBean on to ConfirmRechargeFragment as its RECHARGE_BEAN argument, so the HOME_BEAN
 * extra does not reach the fragment through this class.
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
import br.com.bellalio.recarga.tim.fragment.ConfirmRechargeFragment;

/**
 * Hosts ConfirmRechargeFragment, which reads the recharge from its RECHARGE_BEAN argument.
 */
public class ConfirmRechargeActivity extends BaseActivity {

    /**
     * Uses startActivity, so no result comes back to the calling activity from this screen.
     */
    public static void start(Activity activity, RechargeBean rechargeBean, HomeBean homeBean) {
        Intent mIntent = new Intent(activity, ConfirmRechargeActivity.class);

        mIntent.putExtra(Constants.HOME_BEAN, homeBean);
        mIntent.putExtra(Constants.RECHARGE_BEAN, rechargeBean);

        activity.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.recargamulti_screen_generic, false, true, false);

        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragTransaction = mFragmentManager.beginTransaction();

        // On recreation this is skipped and the fragment manager restores the fragment, with its
        // arguments, under "frag".
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            if (mRechargeBean != null) {
                bundle.putSerializable(Constants.RECHARGE_BEAN, mRechargeBean);
            }
            ConfirmRechargeFragment fragment = ConfirmRechargeFragment.newInstance();
            // The arguments are set on the new fragment before it is added, which is when a
            // fragment's arguments must be set.
            fragment.setArguments(bundle);

            fragTransaction.add(R.id.screenGeneric_content, fragment, "frag").commit();
        }
    }
}
