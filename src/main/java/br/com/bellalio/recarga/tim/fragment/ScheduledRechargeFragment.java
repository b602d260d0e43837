/*
 * Lets the user schedule a monthly recharge by choosing an amount and a day from two spinners,
 * then sends the request and opens the result screen. onCreateView seeds a ScheduledRechargeBean
 * with the customer's msisdn and cpf and the first day before the views are wired, because the
 * spinner listeners write the chosen value and day straight into that bean. executeAction posts
 * the bean through AppHttpFacade and shows a blocking progress dialog.
 * ScheduledRechargeHttpListener then dismisses the dialog and forwards a status code, plus any
 * parsed RechargeResultBean, to RechargeResultActivity. Connection failures are passed to the
 * error-dialog superclass, which was given a listener that re-runs executeAction.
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
import br.com.bellalio.recarga.tim.http.AppHttpFacade;
import br.com.bellalio.recarga.tim.util.UIFormatterUtils;
import br.com.bellalio.recarga.tim.util.Util;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledRechargeFragment extends BaseFragment {

    private final static String TAG = "ScheduledRechargeFragment";

    private View mView;
    private CustomTextView mTvMsiSdn, mTvDaySpinnerLabel;
    private Spinner mValueSpinner, mDaySpinner;
    private CustomButtonView mBtnSchedule;

    /**
     * Day labels from the monthly_array resource. Positions in the day spinner index into this
     * array, and its first entry is the default day.
     */
    private String[] days;

    private int mSelectedValuePosition;

    private ScheduledRechargeBean scheduledRecharge;
    
    private ProgressDialog progressDialog;

    /**
     * Retry hook given to each ScheduledRechargeHttpListener. Its button handler repeats the whole
     * request with the current bean.
     */
    ErrorHandlerClickListener mErrorHandlerClickListener = new ErrorHandlerClickListener() {

        @Override
        public void onButtonClick() {
            executeAction();
        }
    };

    /**
     * Raw amount strings in the same order as the spinner's display labels, so a spinner position
     * maps back to the unformatted value sent in the request.
     */
    private List<String> values = new ArrayList<String>();

    public static ScheduledRechargeFragment newInstance(Bundle bundle) {
        ScheduledRechargeFragment fragment = new ScheduledRechargeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.recargamulti_fragment_scheduled_recharge, container, false);

        days = getResources().getStringArray(R.array.monthly_array);

        // A fresh bean is built each time the view is created, so earlier selections are not kept
        // when the view is rebuilt.
        scheduledRecharge = new ScheduledRechargeBean();

        scheduledRecharge.msisdn = mHomeBean.customer.msisdn;
        scheduledRecharge.cpf = mHomeBean.customer.cpf;
        // Default day until the day spinner reports a selection.
        scheduledRecharge.scheduledDay = days[0];

        loadViewComponents();
        
        analyticsHelper.pushOpenScreenEvent(mActivity, "Recarga-Programada");

        return mView;
    }

    private void loadViewComponents() {
        mTvMsiSdn = (CustomTextView) mView.findViewById(R.id.fragScheduledRecharge_msisdn);
        mTvMsiSdn.setText(UIFormatterUtils.getMsisdnFormatted(mHomeBean.customer.msisdn));

        mTvDaySpinnerLabel = (CustomTextView) mView.findViewById(R.id.fragScheduleRecharge_daySpinnerLabel);

        mValueSpinner = (Spinner) mView.findViewById(R.id.fragScheduledRecharge_moneySpinner);
        mDaySpinner = (Spinner) mView.findViewById(R.id.fragScheduledRecharge_daySpinner);

        List<String> moneyValues = new ArrayList<String>();
        // When there are no amounts, the value spinner gets no adapter and values stays empty.
        if (!mHomeBean.rechargeValueList.isEmpty()) {

            for (RechargeValueBean value : mHomeBean.rechargeValueList) {
                String stringVal = value.getValue();
                values.add(stringVal);
                // Only amounts whose currency is "reais" get the "R$ " prefix for display. For
                // example, "20" appears as "R$ 20" in the spinner but stays "20" in values; other
                // currencies show the bare value.
                if (value.currency.contentEquals("reais")) {
                    stringVal = "R$ " + stringVal;
                }
                moneyValues.add(stringVal);
            }

            ArrayAdapter<String> moneyAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, moneyValues);

            moneyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mValueSpinner.setAdapter(moneyAdapter);
        }

        mBtnSchedule = (CustomButtonView) mView.findViewById(R.id.fragScheduledRecharge_schedule);
        // Starts disabled and is enabled only by the selection listeners, once the bean holds a
        // non-empty value.
        mBtnSchedule.setEnabled(false);

        loadListeners();
        loadDaySpinner();
    }

    private void loadListeners() {

        mValueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the raw string into the bean, not the displayed label.
                mSelectedValuePosition = position;
                scheduledRecharge.value = values.get(position);
                shouldEnableSchedule();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mDaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                scheduledRecharge.scheduledDay = days[position];
                shouldEnableSchedule();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mBtnSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeAction();
            }
        });
    }

    private void loadDaySpinner() {
    	
        ArrayAdapter<String> dayAdapter = null;
        dayAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, days);
        
        if (dayAdapter != null) {
        	dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	mDaySpinner.setAdapter(dayAdapter);
        }
    }

    /**
     * The button state depends only on the amount, because the day always holds either the default
     * or a spinner choice.
     */
    private void shouldEnableSchedule() {
        if (scheduledRecharge.value.isEmpty()) {
            mBtnSchedule.setEnabled(false);
        } else {
            mBtnSchedule.setEnabled(true);
        }
    }

    public void executeAction() {

		// The event is sent with the label "Sucesso" before the request is made, so it records
		// attempts rather than confirmed schedules.
		analyticsHelper.sendEvent("Recarga-Programada", "Agendar-Recarga", "Sucesso");

        // A new listener and facade are created on each call, so a retry from the error dialog
        // issues a fresh request.
        AppHttpFacade facade = new AppHttpFacade(new ScheduledRechargeHttpListener(mActivity, mErrorHandlerClickListener), mActivity);
        facade.performScheduledRecharge(scheduledRecharge);
        
        // Indeterminate and not cancelable, so the dialog stays until a listener callback
        // dismisses it. The field is overwritten on each call.
        progressDialog = ProgressDialog.show(mActivity, "", getString(R.string.recargaMulti_scheduledRecharge_loading), true,
    			false, new DialogInterface.OnCancelListener() {

    				public void onCancel(DialogInterface dialog) {

    				}
    			});
    }

    private class ScheduledRechargeHttpListener extends DialogErrorHandler implements SimpleHttpResponseStatusListener {

        public ScheduledRechargeHttpListener(Activity activity, ErrorHandlerClickListener listener) {
            super(activity, listener);
        }

        @Override
        public void onSuccess(Object object) {
            // The token check runs before the body is parsed. A missing body or unparseable JSON
            // still opens the result screen with HTTP_OK and a null bean; the parse error is only
            // logged.
            Util.checkUserToken(mActivity, object);
            progressDialog.dismiss();
            RechargeResultBean rechargeResult = null;
            HttpData response = (HttpData)object;
            if (response != null) {
                try {
                    if (response.data != null) {
                        rechargeResult = new RechargeResultBean(new JSONObject(response.data));
                    }
                } catch (JSONException e) {
                    LogUtil.error(TAG, "Erro ao fazer parser do objeto de resposta. "+e.toString());
                }
            }
            startRechargeResultActivity(HttpURLConnection.HTTP_OK, rechargeResult);
        }

        @Override
        public void onGenericError(Object object) {
            progressDialog.dismiss();
            Util.checkUserToken(mActivity, object);
            RechargeResultBean rechargeResult = null;
            HttpData response = (HttpData)object;
            if (response != null) {
                // A response whose statusCode equals AsyncHttpFacade.HTTP_CONECTION_OUT is left to
                // the superclass's error dialog, and no result screen opens. Any other error body
                // is parsed for a result bean and shown with HTTP_INTERNAL_ERROR.
                if (response.statusCode == AsyncHttpFacade.HTTP_CONECTION_OUT) {
                    super.onGenericError(object);
                } else {
                    try {
                        if (response.data != null) {
                            rechargeResult = new RechargeResultBean(new JSONObject(response.data));
                        }
                    } catch (JSONException e) {
                        LogUtil.error(TAG, "Erro ao recuperar a mensagem de erro.");
                    }
                    startRechargeResultActivity(HttpURLConnection.HTTP_INTERNAL_ERROR, rechargeResult);
                }
            } else {
                // With no response at all, the result screen still opens with HTTP_INTERNAL_ERROR
                // and a null bean.
                startRechargeResultActivity(HttpURLConnection.HTTP_INTERNAL_ERROR, rechargeResult);
            }
        }

        /**
         * The running task is not stored, so nothing in this class can cancel the request.
         */
        @Override
        public void setTask(AsyncTask<HttpRequestBase, Void, HttpData> task) {

        }
    }

    /**
     * The "rechargeResult" extra carries an HTTP-style status: HTTP_OK (200) on success and
     * HTTP_INTERNAL_ERROR (500) otherwise. The bean extra may be null.
     */
    public void startRechargeResultActivity(int result, RechargeResultBean rechargeResultBean) {
        Intent intent = new Intent(mActivity, RechargeResultActivity.class);
        intent.putExtra("rechargeResult", result);
        intent.putExtra(Constants.RECHARGE_RESULT_BEAN, rechargeResultBean);
        startActivity(intent);
    }

}
