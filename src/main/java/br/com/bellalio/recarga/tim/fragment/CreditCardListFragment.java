/*
 * Shows the customer's saved credit cards as a vertical list of inflated rows, each of which opens
 * the card screen to remove that card, and a menu item opens the same screen to add a card. The
 * list normally comes from the home data already held by the base fragment. Only when that list is
 * null does the fragment request the home data from the server, and the listener then refreshes
 * the home bean and builds the rows. Results from the card screen rebuild the rows, and after a
 * removal the matching card is first dropped from the list. AppFragment switches between the
 * progress, content and error views, and its error button repeats the load.
 */
package br.com.bellalio.recarga.tim.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.recarga.tim.activity.CreditCardActivity;
import br.com.bellalio.recarga.tim.bean.CreditCardBean;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.error.DefaultErrorHandler;
import br.com.bellalio.recarga.tim.fragment.api.AppFragment;
import br.com.bellalio.recarga.tim.fragment.api.BaseFragment;
import br.com.bellalio.recarga.tim.http.AppHttpFacade;
import br.com.bellalio.versioncontrol.VersionControl;

import java.util.List;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;

/**
 * Credit card list
 * 
 */
public class CreditCardListFragment extends BaseFragment {
    
    /**
     * Root view inflated in onCreateView; loadContentView finds the content layout in it again.
     */
    private View mView;
    private AppFragment mAppFragment;
    private LinearLayout mLayoutContent;
    private OnClickListener mBtnRetryOnClickListener;
    /**
     * Assigned by reference from mHomeBean.customer.creditCardList, so a removal in
     * onActivityResult also changes the home bean's list.
     */
    private List<CreditCardBean> creditCardList;
    /**
     * Task running the home data request, handed over by the HTTP layer through the listener's
     * setTask.
     */
    private AsyncTask<HttpRequestBase, Void, HttpData> myTask;
    
    /**
     * Extras become fragment arguments, which the framework keeps when it recreates the fragment.
     */
    public static CreditCardListFragment newInstance(Bundle extras) {
        CreditCardListFragment fragment = new CreditCardListFragment();
        fragment.setArguments(extras);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the add-card item never appears.
        setHasOptionsMenu(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        mView = inflater.inflate(R.layout.recargamulti_fragment_credit_card_list, container, false);
        
        mLayoutContent = (LinearLayout)mView.findViewById(R.id.layoutContent);
        
        // Retry fetches the whole home data again, not only the cards.
        this.mBtnRetryOnClickListener = new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                loadCreditCardList();
            }
        };
        
        // Must exist before loadCreditCardList, which shows its progress view.
        mAppFragment = new AppFragment(mActivity, mView, mLayoutContent);
        mAppFragment.setErrorButtonOnClickListener(mBtnRetryOnClickListener);
        
        // A null list means the cards were never loaded; an empty list is shown as no rows,
        // without a request.
        if(mHomeBean.customer.creditCardList == null){
            loadCreditCardList();
        }else{
            creditCardList = mHomeBean.customer.creditCardList;
            loadContentView();
        }
        
        analyticsHelper.pushOpenScreenEvent(mActivity, "Meus-Cartoes");
        
