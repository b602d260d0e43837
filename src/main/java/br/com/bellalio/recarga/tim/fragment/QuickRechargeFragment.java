/*
 * Shows the customer's quick-recharge entries from the home data and starts a recharge when one is
 * tapped. With a null or empty list the list view is hidden. Otherwise an InstantAdapter binds
 * each entry's name, number and value through per-view handlers, and two of those handlers switch
 * between a name-and-number block and a number-only view. A tap parses the entry's value: a
 * nonzero number goes to confirmation, anything else to value selection.
 */
package br.com.bellalio.recarga.tim.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.preferences.PreferencesUtils;
import br.com.bellalio.recarga.tim.activity.ConfirmRechargeActivity;
import br.com.bellalio.recarga.tim.activity.RechargeValuesActivity;
import br.com.bellalio.recarga.tim.bean.CreditCardBean;
import br.com.bellalio.recarga.tim.bean.CustomerBean;
import br.com.bellalio.recarga.tim.bean.QuickRechargeBean;
import br.com.bellalio.recarga.tim.bean.RechargeBean;
import br.com.bellalio.recarga.tim.bean.eldorado.CardResultBean;
import br.com.bellalio.recarga.tim.fragment.api.BaseFragment;
import br.com.bellalio.recarga.tim.util.AccountUtil;

