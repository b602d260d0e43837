/*
 * Loads the customer's recharge history from the server and shows it in a ListView, with one row
 * per recharge giving its value, receiver number and date. onCreateView finds the views and shows
 * the progress view, then starts the request only when the home bean has a customer with a
 * non-empty name. Otherwise it shows the empty-history view at once. The ShowRechargeHistory
 * listener parses the body into a HistoryRechargeListBean and calls ensureUi to bind the adapter,
 * or sends the response to the shared error display, whose retry button calls executeAction again.
 * The running task is kept in myTask, set through setTask, so that a retry or onDestroy can cancel
 * it.
 */
package br.com.bellalio.recarga.tim.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.log.LogUtil;
import br.com.bellalio.recarga.tim.bean.HistoryRechargeBean;
import br.com.bellalio.recarga.tim.bean.HistoryRechargeListBean;
import br.com.bellalio.recarga.tim.customviews.CustomTextView;
import br.com.bellalio.recarga.tim.error.DefaultErrorHandler;
import br.com.bellalio.recarga.tim.fragment.api.AppFragment;
import br.com.bellalio.recarga.tim.fragment.api.BaseFragment;
import br.com.bellalio.recarga.tim.helper.StringHelper;
import br.com.bellalio.recarga.tim.http.AppHttpFacade;

import com.mobsandgeeks.adapters.InstantAdapter;
import com.mobsandgeeks.adapters.ViewHandler;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * History recharge data
 * 
 */
public class HistoryRechargeFragment extends BaseFragment {
    
    @SuppressWarnings("unused")
    private static final String TAG = "HistoryFragment";
    private View mView;
    private AppFragment mAppFragment;
    private ListView mListView;
    /**
     * Content area handed to AppFragment, which switches between it and the progress and error
     * views.
     */
    private View mLayoutContent;
    /**
     * Shown instead of the list when there is no named customer.
     */
    private View mLayoutEmptyRecharge;
    private OnClickListener mBtnRetryOnClickListener;
    /**
     * Set by the HTTP layer through the listener's setTask; read by executeAction and onDestroy to
     * cancel.
     */
    private AsyncTask<HttpRequestBase, Void, HttpData> myTask;
    /**
     * Parsed response; ensureUi reads its inner list, so it must be set before ensureUi runs.
     */
    private HistoryRechargeListBean historyRechargeList;
    
    public static HistoryRechargeFragment newInstance(Bundle extras) {
        HistoryRechargeFragment fragment = new HistoryRechargeFragment();
        fragment.setArguments(extras);
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        mView = inflater.inflate(R.layout.recargamulti_fragment_history_recharge, container, false);
        
        // Must run first: it creates the retry listener and finds mLayoutContent, and AppFragment
        // below uses both.
        loadComponents();
        
        mAppFragment = new AppFragment(mActivity, mView, mLayoutContent);
        mAppFragment.showProgressView();
        mAppFragment.setErrorButtonOnClickListener(mBtnRetryOnClickListener);
        
        // mHomeBean itself is dereferenced unchecked, so it must already be set; a null customer
        // or an empty name skips the request.
        if(mHomeBean.customer != null && !TextUtils.isEmpty(mHomeBean.customer.name)){
            executeAction();
        }else{
            mAppFragment.hideProgressView();
            mListView.setVisibility(View.GONE);
            mLayoutEmptyRecharge.setVisibility(View.VISIBLE);
        }

        analyticsHelper.pushOpenScreenEvent(mActivity, "Historico-De-Recargas");
        
        return mView;
    }
    
