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
import br.com.bellalio.recarga.tim.bean.RecentNumberBean;
import br.com.bellalio.recarga.tim.bean.RechargeBean;
import br.com.bellalio.recarga.tim.bean.eldorado.CardResultBean;
import br.com.bellalio.recarga.tim.fragment.api.BaseFragment;
import br.com.bellalio.recarga.tim.util.AccountUtil;

import com.mobsandgeeks.adapters.InstantAdapter;
import com.mobsandgeeks.adapters.ViewHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecentNumber fragment.
 * 
 */
public class RecentNumberFragment extends BaseFragment {

	// Fields.
	private View mRootView;
	/**
	 * Stays null when there are no recent numbers, because the adapter is only built when the list
	 * has entries.
	 */
	private InstantAdapter<RecentNumberBean> mRecentNumbersListAdapter;
	private ListView mRecentNumbersList;

	/**
	 * Creates a new instance of the given fragment and inserts the given
	 * arguments.
	 * 
	 * @param arguments
	 *            Arguments that the fragment need.
	 * @return RecentNumberFragment New instance of RecentNumberFragment.
	 */
	public static RecentNumberFragment newInstance(Bundle arguments) {
		RecentNumberFragment fragment = new RecentNumberFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		// Inflates the view.
		mRootView = inflater.inflate(R.layout.recargamulti_fragment_recent_numbers, container, false);
		// Must run before ensureUi(), which reads mRecentNumbersList.
		loadViewComponents();
		ensureUi();
		return mRootView;
	}

	/**
	 * Fills the UI.
	 */
	@SuppressWarnings("unchecked")
	private void ensureUi() {
		// Creates the adapter of the ListView.
		if (mHomeBean.recentNumberList != null && mHomeBean.recentNumberList.size() > 0) {
			// Shows the list.
			mRootView.findViewById(R.id.screenHome_recentWarningText).setVisibility(View.GONE);
			// The list is shown only when recentNumberList has at least one entry. In the else
			// branch the warning text keeps its layout visibility.
			mRecentNumbersList.setVisibility(View.VISIBLE);
			mRecentNumbersListAdapter = new InstantAdapter<RecentNumberBean>(mActivity,
					R.layout.recargamulti_recent_number_item, RecentNumberBean.class, mHomeBean.recentNumberList);
			// Sets the view handler to populate the ListView items dynamically.
			mRecentNumbersListAdapter.setViewHandler(R.id.fragRecentNumber_recentNumber,
					new ViewHandler<RecentNumberBean>() {
						@Override
						public void handleView(final ListAdapter adapter, final View parentView, final View view,
								final RecentNumberBean recentNumber, final int position) {
							((TextView) view).setText(recentNumber.getReceiverNumber());
						}
					});
			// Sets the ListView's item click listener to start new recharge
			// process with the selected number.
			mRecentNumbersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// The position indexes mHomeBean.recentNumberList directly. This is the same list
				// the adapter was built from, so a row and its bean stay matched only while that
				// list is unchanged.
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
					// Sends the event to the google analytics.
					analyticsHelper.sendEvent("Recarga-Express", "Numeros-Recentes", "Clique-Em-Numero-Recente");
					// Performs the new recharge.
					newRecharge(mHomeBean.recentNumberList.get(position).receiver);
				}
			});
			mRecentNumbersList.setAdapter(mRecentNumbersListAdapter);
		} else {
			mRecentNumbersList.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads all the view components.
	 */
	private void loadViewComponents() {
		mRecentNumbersList = (ListView) mRootView.findViewById(R.id.screenHome_recentNumbersList);
	}

	/**
	 * Redirects the user to the recharge flow.
	 * 
	 * @param receiverNumber
	 *            Number that will receive the recharge.
	 */
	private void newRecharge(final String receiverNumber) {
		// A value of 0.0 means "no value chosen", so doRecharge() sends the user to the value
		// picker instead of the confirmation screen.
		doRecharge(0.0, receiverNumber);
	}
	
	/**
	 * Call confirm recharge screen with the specified parameters.
	 * 
	 * @param moneyValue
	 *            Value of recharge.
	 * @param receiverNumber
	 *            Number that will receive the recharge.
	 */
	private void doRecharge(final double moneyValue, final String receiverNumber) {
		// Creates the RechargeBean.
		RechargeBean rechargeBean = initRechargeBean(moneyValue, receiverNumber);
		// No value chosen yet: the user picks one first.
		if (moneyValue == 0.0) {
			// Redirects to the next screen.
			RechargeValuesActivity.start(mActivity, rechargeBean, mHomeBean);
		} else {
			// Redirects to the next screen.
			ConfirmRechargeActivity.start(mActivity, rechargeBean, mHomeBean);
		}
	}

	/**
	 * Fills the RechargeBean with the information about the user.
	 * 
	 * @param moneyValue
	 *            Amout of money that will be debited from the user account.
	 * @param receiverNumber
	 *            Number of the contact that will receive the recharge.
	 * @return The filled RechargeBean object.
	 */
	private RechargeBean initRechargeBean(double moneyValue, String receiverNumber) {
		// Creates the new instance of the rechargeBean.
		RechargeBean rechargeBean = new RechargeBean();
		// The bean is fresh, so this guards against its constructor leaving customer unset.
		if (rechargeBean.customer == null) {
			// Creates a new instance of CustomerBean to allocate the user data.
			rechargeBean.customer = new CustomerBean();
		}
		// Fills the values.
		rechargeBean.customer.msisdn = AccountUtil.getMsisdn(this.mActivity);
		// The payer (the account's own msisdn) and the receiver can differ. For example,
		// recharging a friend's number sets customer.msisdn to the user's number and msisdn to the
		// friend's.
		rechargeBean.value = moneyValue;
		rechargeBean.msisdn = receiverNumber;
		// Uses the stored card result when the customer has a credit card,
		// falling back to the customer's own card.
		if (rechargeBean.customer.creditCard == null && mHomeBean.customer != null
				&& mHomeBean.customer.creditCard != null) {
			// This is the card result saved as a JSON string. A missing key returns null, and a
			// null or empty value goes to the else branch.
			String cardResultJson = PreferencesUtils.getStringPreference(mActivity, R.string.prefKey_cardResult, null);
			if (!TextUtils.isEmpty(cardResultJson)) {
				try {
					// Creates the JSONObject and fills the CardResultBean.
					JSONObject cardJsonObject = new JSONObject(cardResultJson);
					// Field names on the card come from CardResultBean. key becomes the token,
					// brand becomes the flag, and last becomes lastNumbers.
					CardResultBean cardResultBean = new CardResultBean(cardJsonObject);
					// Creates the instance of the CreditCardBean.
					rechargeBean.customer.creditCard = new CreditCardBean();
					rechargeBean.customer.creditCard.cardToken = cardResultBean.card.key;
					rechargeBean.customer.creditCard.flag = cardResultBean.card.brand;
					rechargeBean.customer.creditCard.lastNumbers = cardResultBean.card.last;
				} catch (JSONException e) {
					// Malformed stored JSON falls back to the card loaded on the home screen.
					rechargeBean.customer.creditCard = mHomeBean.customer.creditCard;
				}
			} else {
				// With no stored card result, the home screen card is used as is.
				rechargeBean.customer.creditCard = mHomeBean.customer.creditCard;
			}
		}
		return rechargeBean;
	}

}
