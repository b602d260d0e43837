/*
 * Builds a form for scheduling an automatic recharge. Three spinners pick the recharge value, the
 * balance level that triggers it and a monthly limit, and each choice is written into one
 * ScheduledRechargeBean that onCreateView creates with the customer's msisdn and cpf and the first
 * entry of each string array. The refill button, and the retry button of the error dialog, both
 * call executeAction, which sends that bean through AppHttpFacade and shows a blocking progress
 * dialog. The inner listener dismisses the dialog, parses any response body into a
 * RechargeResultBean and opens RechargeResultActivity with a success or error code, except on a
 * lost connection, where the inherited error dialog takes over.
 */
package br.com.bellalio.recarga.tim.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;
import br.com.bellalio.android.framework.async.http.facade.AsyncHttpFacade;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.log.LogUtil;
import br.com.bellalio.recarga.tim.activity.RechargeResultActivity;
import br.com.bellalio.recarga.tim.bean.RechargeResultBean;
import br.com.bellalio.recarga.tim.bean.RechargeValueBean;
import br.com.bellalio.recarga.tim.bean.ScheduledRechargeBean;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.customviews.CustomButtonView;
import br.com.bellalio.recarga.tim.customviews.CustomTextView;
import br.com.bellalio.recarga.tim.error.DialogErrorHandler;
import br.com.bellalio.recarga.tim.error.ErrorHandlerClickListener;
import br.com.bellalio.recarga.tim.fragment.api.BaseFragment;
import br.com.bellalio.recarga.tim.helper.AnalyticsHelper;
import br.com.bellalio.recarga.tim.http.AppHttpFacade;
import br.com.bellalio.recarga.tim.util.UIFormatterUtils;
import br.com.bellalio.recarga.tim.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that will handle the refill recharge.
 * 
 */
public class RechargeRefillFragment extends BaseFragment {
	// Fields.
	private static final String TAG = "RechargeRefillFragment";
	/**
	 * Shows display strings such as "R$ 20", while the field values holds the raw strings at the
	 * same positions.
	 */
	private Spinner valueSpinner;
	private Spinner mMinValueSpinner;
	private Spinner mMaxRechargesSpinner;
	private CustomButtonView mBtnRefill;
	private CustomTextView mTvMsisdn;
	private int selectedValuePosition;
	private View mView;
	/**
	 * Shared request state: the spinner listeners fill it in and executeAction sends it as it
	 * stands, so a retry resends the current choices.
	 */
	private ScheduledRechargeBean refilRecharge;
	/**
	 * Balance levels and monthly limits back their spinners directly, so a spinner position is
	 * also an index into these arrays.
	 */
	private String[] balanceLevels;
	private String[] maxRechargeLimits;
	/**
	 * Created in executeAction and dismissed by both listener callbacks.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Raw recharge values, parallel by index to the display list built in loadViewComponents, so a
	 * value spinner position maps straight into it.
	 */
	private List<String> values = new ArrayList<String>();

	// ErrorHandlerClickListener to retry the request when error occurs.
	ErrorHandlerClickListener mErrorHandlerClickListener = new ErrorHandlerClickListener() {
		@Override
		public void onButtonClick() {
			executeAction();
		}
	};