        return mView;
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add_credit_card, menu);
    }
    
    // Opens the credit card screen to add a new card when the add item is selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_credit_card) {
            
            analyticsHelper.sendEvent("Meus-Cartoes", "Adicionar-Cartao");
            
            Intent mIntent = new Intent(mActivity, CreditCardActivity.class);
            mIntent.putExtra("requestCode", Constants.REQUEST_CODE_ADD_CREDIT_CARD);
            
            if (mHomeBean != null) {
                mIntent.putExtra(Constants.HOME_BEAN, mHomeBean);
            }
            
            startActivityForResult(mIntent, Constants.REQUEST_CODE_ADD_CREDIT_CARD);
            
        }
        // Every item, the add item included, falls through to the superclass, which decides the
        // return value.
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Load credit card list data from the server
     */
    private void loadCreditCardList() {
        
        if (mAppFragment != null) {
            mAppFragment.showProgressView();
        }
        
        // loadHomeData fetches the full home data, of which the card list is one part; the
        // listener then builds the rows.
        AppHttpFacade appHttpFacade = new AppHttpFacade(new GetListCrediCardHttpListener(), mActivity);
        appHttpFacade.loadHomeData();
    }
    
    /**
     * Shows credit card list content view, adding one item view for each card in the list.
     */
    private void loadContentView() {
        
        if (mAppFragment != null) {
            mAppFragment.hideProgressView();
        }
        
        // The views are looked up again, so the method works whether it is called from
        // onCreateView or from a callback.
        mLayoutContent = (LinearLayout)mView.findViewById(R.id.layoutContent);
        mLayoutContent.setVisibility(View.VISIBLE);
        
        // Rows are only appended, never cleared here, so a caller that renders again must call
        // removeAllViews first or every card would appear twice.
        for (int i = 0; i < creditCardList.size(); i++) {
            
            // A final copy of the index is captured so the click listener can read the card at
            // click time.
            final int position = i;
            
            View creditCardViewItem = LayoutInflater.from(mActivity).inflate(R.layout.list_item_credit_card, null);
            
            CreditCardBean creditCardBean = creditCardList.get(position);
            ((TextView)creditCardViewItem.findViewById(R.id.fragCreditCardList_credit_card_flag)).setText(creditCardBean.getFlagName());
            ((TextView)creditCardViewItem.findViewById(R.id.fragCreditCardList_credit_card_last_number)).setText(creditCardBean.lastNumbers);
            
            creditCardViewItem.setOnClickListener(new OnClickListener() {
                
                // Sends the selection event and opens the credit card screen with the home data
                // and the selected card, so it can be excluded
                @Override
                public void onClick(View v) {
                    
                    Intent mIntent = new Intent(mActivity, CreditCardActivity.class);
                    
                    analyticsHelper.sendEvent("Meus-Cartoes", "Selecionar-Cartao");
                    
                    if (mHomeBean != null) {
                        mIntent.putExtra(Constants.HOME_BEAN, mHomeBean);
                    }
                    
                    // The card is read by position at click time, which stays correct because
                    // every change to the list is followed by a full rebuild of the rows.
                    mIntent.putExtra(Constants.CREDIT_CARD_TO_BE_EXCLUDED, creditCardList.get(position));
                    mIntent.putExtra("requestCode", Constants.REQUEST_CODE_EXCLUDE_CREDIT_CARD);
                    startActivityForResult(mIntent, Constants.REQUEST_CODE_EXCLUDE_CREDIT_CARD);
                }
            });
            
            mLayoutContent.addView(creditCardViewItem);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // If the requestCode is 5000 and resultCode is 200 (added) or resultCode is 4000 (exclusion), then the list
        // has changed. Take everything off screen and then render again.
        if (requestCode == Constants.REQUEST_CODE_ADD_CREDIT_CARD && resultCode == Constants.CREDIT_CARD_RESULT_SUCCESS) {
            // Clears the old rows first, because loadContentView only appends.
            mLayoutContent.removeAllViews();
            loadContentView();
        }
        
        // The removal case is matched on resultCode alone, and data must carry the removed card
        // under CREDIT_CARD_BEAN.
        if (resultCode == Constants.REQUEST_CODE_EXCLUDE_CREDIT_CARD) {
            mLayoutContent.removeAllViews();
            CreditCardBean creditCard = (CreditCardBean)data.getSerializableExtra(Constants.CREDIT_CARD_BEAN);
            // Only the first card whose token matches ignoring case is removed; break stops the
            // scan after removal shifts the indices. With no match the list is unchanged and
            // simply redrawn.
            for(int i = 0; i < creditCardList.size(); i++){
                CreditCardBean creditCardToBeExcluded = creditCardList.get(i);
                
                if(creditCard.cardToken.equalsIgnoreCase(creditCardToBeExcluded.cardToken)){
                    creditCardList.remove(i);
                    break;
                }
            }
            loadContentView();
            return;
        }
    }
    
    /**
     * Handles the home data response by updating mHomeBean and rendering, and sends any failure to
     * the shared error display.
     */
    private class GetListCrediCardHttpListener extends DefaultErrorHandler implements SimpleHttpResponseStatusListener {
        
        @Override
        public void setTask(AsyncTask<HttpRequestBase, Void, HttpData> mTask) {
            myTask = mTask;
        }
        
        @Override
        public void onSuccess(Object object) {
            
            // The result is null-checked below together with mHomeBean and the body, and any
            // failed check goes to onGenericError.
            HttpData mData = HttpData.validateAndLoad(object);
            
            if (mHomeBean != null && mData != null && !TextUtils.isEmpty(mData.data)) {
                
                try {
                    // A parse failure goes through the error path, which offers a retry.
                    mHomeBean.update(mData.data);
                    // Reads the refreshed card list from the updated home bean.
                    creditCardList = mHomeBean.customer.creditCardList;
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                    this.onGenericError(object);
                    return;
                }
                
                // Reached only after a successful update, so the rows reflect the new list.
                loadContentView();
            } else {
                this.onGenericError(object);
            }
        }
        
        @Override
        public void onGenericError(Object object) {
            
            // The progress view is hidden before the error view is shown.
            mAppFragment.hideProgressView();
            
            HttpData mData = (HttpData)object;
            
            // A version check on the status code and headers runs only when the response has a
            // body.
            if (mData.data != null) {
                
                VersionControl vc = new VersionControl(mActivity);
                
                // validate version
                vc.validate(mData.statusCode, mData.headers);
                
            }
            
            // The base fragment shows the error view, whose button triggers
            // mBtnRetryOnClickListener.
            showErrorStatus(object, mAppFragment);
        }
    }
}
