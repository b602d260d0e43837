/*
 * Shows the recharge amounts from mHomeBean.rechargeValueList in a two-row grid, tracks the
 * selected one and opens the next screen with the chosen amount. A click in the grid only moves
 * the selected flag between beans. The index rechargeValueSelected and the validity text are
 * updated later, when the adapter redraws the row whose bean is flagged. The continue button may
 * first offer an upsell dialog. Either way the flow ends in doRecharge, which chooses the account
 * or confirmation screen by whether the customer has a credit card.
 */
package br.com.bellalio.recarga.tim.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.android.framework.util.DialogUtil;
import br.com.bellalio.preferences.PreferencesUtils;
import br.com.bellalio.recarga.tim.activity.AccountActivity;
import br.com.bellalio.recarga.tim.activity.ConfirmRechargeActivity;
import br.com.bellalio.recarga.tim.bean.RechargeBean;
import br.com.bellalio.recarga.tim.bean.RechargeValueBean;
import br.com.bellalio.recarga.tim.bean.UpsellBean;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.fragment.api.BaseFragment;

import com.mobsandgeeks.adapters.InstantAdapter;
import com.mobsandgeeks.adapters.ViewHandler;

public class RechargeValuesFragment extends BaseFragment {

    private GridView mGridView;
    private TextView mTextExpirationDate;
    private Button mButtonContinue;
    private View mView;

    /**
     * Index into rechargeValueList of the current choice. It starts at 0 and is refreshed by the
     * row view handler each time it draws a bean flagged selected, so it changes only after a
     * click has caused a redraw.
     */
    private int rechargeValueSelected = 0;
    private InstantAdapter<RechargeValueBean> rechargeValueListAdapter;

    /**
     * Carries the amount to the next screen. onCreate replaces it with the argument bean when one
     * is supplied; otherwise this empty instance is used.
     */
    private RechargeBean mRechargeBean = new RechargeBean();

    /**
     * Looked up from the upsell dialog each time the dialog is shown. Both dialog buttons read its
     * state when clicked, so the lookup must happen before either button can be pressed.
     */
    private CheckBox checkDoNotShowUpsell;

    private Dialog dialogUpsell;

    public static RechargeValuesFragment newInstance(Bundle bundle) {
        RechargeValuesFragment fragment = new RechargeValuesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds and shows the dialog before returning it, so callers get a dialog that is already
     * visible.
     */
    public static AlertDialog showAlertDialogWithTwoButtons(Activity activity, CharSequence title, CharSequence message,
			CharSequence positiveButtonText, CharSequence negativeButtonText, boolean cancelable, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(positiveButtonText, positiveListener);

		builder.setNegativeButton(negativeButtonText, negativeListener);

		builder.setCancelable(cancelable);

		AlertDialog alert = builder.create();

		alert.show();

		return alert;
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the arguments bundle is absent or lacks the key, the default bean from the field
		// initializer is kept.
		if (getArguments() != null){
			if (getArguments().containsKey(Constants.RECHARGE_BEAN))
				mRechargeBean = (RechargeBean)getArguments().getSerializable(Constants.RECHARGE_BEAN);
		}
                
                analyticsHelper.pushOpenScreenEvent(mActivity, "Valores-De-Recarga");

	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.recargamulti_fragment_recharge_values, container, false);

        loadViewComponents();

        return mView;
    }

    public void loadViewComponents() {

        mGridView = (GridView) mView.findViewById(R.id.fragHome_valuesList);
        mTextExpirationDate = (TextView) mView.findViewById(R.id.fragHome_textExpirationDate);
        mButtonContinue = (Button) mView.findViewById(R.id.fragHome_buttonContinue);
        mButtonContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	
                // Reads the upsell attached to the currently selected amount. The dialog is
                // offered only when the user has not opted out, an upsell exists and it is
                // enabled.
                final UpsellBean upsellBean = mHomeBean.rechargeValueList.get(rechargeValueSelected).upsell;

                if(!PreferencesUtils.getBooleanPreference(mActivity, R.string.prefKey_doNotshowUpsell, false)
                        && upsellBean != null
                        && upsellBean.enabled){

					analyticsHelper.sendEvent("Valores-De-Recarga", "Clique", String.valueOf(upsellBean.value));
                    
                    // Accepting recharges with the upsell's own value instead of the selected
                    // amount; for example, picking 20 with an upsell of 25 recharges 25. Both
                    // buttons save the opt-out checkbox, so the dialog is skipped on later visits
                    // when it is ticked.
                    dialogUpsell = DialogUtil.showDialogWithView(mActivity, R.layout.recargamulti_dialog_upsel,
                            R.id.fragHome_upsell_btnAccept, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							doRecharge(upsellBean.value);
							saveDoNotShowUpsell(checkDoNotShowUpsell.isChecked());
							dialogUpsell.dismiss();
						}
					});
					
					
                    checkDoNotShowUpsell = (CheckBox) dialogUpsell.findViewById(R.id.fragHome_upsell_checkDoNotShow);
                    TextView textMessage = (TextView) dialogUpsell.findViewById(R.id.fragHome_upsellTextMessage);
                    textMessage.setText(upsellBean.upsellText);

