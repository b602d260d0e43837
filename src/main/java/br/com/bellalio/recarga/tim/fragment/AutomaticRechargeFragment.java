/*
 * Shows the automatic recharge screen and routes its choices to other screens. On creation it
 * reads an optional RechargeBean from the arguments and logs a screen-open event. It then inflates
 * the layout, looks up two buttons and the my-recharges panel, and gives each a listener that
 * sends an analytics event and opens its own activity. loadViewComponents must run before
 * loadListeners, because the listeners are set on the views it finds.
 */
package br.com.bellalio.recarga.tim.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.recarga.tim.activity.ListScheduleRechargeActivity;
import br.com.bellalio.recarga.tim.activity.RechargeRefillActivity;
import br.com.bellalio.recarga.tim.activity.ScheduledRechageActivity;
import br.com.bellalio.recarga.tim.bean.RechargeBean;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.fragment.api.BaseFragment;
import br.com.bellalio.recarga.tim.helper.AnalyticsHelper;

public class AutomaticRechargeFragment extends BaseFragment {

    private Button mBtnScheduleRechage;
    private Button mBtnRefillRecharge;
    private RechargeBean mRechargeBean;
    private View mRootView;
    private LinearLayout viewMyAutomaticRecharges;

    /**
     * Creates a new instance of this fragment with the given arguments
     */
    public static AutomaticRechargeFragment newInstance(final Bundle bundle) {
        // The bundle is stored as given and may be null; onCreate checks for that before reading
        // it.
        final AutomaticRechargeFragment fragment = new AutomaticRechargeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bean is read only when arguments exist and hold the RECHARGE_BEAN key; otherwise the
        // field stays null.
        if (getArguments() != null && getArguments().containsKey(Constants.RECHARGE_BEAN)) {
            this.mRechargeBean = (RechargeBean) getArguments().getSerializable(Constants.RECHARGE_BEAN);
        }
        AnalyticsHelper.pushOpenScreenEvent(mActivity, "Recarga-Automatica");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching to the fragment manager; the container
        // only supplies layout parameters.
        this.mRootView = inflater.inflate(R.layout.recargamulti_fragment_automatic_recharge, container, false);

        loadViewComponents();
        loadListeners();

        return mRootView;
    }

    /**
     * This method loads all views and components
     */
    private void loadViewComponents() {
        // These casts assume the layout's view types; a different widget type under these ids
        // would throw ClassCastException here.
        mBtnScheduleRechage = (Button) this.mRootView.findViewById(R.id.button_active_scheduled_recharge);
        mBtnRefillRecharge = (Button) this.mRootView.findViewById(R.id.button_active_refil_recharge);
        viewMyAutomaticRecharges = (LinearLayout) mRootView.findViewById(R.id.view_my_automatic_recharges);
    }

    /**
     * this method loading all listeners of the buttons
     */
    private void loadListeners() {
        mBtnScheduleRechage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event is category, action, label; the other button sends the same category and
                // action with only the label changed.
                analyticsHelper.sendEvent("Minhas-Recargas-Automaticas",
                        "Adicionar",
                        "Recarga-Programada");

                final Intent mIntent = new Intent(mActivity, ScheduledRechageActivity.class);
                // Started from the host activity with no result expected, so this screen is not
                // told what happens in the scheduling flow.
                mActivity.startActivity(mIntent);
            }
        });

        mBtnRefillRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsHelper.sendEvent("Minhas-Recargas-Automaticas",
                        "Adicionar",
                        "Recarga-Refil");

                final Intent mIntent = new Intent(mActivity, RechargeRefillActivity.class);
                mActivity.startActivity(mIntent);
            }
        });

        viewMyAutomaticRecharges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the two-argument form, so this event carries no label, unlike the two
                // button events above.
                analyticsHelper.sendEvent("Minhas-Recargas-Automaticas",
                        "Clique");

                final Intent mIntent = new Intent(mActivity, ListScheduleRechargeActivity.class);
                // Unlike the buttons, this starts through the fragment itself rather than through
                // mActivity.
                startActivity(mIntent);
            }
        });
    }
}
