/*
 * Hosts RechargeValuesFragment in the generic screen layout. start packs the home and recharge
 * beans into the launching intent. BaseActivity.onCreate then copies the recharge bean from the
 * intent into mRechargeBean, and this onCreate passes it on to the fragment in a bundle.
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
import br.com.bellalio.recarga.tim.fragment.RechargeValuesFragment;

public class RechargeValuesActivity extends BaseActivity {

    public static void start(Activity activity, RechargeBean rechargeBean, HomeBean homeBean) {
        Intent mIntent = new Intent(activity, RechargeValuesActivity.class);

        mIntent.putExtra(Constants.HOME_BEAN, homeBean);
        mIntent.putExtra(Constants.RECHARGE_BEAN, rechargeBean);

        activity.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags give no drawer (so the home button finishes the screen in BaseActivity), an
        // enabled home-as-up button, and a hidden space view.
        super.onCreate(savedInstanceState,R.layout.recargamulti_screen_generic,false, true, false);

        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragTransaction = mFragmentManager.beginTransaction();

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the tagged fragment itself, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            // mRechargeBean starts as a fresh instance in BaseActivity and is replaced only when
            // the intent has the extra, so the bundle may carry an empty bean.
            if (mRechargeBean != null) {
                bundle.putSerializable(Constants.RECHARGE_BEAN, mRechargeBean);
            }
            
            fragTransaction.add(R.id.screenGeneric_content, RechargeValuesFragment.newInstance(bundle), "frag").commit();
        }
    }
}