                    TextView textQuestion = (TextView) dialogUpsell.findViewById(R.id.fragHome_upsellTextQuestion);
                    textQuestion.setText(upsellBean.upsellQuestion);

                    
                    
                    dialogUpsell.findViewById(R.id.fragHome_upsell_btnRefuse).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Refusing keeps the amount the user picked in the grid.
							RechargeValueBean mRechargeValueBean = mHomeBean.rechargeValueList.get(rechargeValueSelected);
							doRecharge(mRechargeValueBean.value);
	                        saveDoNotShowUpsell(checkDoNotShowUpsell.isChecked());
	                        dialogUpsell.dismiss();
						}
					});

                }else{

                	RechargeValueBean mRechargeValueBean = mHomeBean.rechargeValueList.get(rechargeValueSelected);
                	doRecharge(mRechargeValueBean.value);
                }

            }
        });

        rechargeValueListAdapter = new InstantAdapter<RechargeValueBean>(mActivity, R.layout.recargamulti_values_item_recharge
                , RechargeValueBean.class, mHomeBean.rechargeValueList);

        rechargeValueListAdapter.setViewHandler(R.id.valuesListItem_row, new ViewHandler<RechargeValueBean>() {

            @Override
            public void handleView(ListAdapter adapter, View convertView, View view, RechargeValueBean item, int position) {
                // Drawing a row drives the selection state. The row bound to the flagged bean
                // records its position and refreshes the expiry text, and this is how a click in
                // the grid takes effect.
                view.findViewById(R.id.background_row).setSelected(item.selected);
                view.findViewById(R.id.background_row).setEnabled(item.enabled);
                if (item.selected) {
                    rechargeValueSelected = position;

                    showRechargeValidity();
                }

                view.setEnabled(item.enabled);
            }
        });

        rechargeValueListAdapter.setViewHandler(R.id.valuesListItem_value, new ViewHandler<RechargeValueBean>() {

            @Override
            public void handleView(ListAdapter adapter, View convertView, View view, RechargeValueBean item, int position) {
                ((TextView) view).setText("R$" + item.getValue());
                view.setEnabled(item.enabled);
            }
        });
        
        mGridView.setAdapter(rechargeValueListAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a disabled amount leaves the selection unchanged. An enabled one clears
                // the old flag and sets the new one, so only one bean stays flagged. The grid is
                // invalidated in both cases, which makes the row handler pick up the new index.
                RechargeValueBean rechargeValueBean = mHomeBean.rechargeValueList.get(position);
                if(rechargeValueBean.enabled){
					analyticsHelper.sendEvent("Valores-De-Recarga", "Clique", rechargeValueBean.getValue());
                    rechargeValueListAdapter.getItem(rechargeValueSelected).selected = false;
                    rechargeValueListAdapter.getItem(position).selected = true;
                }

                rechargeValueListAdapter.notifyDataSetInvalidated();
            }
        });

        // Needs the adapter to be set and the list to be non-empty, because it measures the view
        // for position 0.
        applyHeigth();
    }

    private void showRechargeValidity(){
        // Falls back to a fixed resource string when the selected amount has no validity text of
        // its own.
        if(!TextUtils.isEmpty(rechargeValueListAdapter.getItem(rechargeValueSelected).validityText)){
            mTextExpirationDate.setText(rechargeValueListAdapter.getItem(rechargeValueSelected).validityText);
        } else {
            mTextExpirationDate.setText(getString(R.string.recargaMulti_home_message_without_validityText));
        }
    }

    private void applyHeigth(){

        // Measures one row with unspecified size specs (0, 0) and sizes the grid to exactly two
        // rows plus the grid margin. For example, a 60 px row and an 8 px margin give 128 px, so
        // only two rows are visible at once.
        View item = rechargeValueListAdapter.getView(0, null, mGridView);
        item.measure(0, 0);
        int height = item.getMeasuredHeight() * 2;
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        int space = (int)getResources().getDimension(R.dimen.recargaMulti_rechargeValue_marginGrid);

        params.height = height + space;
        mGridView.setLayoutParams(params);
        mGridView.requestLayout();
    }

    private void saveDoNotShowUpsell(boolean value){
        PreferencesUtils.savePreference(mActivity, R.string.prefKey_doNotshowUpsell, value);
    }

    /**
     * A customer with no stored credit card is sent to AccountActivity first; all others go
     * straight to ConfirmRechargeActivity. When mHomeBean is null, the confirmation screen is
     * chosen and no home bean is attached.
     */
    private void doRecharge(double rechargeValue){
    	
    	Intent intent;
    	if (mHomeBean != null && mHomeBean.customer.creditCard == null){
    		intent = new Intent(getActivity(), AccountActivity.class);
    	}else{
    		intent = new Intent(getActivity(), ConfirmRechargeActivity.class);
    	}
    	
    	if (mHomeBean != null)
    		intent.putExtra(Constants.HOME_BEAN, mHomeBean);
    	
    	// The same mRechargeBean instance is reused, so its value is overwritten with the amount
    	// of each new recharge before it is put into the intent.
    	mRechargeBean.value = rechargeValue;	
    	intent.putExtra(Constants.RECHARGE_BEAN, mRechargeBean);
		getActivity().startActivity(intent);
		
    }

}
