/*
 * Shows the outcome of a recharge. onCreate reads the recharge bean, the result bean and an int
 * result code from the fragment arguments, and onCreateView picks success or error styling from
 * that code. Both paths then call setMessages, which replaces the default texts with the server's
 * HTML messages and reveals the info and detail views only when those strings are non-empty. The
 * stored card-result preference is removed each time the view is built, and the home button
 * returns to HomeActivity.
 */
package br.com.bellalio.recarga.tim.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.android.framework.util.DialogUtil;
import br.com.bellalio.preferences.PreferencesUtils;
import br.com.bellalio.recarga.tim.activity.HomeActivity;
import br.com.bellalio.recarga.tim.bean.RechargeBean;
import br.com.bellalio.recarga.tim.bean.RechargeResultBean;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.helper.AnalyticsHelper;
import br.com.bellalio.recarga.tim.util.DialogUtils;
import br.com.bellalio.versioncontrol.fragment.api.BaseFragment;

/**
 * Screen that shows to the customer the result's data of recharge.
 * 
 */
public class RechargeResultFragment extends BaseFragment {
	// Constants.
	@SuppressWarnings("unused")
	private static final String TAG = "RechargeResultFragment";

	// Fields.
	private View mView;
	private RechargeBean mRechargeBean;
	private RechargeResultBean mRechargeResultBean;
	private TextView mTextResultMessage;
	private TextView mTextResultMessageDetail;
	private TextView mTextResultInfo;
	private ImageView mImgResult;
	private View mResultBg;
	private View mViewSeparator;
	private Button mBtnGoHome;
	/**
	 * Stays 0 when the arguments lack "rechargeResult". Any value other than
	 * Constants.RECHARGE_RESULT_SUCCESS leads to the error screen.
	 */
	private int mResult;
	private TextView mTextReceipt;
	protected AnalyticsHelper analyticsHelper;
	/**
	 * Kept in a field so the dialog's own button listener can dismiss it.
	 */
	private AlertDialog mAlertDialog;

