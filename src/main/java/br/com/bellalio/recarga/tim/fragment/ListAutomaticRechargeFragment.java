/*
 * Shows the customer's automatic recharge and lets the user cancel it. onCreateView wires the
 * views and, when the home data has a customer with a name, executeAction asks AppHttpFacade for
 * the recharge of that customer's msisdn. AutomaticRechargeListener parses the first entry of the
 * response into automaticRecharge and fills the card through ensureUi, or shows the empty view.
 * The delete menu item asks for confirmation, sends the cancel request and, on success, reloads
 * with executeAction. The inner listener classes share the fragment's views, automaticRecharge,
 * progressDialog and myTask.
 */
package br.com.bellalio.recarga.tim.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.log.LogUtil;
import br.com.bellalio.recarga.tim.bean.MessageBean;
import br.com.bellalio.recarga.tim.bean.ScheduledRechargeBean;
import br.com.bellalio.recarga.tim.error.DefaultErrorHandler;
import br.com.bellalio.recarga.tim.error.DialogErrorHandler;
import br.com.bellalio.recarga.tim.error.ErrorHandlerClickListener;
import br.com.bellalio.recarga.tim.fragment.api.AppFragment;
import br.com.bellalio.recarga.tim.fragment.api.BaseFragment;
import br.com.bellalio.recarga.tim.helper.AnalyticsHelper;
import br.com.bellalio.recarga.tim.helper.StringHelper;
import br.com.bellalio.recarga.tim.http.AppHttpFacade;
import br.com.bellalio.recarga.tim.util.DialogUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAutomaticRechargeFragment extends BaseFragment{

	private static final String TAG = "HistoryFragment";
	/**
	 * Holds the task passed to AutomaticRechargeListener.setTask; onDestroy and the cancel action
	 * of the removal progress dialog both cancel it.
	 */
	private AsyncTask<HttpRequestBase, Void, HttpData> myTask;
	private View.OnClickListener mBtnRetryOnClickListener;
    private AppFragment mAppFragment;
    private View mView;
    
    private View contentView, emptyContentView;
    private ImageView imageViewRechargeIcon;
    private TextView textViewValue;
    private TextView textViewMsisdn;
    private TextView textViewInfo;
    private TextView textViewError;
    private ProgressDialog progressDialog;
    
    /**
     * Null until a load returns at least one entry, and reset to null at the start of each parse;
     * while null, the delete action shows the empty-recharge dialog instead of asking for
     * confirmation.
     */
    private ScheduledRechargeBean automaticRecharge;

    /**
	 * Create new fragment
	 */
    public static ListAutomaticRechargeFragment newInstance(Bundle bundle) {
    	ListAutomaticRechargeFragment fragment = new ListAutomaticRechargeFragment();
        fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_list_automatic_recharge, container, false);
		
		setHasOptionsMenu(true);
		
		loadComponents();

		// Built after loadComponents because it needs contentView and the retry listener created
		// there; the retry button re-runs executeAction.
		mAppFragment = new AppFragment(mActivity, mView, contentView);
       	mAppFragment.showProgressView();
       	mAppFragment.setErrorButtonOnClickListener(mBtnRetryOnClickListener);
       	
       	// executeAction reads mHomeBean.customer.msisdn, so with no customer, or a customer whose
       	// name is null or empty, the progress is hidden, the empty view is shown and no request is
       	// sent.
       	if (mHomeBean.customer == null || TextUtils.isEmpty(mHomeBean.customer.name)) {
           	mAppFragment.hideProgressView();
			contentView.setVisibility(View.GONE);
           	emptyContentView.setVisibility(View.VISIBLE);
		} else { 
			
			executeAction();
		}
		
    	AnalyticsHelper.pushOpenScreenEvent(mActivity, "Minhas-Recargas-Automaticas");

		return mView;
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater ) {
	    super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_delete, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == R.id.action_delete) {
			
			if (automaticRecharge != null) {
				
				analyticsHelper.sendEventSuccess("Minhas-Recargas-Automaticas", "Excluir");
				
				// The modality is lowercased and appended directly after the resource text in both
				// the title and the message, and the message ends with a question mark.
				String title = String.format(
						"%s%s", 
						mActivity.getString(R.string.dialog_title_cancel_recharge),
						automaticRecharge.modality.toLowerCase());
				
				String message = String.format(
						"%s%s?", 
						mActivity.getString(R.string.dialog_message_cancel_recharge),
						automaticRecharge.modality.toLowerCase());
				
				
				// The listener passed here starts executeActionToExcludeRecharge.
				DialogUtils.showAlertDialogWithTwoButtons(mActivity, title, message,
						mActivity.getString(R.string.recargaMulti_button_yes),
						mActivity.getString(R.string.recargaMulti_button_no),
						new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								executeActionToExcludeRecharge();
							}
						});
				
			} else {
				
				DialogUtils.showSimpleDialog(
						mActivity, 
						mActivity.getString(R.string.recargaMulti_automaticRecharge_empty));
			}
		}
		
		// The super result is returned for every item, including action_delete.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Starts the cancel request for automaticRecharge, then shows a cancelable progress dialog
	 * that ExcludeScheduleRechargeHttpListener dismisses on success or error; cancelling the
	 * dialog cancels the task in myTask if it is not already cancelled.
	 */
	private void executeActionToExcludeRecharge() {
		
		AppHttpFacade appHttpFacade = new AppHttpFacade(new ExcludeScheduleRechargeHttpListener(mActivity, mErrorHandlerClickListener), mActivity);
		appHttpFacade.cancelAutomaticRecharge(automaticRecharge);
		
		progressDialog = ProgressDialog.show(mActivity, "", getString(R.string.dialog_message_removing_recharge), true, true, new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				if(myTask != null && !myTask.isCancelled()) {
					myTask.cancel(true);
				}
			}
		});
	}
	
	/**
	 * On success it dismisses the progress dialog and reloads the recharge through executeAction;
	 * on error it dismisses the dialog and lets DialogErrorHandler report the error with
	 * mErrorHandlerClickListener.
	 */
	private class ExcludeScheduleRechargeHttpListener extends DialogErrorHandler implements SimpleHttpResponseStatusListener {
		
		public ExcludeScheduleRechargeHttpListener(Activity activity, ErrorHandlerClickListener errorHandlerClickListener) {
			super(activity, errorHandlerClickListener);
		}

		@Override
		public void onSuccess(Object responseData) {
			progressDialog.dismiss();
			executeAction();
		}
		
		@Override
		public void onGenericError(Object responseData) {
			progressDialog.dismiss();
			super.onGenericError(responseData);
		}
	}
	
	/**
	 * Given to the error handler of the cancel request; its button click repeats
	 * executeActionToExcludeRecharge, which also shows a new progress dialog.
	 */
	ErrorHandlerClickListener mErrorHandlerClickListener = new ErrorHandlerClickListener() {

		@Override
		public void onButtonClick() {
			executeActionToExcludeRecharge();			
		}
	};

	/**
	 * Must run after mView is inflated, since every lookup goes through mView; it also creates the
	 * retry listener that onCreateView hands to AppFragment.
	 */
	private void loadComponents() {
		
    	mBtnRetryOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	executeAction();
            }
        };
        
        contentView = mView.findViewById(R.id.content_view);
        emptyContentView = mView.findViewById(R.id.view_empty);
        imageViewRechargeIcon = (ImageView) mView.findViewById(R.id.image_modality);
        textViewValue = (TextView) mView.findViewById(R.id.text_value);
        textViewMsisdn= (TextView) mView.findViewById(R.id.text_msisdn);
        textViewInfo =  (TextView) mView.findViewById(R.id.text_info_modality);
        textViewError = (TextView) mView.findViewById(R.id.text_view_error);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void ensureUi(){
		
		// A trailing separator followed by one or two zeros is dropped: "20.00" becomes "R$20" and
		// "20,0" becomes "R$20", while "20,50" stays "R$20,50" and "20.05" stays "R$20.05".
		String value = String.format("R$%s", automaticRecharge.value.replaceAll("[.,]00?$", ""));
		String msisdn = StringHelper.getReceiverMsisdnFromString(automaticRecharge.msisdn);
		// info stays empty when monthLimit is null and the modality is not PROGRAMADA.
		String info = "";
		if (automaticRecharge.monthLimit != null) {
			info = String.format("Refil para saldo de R$%s", automaticRecharge.balanceLevel);
		}
		
		Drawable imgDrawable = mActivity.getResources().getDrawable(R.drawable.ic_recarga_refil);
		
		// PROGRAMADA, matched in any letter case, replaces both the refill text and the refill
		// icon with the scheduled-day text and its own icon.
		if (automaticRecharge.modality.equalsIgnoreCase("PROGRAMADA")) {
			info = String.format("Programada para o dia %s", automaticRecharge.scheduledDay);
			imgDrawable = mActivity.getResources().getDrawable(R.drawable.ic_recarga_programada);
		}
		
		textViewValue.setText(value);
		textViewMsisdn.setText(msisdn);
		textViewInfo.setText(info);
		imageViewRechargeIcon.setImageDrawable(imgDrawable);

	}
	
	/**
	 * Each call builds a new facade and listener; it runs at start, from the retry button and
	 * after a cancellation succeeds.
	 */
	public void executeAction() {
		
		AppHttpFacade appHttpFacade = new AppHttpFacade(new AutomaticRechargeListener(), mActivity);
		appHttpFacade.getAutomaticRecharge(mHomeBean.customer.msisdn);
	}
	
	private void contentRequest() {
		if (mAppFragment != null) {
			mAppFragment.showProgressView();
		}
		AppHttpFacade appHttpFacade = new AppHttpFacade(new AutomaticRechargeListener(), mActivity);
        appHttpFacade.loadHomeData();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        if(myTask != null){
            myTask.cancel(true);
        }
    }
	
	/**
	 * Listener for the automatic recharge request
	 */
	@SuppressLint("NewApi")
	public class AutomaticRechargeListener extends DefaultErrorHandler implements SimpleHttpResponseStatusListener {

		@Override
		public void setTask(AsyncTask<HttpRequestBase, Void, HttpData> asyncTask) {
			myTask = asyncTask;
		}
		
		
		@SuppressLint("NewApi")
		@Override
		public void onSuccess(Object responseData) {
			
			// When responseData is null nothing changes, so the progress view stays up.
			if (responseData != null) {
				
				mAppFragment.hideProgressView();
				contentView.setVisibility(View.VISIBLE);
				emptyContentView.setVisibility(View.GONE);
				
				Gson gson = new Gson();
				HttpData httpData = HttpData.validateAndLoad(responseData);
				
				// With empty data or an empty "objetos" array there is no automatic recharge:
				// automaticRecharge is cleared and the empty view is shown.
				automaticRecharge = null;
				if (!TextUtils.isEmpty(httpData.data)) {

					// Line feeds are removed from the body before it is parsed.
					String data = httpData.data.replaceAll("\\n", "");
					
					JsonParser parser = new JsonParser();
					
					// Only the first element of "objetos" is used.
					JsonArray objetos = parser.parse(data).getAsJsonObject().get("objetos").getAsJsonArray();
					
					if (objetos.size() > 0) {
						automaticRecharge = gson.fromJson(objetos.get(0), ScheduledRechargeBean.class);
						ensureUi();
					}
				}
				// Still null both when data is empty and when objetos has no entries; the content
				// view shown above is then hidden again.
				if (automaticRecharge == null) {
					contentView.setVisibility(View.GONE);
					emptyContentView.setVisibility(View.VISIBLE);
				}
			}
		}
		
		/**
		 * Shows the empty view and, when the response carries a body, puts the text of the
		 * MessageBean parsed from it into textViewError; a body that is not valid JSON is only
		 * logged and the error text is left as it was.
		 */
		public void onGenericError(Object responseData) {
			
			mAppFragment.hideProgressView();
			contentView.setVisibility(View.GONE);
			emptyContentView.setVisibility(View.VISIBLE);
			
			// responseData is cast to HttpData, so this handler expects that type or null.
			HttpData httpData = (HttpData) responseData;
			if (httpData != null && httpData.data != null) {

				try {
					MessageBean messageBean = new MessageBean(new JSONObject(httpData.data));

					textViewError.setText(messageBean.text);

				} catch (JSONException e) {
					LogUtil.error(TAG, "Erro ao recuperar a mensagem de erro.");
				}
			}
		}
	}

}
