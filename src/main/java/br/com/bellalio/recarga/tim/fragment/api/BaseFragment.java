/*
 * Base fragment that captures the host activity, an AnalyticsHelper and the shared HomeBean in
 * onAttach, so subclasses can use them once attached. logoutAcconut clears the account, opens
 * MyNumberActivity and finishes the host activity.
 */
package br.com.bellalio.recarga.tim.fragment.api;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import br.com.bellalio.recarga.tim.activity.MyNumberActivity;
import br.com.bellalio.recarga.tim.bean.HomeBean;
import br.com.bellalio.recarga.tim.helper.AnalyticsHelper;
import br.com.bellalio.recarga.tim.util.AccountUtil;

public class BaseFragment extends Fragment {

    protected Activity mActivity;

    protected AnalyticsHelper analyticsHelper;

    protected HomeBean mHomeBean;

    /**
     * Relies on onAttach having set mActivity. The new screen is started before the current
     * activity is finished.
     */
    public void logoutAcconut() {

        AccountUtil.logout(getContext());
        Intent mIntent = new Intent(getActivity(), MyNumberActivity.class);
        startActivity(mIntent);

        mActivity.finish();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        analyticsHelper = new AnalyticsHelper(activity);
        // HomeBean.getInstance hands each fragment the same shared bean for this activity context.
        mHomeBean = HomeBean.getInstance(activity);
    }

    public void refreshActivity() {
        // Only fills mActivity when it is null; an existing reference is kept even if the host has
        // changed.
        if (mActivity == null) {

            mActivity = getActivity();
        }
    }
}
