/*
 * Keeps the Activity this support Fragment is attached to in mActivity, for subclasses to use.
 */
package br.com.bellalio.versioncontrol.fragment.api;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * Null until onAttach first runs, then replaced on each later attach.
     */
    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
}