    /**
     * Load components
     */
    private void loadComponents() {
        // Retry calls executeAction again, which cancels any request still running before starting
        // a new one.
        mBtnRetryOnClickListener = new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                executeAction();
            }
        };
        
        mListView = (ListView)mView.findViewById(R.id.fragHistory_listView);
        mLayoutContent = mView.findViewById(R.id.fragHistory_layoutContent);
        mLayoutEmptyRecharge = mView.findViewById(R.id.fragHistory_layoutEmptyHistory);
        
    }
    
    private void ensureUi(){
        // The adapter creates one row per HistoryRechargeBean from the row layout, and each
        // ViewHandler fills one view id in that row.
        InstantAdapter<HistoryRechargeBean> historyRechargeAdapter = 
                new InstantAdapter<HistoryRechargeBean>(getActivity(), R.layout.recargamulti_row_recharge_history_item, HistoryRechargeBean.class, historyRechargeList.historyRechargeList);
        
        // Value is prefixed with "R$" by plain concatenation with no formatting; a value of 15
        // shows as "R$15".
        historyRechargeAdapter.setViewHandler(R.id.text_value, new ViewHandler<HistoryRechargeBean>() {
            
            @Override
            public void handleView(ListAdapter adapter, 
                                   View parentView, 
                                   View view, 
                                   HistoryRechargeBean history,
                                   int position) {
                ((CustomTextView)view).setText("R$"+history.value);
            }
        });
        
        // Receiver is reformatted by StringHelper.getMsisdnFromString before display.
        historyRechargeAdapter.setViewHandler(R.id.text_msisdn, new ViewHandler<HistoryRechargeBean>() {
            
            @Override
            public void handleView(ListAdapter adapter, 
                                   View parentView, 
                                   View view, 
                                   HistoryRechargeBean history,
                                   int position) {
                ((CustomTextView)view).setText(StringHelper.getMsisdnFromString(history.receiver));
            }
        });
        
        // Date text is shown exactly as received.
        historyRechargeAdapter.setViewHandler(R.id.text_date, new ViewHandler<HistoryRechargeBean>() {
            
            @Override
            public void handleView(ListAdapter adapter, 
                                   View parentView, 
                                   View view, 
                                   HistoryRechargeBean history,
                                   int position) {
                ((CustomTextView)view).setText(history.dateTime);
            }
        });
        
        // Setting a new adapter replaces the earlier one, so after a retry the new rows replace
        // the old ones.
        mListView.setAdapter(historyRechargeAdapter);
    }
    
    /*
     * Shows recharge history
     */
    public void executeAction() {
        // A retry cancels a request still running, so onDestroy's cancel covers every request.
        if (myTask != null) {
            myTask.cancel(true);
        }
        // The same listener handles both success and error for this request.
        AppHttpFacade appHttpFacade = new AppHttpFacade(new ShowRechargeHistory(), mActivity);
        appHttpFacade.showRechargeHistory();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt a request still running when the fragment goes away.
        if (myTask != null) {
            myTask.cancel(true);
        }
    }
    
    /**
     * Get Recharge History
     */
    private class ShowRechargeHistory extends DefaultErrorHandler implements SimpleHttpResponseStatusListener {
        
        @Override
        public void onSuccess(Object object) {
            // A null response or an empty body goes through the error path.
            if (object != null) {
                // validateAndLoad's result is used without a null check, unlike the raw object.
                HttpData mData = HttpData.validateAndLoad(object);
                
                if (!TextUtils.isEmpty(mData.data)) {
                    
                    LogUtil.debug(HistoryRechargeFragment.class.getName(), mData.data);
                    
                    try {
                        // A parse failure clears historyRechargeList, so the check below sends it
                        // to the error path.
                        historyRechargeList = new HistoryRechargeListBean(new JSONArray(mData.data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        historyRechargeList = null;
                    }
                    
                    // An empty history or a null home bean is sent to the error path, not to the
                    // empty-history view.
                    if(mHomeBean != null && historyRechargeList != null && !historyRechargeList.historyRechargeList.isEmpty()){
                        ensureUi();
                        // Progress is hidden only after the adapter is bound, so the list appears
                        // in one step.
                        mAppFragment.hideProgressView();
                    }else{
                        this.onGenericError(object);
                    }
                } else {
                    this.onGenericError(object);
                }
            } else {
                this.onGenericError(object);
            }
        }
        
        @Override
        public void onGenericError(Object object) {
            // The base fragment's error display uses mAppFragment's error view and its retry
            // button.
            showErrorStatus(object, mAppFragment);
        }

        @Override
        public void setTask(AsyncTask<HttpRequestBase, Void, HttpData> mTask) {
            // Called by the HTTP layer with the running task, which replaces any earlier one in
            // myTask.
            myTask = mTask;
        }
    }
}