import com.mobsandgeeks.adapters.InstantAdapter;
import com.mobsandgeeks.adapters.ViewHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickRechargeFragment extends BaseFragment {

	private View mRootView;
	private ListView mQuickRechargeList;
	/**
	 * Created only when there are entries to show; otherwise it stays null.
	 */
	private InstantAdapter<QuickRechargeBean> mQuickRechargeListAdapter;
	
	public static QuickRechargeFragment newInstance(Bundle bundle) {
		QuickRechargeFragment fragment = new QuickRechargeFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.recargamulti_fragment_quick_recharge, container, false);
		analyticsHelper.pushOpenScreenEvent(mActivity, "Recarga-Rapida");
		loadViewComponents();
		ensureUi();
		return mRootView;
	}

	private void ensureUi() {
		// The warning is hidden only in this branch; with no entries only the list is hidden, and
		// the warning keeps its layout visibility.
		if (mHomeBean.quickRechargeList != null && mHomeBean.quickRechargeList.size() > 0) {
			mRootView.findViewById(R.id.fragQuickRecharge_warning).setVisibility(View.GONE);
			mQuickRechargeList.setVisibility(View.VISIBLE);
			// The click listener indexes mHomeBean.quickRechargeList by the clicked position, so
			// it relies on the adapter showing this list in the same order.
			mQuickRechargeListAdapter = new InstantAdapter<QuickRechargeBean>(mActivity, R.layout.recargamulti_quick_recharge_item, QuickRechargeBean.class, mHomeBean.quickRechargeList);
			mQuickRechargeListAdapter.setViewHandler(R.id.fragQuickRecharge_name, new ViewHandler<QuickRechargeBean>() {
				@Override
				public void handleView(ListAdapter listAdapter, View convertView, View boundView, QuickRechargeBean boundObject, int position) {
					((TextView) boundView).setText(boundObject.getReceiverName(mActivity));
					
				}
			});
			mQuickRechargeListAdapter.setViewHandler(R.id.fragQuickRecharge_number, new ViewHandler<QuickRechargeBean>() {
				@Override
				public void handleView(ListAdapter listAdapter, View convertView, View boundView, QuickRechargeBean boundObject, int position) {
					((TextView) boundView).setText(boundObject.getReceiverNumber());
					
				}
			});
			mQuickRechargeListAdapter.setViewHandler(R.id.fragQuickRecharge_value, new ViewHandler<QuickRechargeBean>() {
				@Override
				public void handleView(ListAdapter listAdapter, View convertView, View boundView, QuickRechargeBean boundObject, int position) {
					((TextView) boundView).setText(boundObject.value);
					
				}
			});
			// An entry without a receiver name shows its number in this single-number view; an entry
			// with a name hides it, since rows are reused.
			mQuickRechargeListAdapter.setViewHandler(R.id.text_view_single_msisdn, new ViewHandler<QuickRechargeBean>() {
                @Override
                public void handleView(ListAdapter listAdapter, View convertView, View boundView, QuickRechargeBean boundObject, int position) {
                    String name = boundObject.getReceiverName(mActivity);
                    if(TextUtils.isEmpty(name)){
                        final String msisdnReceiver = boundObject.getReceiverNumber();
                        ((TextView) boundView).setText(msisdnReceiver);
                        boundView.setVisibility(View.VISIBLE);
                    } else {
                        boundView.setVisibility(View.GONE);
                    }
                }
            });
            // Hides the name/number block for entries without a receiver name, and shows it for
            // the others. The number is shown by the single-number view instead.
            mQuickRechargeListAdapter.setViewHandler(R.id.view_my_number, new ViewHandler<QuickRechargeBean>() {
                @Override
                public void handleView(ListAdapter listAdapter, View convertView, View boundView, QuickRechargeBean boundObject, int position) {
                    String name = boundObject.getReceiverName(mActivity);
                    if(TextUtils.isEmpty(name)){
                        boundView.setVisibility(View.GONE);
                    } else {
                        boundView.setVisibility(View.VISIBLE);
                    }
                }
            });
			mQuickRechargeList.setAdapter(mQuickRechargeListAdapter);
			mQuickRechargeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// For example, "20" parses to 20.0 and opens confirmation for that amount.
					// "20,00" or an empty value throws NumberFormatException and falls back to
					// value selection, and "0" parses to 0 and opens value selection as well.
					String valueRecharge = mHomeBean.quickRechargeList.get(position).value;
					analyticsHelper.sendEvent("Recarga-Express", "Recarga-Rapida", valueRecharge);
					try {
						// The entry's receiver becomes the destination msisdn unchanged; the payer
						// is filled in by initRechargeBean.
						doRecharge(Double.parseDouble(valueRecharge), mHomeBean.quickRechargeList.get(position).receiver);
					} catch (NumberFormatException e) {
						newRecharge(mHomeBean.quickRechargeList.get(position).receiver);
					}
				}
			});
		} else {
			mQuickRechargeList.setVisibility(View.GONE);
		}
	}
	
	private void loadViewComponents() {
		mQuickRechargeList = (ListView) mRootView.findViewById(R.id.fragQuickRecharge_list);
	}

	private void newRecharge(String msisdn) {
		doRecharge(0, msisdn);
	}
	
	private void doRecharge(double value, String msisdn) {
		RechargeBean rechargeBean = initRechargeBean(value, msisdn);
		// Amount 0 comes from newRecharge or from a value that parses to 0, and it opens value
		// selection; any other amount opens confirmation with that amount already set.
		if (value == 0) {
			RechargeValuesActivity.start(mActivity, rechargeBean, mHomeBean);
		} else {
			ConfirmRechargeActivity.start(mActivity, rechargeBean, mHomeBean);
		}
	}
	
	/**
	 * The payer comes from the account and the receiver from the entry. A card is attached only if
	 * the home customer has one, taken from the stored card-result JSON when present and parsable,
	 * otherwise from the home customer's card.
	 */
	private RechargeBean initRechargeBean(double value, String msisdn) {
		RechargeBean rechargeBean = new RechargeBean();
		if (rechargeBean.customer == null) {
			rechargeBean.customer = new CustomerBean();
		}
		rechargeBean.customer.msisdn = AccountUtil.getMsisdn(mActivity);
		rechargeBean.value = value;
		rechargeBean.msisdn = msisdn;
		if (rechargeBean.customer.creditCard == null && mHomeBean.customer != null && mHomeBean.customer.creditCard != null) {
			String cardResultJson = PreferencesUtils.getStringPreference(mActivity, R.string.prefKey_cardResult, null);
			if (!TextUtils.isEmpty(cardResultJson)) {
				try {
					CardResultBean cardResult = new CardResultBean(new JSONObject(cardResultJson));
					rechargeBean.customer.creditCard = new CreditCardBean();
					rechargeBean.customer.creditCard.cardToken = cardResult.card.key; 
					rechargeBean.customer.creditCard.flag = cardResult.card.brand;
					rechargeBean.customer.creditCard.lastNumbers = cardResult.card.last;
				} catch (JSONException e) {
					rechargeBean.customer.creditCard = mHomeBean.customer.creditCard;
				}
			} else {
				rechargeBean.customer.creditCard = mHomeBean.customer.creditCard;
			}

		}
		return rechargeBean;
	}
	

}