	/**
	 * Static constructor for fragment.
	 */
	public static RechargeRefillFragment newInstance(Bundle arguments) {
		RechargeRefillFragment fragment = new RechargeRefillFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.recargamulti_fragment_refill_recharge, container, false);
		// Initializes.
		balanceLevels = getResources().getStringArray(R.array.balance_level);
		maxRechargeLimits = getResources().getStringArray(R.array.max_recharge_limit);
		refilRecharge = new ScheduledRechargeBean();
		// Needs mHomeBean.customer to be non-null, or this throws before the view is returned.
		refilRecharge.msisdn = mHomeBean.customer.msisdn;
		refilRecharge.cpf = mHomeBean.customer.cpf;
		// Starts on entry 0 to match each spinner's initial position, so the bean holds valid
		// values even if the user never touches those spinners.
		refilRecharge.balanceLevel = balanceLevels[0];
		refilRecharge.monthLimit = maxRechargeLimits[0];
		loadViewComponents();
		loadListeners();
		// Pushes the event to track the screen.
		AnalyticsHelper
				.pushOpenScreenEvent(mActivity, "Recarga-Refil");
		return mView;
	}




	/**
	 * Loads the components of the view.
	 */
	private void loadViewComponents() {
		mTvMsisdn = (CustomTextView) mView.findViewById(R.id.fragRefillRecharge_msisdn);
		mTvMsisdn.setText(UIFormatterUtils.getMsisdnFormatted(mHomeBean.customer.msisdn));
		valueSpinner = (Spinner) mView.findViewById(R.id.fragRefillRecharge_moneySpinner);
		List<String> moneyValues = new ArrayList<String>();
		// With an empty list the spinner gets no adapter, so its listener never fires and
		// refilRecharge.value is not set here.
		if (!mHomeBean.rechargeValueList.isEmpty()) {

			for (RechargeValueBean rechargeValueBean : mHomeBean.rechargeValueList) {
				String rechargeValueString = rechargeValueBean.getValue(); 
				values.add(rechargeValueString);
				// Only the "reais" currency gets the "R$ " prefix, and only on screen: a value
				// "20" shows as "R$ 20" while values keeps "20" for the request.
				if(rechargeValueBean.currency.contentEquals("reais")) {
					rechargeValueString = "R$ " + rechargeValueString;
				}
				moneyValues.add(rechargeValueString);
			}
			ArrayAdapter<String> moneyAdapter = new ArrayAdapter<String>(mActivity,
					android.R.layout.simple_spinner_item, moneyValues);
			moneyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			valueSpinner.setAdapter(moneyAdapter);
		}

		mMinValueSpinner = (Spinner) mView.findViewById(R.id.fragRefillRecharge_minValueSpinner);
		ArrayAdapter<String> minValueAdapter = new ArrayAdapter<String>(mActivity,
				android.R.layout.simple_spinner_item, balanceLevels);
		minValueAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMinValueSpinner.setAdapter(minValueAdapter);

		mMaxRechargesSpinner = (Spinner) mView.findViewById(R.id.fragRefillRecharge_maxRecharges);
		ArrayAdapter<String> maxRechargeLimitAdapter = new ArrayAdapter<String>(mActivity,
				android.R.layout.simple_spinner_item, maxRechargeLimits);
		maxRechargeLimitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMaxRechargesSpinner.setAdapter(maxRechargeLimitAdapter);

		mBtnRefill = (CustomButtonView) mView.findViewById(R.id.fragRefillRecharge_refill);
	}

	/**
	 * Loads all the listeners.
	 */
	private void loadListeners() {
		valueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Works because values and the spinner's list were filled in the same loop, in the
				// same order.
				selectedValuePosition = position;
				refilRecharge.value = values.get(position);
				// Re-evaluated on every selection, so the button state follows the chosen value.
				shouldEnableSchedule();
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mMinValueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				refilRecharge.balanceLevel = balanceLevels[position];
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mMaxRechargesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				refilRecharge.monthLimit = maxRechargeLimits[position];
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mBtnRefill.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				executeAction();
			}
		});
	}

	/**
	 * Checks if schedule button should be enable.
	 */
	private void shouldEnableSchedule() {
		// An empty value string disables the button. Any non-empty value, such as "20", enables
		// it.
		String value = refilRecharge.value;
		if (value.isEmpty()) {
			mBtnRefill.setEnabled(false);
		} else {
			mBtnRefill.setEnabled(true);
		}
	}

	/**
	 * Calls the api to perform the refill recharge.
	 */
	public void executeAction() {
		// Sends the event to the google analytics.
		analyticsHelper.sendEvent("Recarga-Refil", "Programar-Refil", "Sucesso");
		// Initialize a new instance of AppHttpFacade.
		AppHttpFacade appHttpFacade = new AppHttpFacade(new ScheduledRechargeHttpListener(mActivity, mErrorHandlerClickListener),
				mActivity);
		// The request goes out before the dialog is shown. The result comes back through
		// ScheduledRechargeHttpListener, not as a return value.
		appHttpFacade.performRefilRecharge(refilRecharge);
		// Displays a Dialog with a progress bar indicating the request is in
		// process.
		progressDialog = ProgressDialog.show(mActivity, "", getString(R.string.recharge_refil_loading),
				true, false, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
	}

	/**
	 * Opens the RechargeResultActivity with the HTTP status code and the object
	 * with the recharge info.
	 * 
	 * @param responseStatus
	 *            HTTP status code to know if we had calls success or error.
	 * @param rechargeResult
	 *            RechargeResultBean with the information to show in the screen.
	 */
	public void startRechargeResultActivity(int responseStatus, RechargeResultBean rechargeResult) {
		Intent intent = new Intent(mActivity, RechargeResultActivity.class);
		// The code goes under the key "rechargeResult", the same key RechargeResultFragment reads
		// as an int from its arguments.
		intent.putExtra("rechargeResult", responseStatus);
		intent.putExtra(Constants.RECHARGE_RESULT_BEAN, rechargeResult);
		startActivity(intent);
	}

	/**
	 * ScheduledRechargeHttpListener listens to the HTTP call.
	 */
	private class ScheduledRechargeHttpListener extends DialogErrorHandler implements SimpleHttpResponseStatusListener {

		/**
		 * Passes the activity and the retry listener to DialogErrorHandler, which uses them for
		 * its error dialog.
		 */
		public ScheduledRechargeHttpListener(Activity activity, ErrorHandlerClickListener errorHandlerClickListener) {
			super(activity, errorHandlerClickListener);
		}

		/**
		 * Opens the screen with the success code even when the body is missing or fails to parse,
		 * in which case rechargeResult is null and the result screen keeps its default texts.
		 */
		public void onSuccess(Object object) {
			// Checks if the user token is still valid.
			Util.checkUserToken(mActivity, object);
			// Closes the progress dialog.
			progressDialog.dismiss();
			RechargeResultBean rechargeResult = null;
			// Assumes the callback object is an HttpData. A null object skips parsing.
			HttpData httpData = (HttpData) object;
			if (httpData != null) {
				try {
					if (httpData.data != null) {
						JSONObject objectResponse = new JSONObject(httpData.data);
						rechargeResult = new RechargeResultBean(objectResponse);
					}
				} catch (JSONException e) {
					LogUtil.error(TAG, "Erro ao fazer parser do objeto de resposta. " + e.toString());
				}
			}
			startRechargeResultActivity(Constants.RECHARGE_RESULT_SUCCESS, rechargeResult);
		}

		@Override
		public void onGenericError(Object object) {
			// Closes the progress dialog.
			progressDialog.dismiss();
			// Checks if the user token is still valid.
			Util.checkUserToken(mActivity, object);
			RechargeResultBean rechargeResult = null;
			HttpData httpData = (HttpData) object;
			if (httpData != null) {
				// No connection: handled by the error dialog.
				if (httpData.statusCode == AsyncHttpFacade.HTTP_CONECTION_OUT) {
					// Lost connection: the inherited handler shows its dialog, whose retry reaches
					// executeAction through mErrorHandlerClickListener. No result screen opens in
					// this case.
					super.onGenericError(object);
				} else {
					try {
						if (httpData.data != null) {
							JSONObject objectResponse = new JSONObject(httpData.data);
							rechargeResult = new RechargeResultBean(objectResponse);
						}
					} catch (JSONException e) {
						LogUtil.error(TAG, "Erro ao recuperar a mensagem de erro.");
					}
					// Any other failing status opens the error screen, carrying the server's
					// message bean when the body parsed.
					startRechargeResultActivity(Constants.RECHARGE_RESULT_ERROR, rechargeResult);
				}
			} else {
				// A null HttpData still leads to the error screen, with a null result bean.
				startRechargeResultActivity(Constants.RECHARGE_RESULT_ERROR, rechargeResult);
			}
		}


		/**
		 * The task is not kept, so the request cannot be cancelled from here.
		 */
		@Override
		public void setTask(AsyncTask<HttpRequestBase, Void, HttpData> task) {
		}
	}

}