	// Initiate a new fragment with a bundle of arguments (arguments that the
	// screen need).
	public static RechargeResultFragment newInstance(Bundle bundle) {
		RechargeResultFragment rechargeResultFragment = new RechargeResultFragment();
		rechargeResultFragment.setArguments(bundle);
		return rechargeResultFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initiate fragment objects.
		if (getArguments() != null) {
			// Each key is optional: a missing key leaves its field null, or 0 for mResult, and the
			// screen falls back to the layout texts.
			if (getArguments().containsKey(Constants.RECHARGE_BEAN))
				mRechargeBean = (RechargeBean) getArguments().getSerializable(Constants.RECHARGE_BEAN);

			if (getArguments().containsKey(Constants.RECHARGE_RESULT_BEAN)) {
				mRechargeResultBean = (RechargeResultBean) getArguments()
						.getSerializable(Constants.RECHARGE_RESULT_BEAN);
			}

			if (getArguments().containsKey("rechargeResult"))
				mResult = getArguments().getInt("rechargeResult");
		}
		analyticsHelper = new AnalyticsHelper(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the RechargeResultFragment layout.
		mView = inflater.inflate(R.layout.recargamulti_fragment_recharge_result, container, false);
		// Loads all the view components.
		loadViewComponents();
		// Loads all the view listeners.
		loadListeners();
		// Removes the temporary credit card from the local storage.
		PreferencesUtils.removePreference(mActivity, R.string.prefKey_cardResult);
		// Verifies if the transation was executed with success.
		if (mResult == Constants.RECHARGE_RESULT_SUCCESS)
			showSuccess();
		else
			showError();
		return mView;
	}

	/**
	 * Loads the view components.
	 */
	public void loadViewComponents() {
		mResultBg = mView.findViewById(R.id.fragRechargeResult_resultBg);
		mViewSeparator = mView.findViewById(R.id.fragRechargeResult_viewSeparator);
		mImgResult = (ImageView) mView.findViewById(R.id.fragRechargeResult_resultImg);
		mTextResultMessage = (TextView) mView.findViewById(R.id.fragRechargeResult_resultTextMessage);
		mTextResultMessageDetail = (TextView) mView.findViewById(R.id.fragRechargeResult_resultTextMessageDetail);
		mTextResultInfo = (TextView) mView.findViewById(R.id.fragRechargeResult_resultTextInfo);
		mTextReceipt = (TextView) mView.findViewById(R.id.fragRechargeResult_textReceipt);
		mBtnGoHome = (Button) mView.findViewById(R.id.fragRechargeResult_btnGoHome);
	}

	/**
	 * Loads the view listeners.
	 */
	public void loadListeners() {
		// Go home button.
		mBtnGoHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
	}

	/**
	 * Shows the success of transaction.
	 */
	public void showSuccess() {
		// The success path keeps the layout's message text unless the server sends one.
		mResultBg.setBackgroundResource(R.drawable.recargamulti_shape_success);
		mImgResult.setImageResource(R.drawable.recargamulti_icon_success);
		setMessages();
		// Sends the event to the google analytics.
		AnalyticsHelper.pushOpenScreenEvent(mActivity, "Recarga-Solicitada-Com-Sucesso");
	}

	/**
	 * Shows the error of transaction.
	 */
	public void showError() {
		mResultBg.setBackgroundResource(R.drawable.recargamulti_shape_error);
		mImgResult.setImageResource(R.drawable.recargamulti_icon_error);
		// Sets the error text first so that setMessages can still replace it with a server
		// message.
		mTextResultMessage.setText(R.string.recargaMulti_rechargeResult_resume_result_error);
		setMessages();
	}

	
	/**
	 * Sets the texts of messages from the server.
	 */
	private void setMessages() {
		// With no result bean or no message, the texts and visibilities stay exactly as set so
		// far.
		if (mRechargeResultBean != null && mRechargeResultBean.message != null) {
			if (!TextUtils.isEmpty(mRechargeResultBean.message.message)) {
				// Server text is rendered as HTML, so markup in it shows as formatting.
				mTextResultMessage.setText(Html.fromHtml(mRechargeResultBean.message.message));
			}
			if (!TextUtils.isEmpty(mRechargeResultBean.message.infoMessage)) {
				mTextResultInfo.setText(Html.fromHtml(mRechargeResultBean.message.infoMessage));
				mTextResultInfo.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(mRechargeResultBean.message.detailMessage)) {
				mTextResultMessageDetail.setText(Html.fromHtml(mRechargeResultBean.message.detailMessage));
				mTextResultMessageDetail.setVisibility(View.VISIBLE);
				// The separator appears only together with the detail message.
				mViewSeparator.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * Shows a Dialog.
	 */
	public void showDialog() {
		// Opens only when detailMessage is non-null. infoMessage may still be null.
		if (mRechargeResultBean != null && mRechargeResultBean.message != null
				&& mRechargeResultBean.message.detailMessage != null) {
			mAlertDialog = DialogUtil.showAlertDialog(mActivity, mRechargeResultBean.message.infoMessage,
					mRechargeResultBean.message.detailMessage, getString(R.string.recargaMulti_button_correct), true,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mAlertDialog.dismiss();
						}
					});
			// Customizes the dialog.
			DialogUtils.customizeDialog(mActivity, mAlertDialog);
		}
	}

	/**
	 * Starts the HomeActivity, clearing the activities above it.
	 */
	public void goHome() {
		Intent intent = new Intent(mActivity, HomeActivity.class);
		// CLEAR_TOP finishes the activities above an existing HomeActivity in the task instead of
		// stacking a new one on top of this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(intent);
	}

	@Override
	public void onStart() {
		// Adds nothing beyond the superclass behaviour.
		super.onStart();
	}
}
