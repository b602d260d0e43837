/*
 * Lets the user confirm a recharge by typing the card security code, then sends it and opens the
 * result screen. onCreateView reads the RechargeBean from the arguments, puts the customer's
 * favourite card into it when mHomeBean has one, and fills the number, value and card labels.
 * Typing enables the confirm button only at the exact code length for the card brand.
 * executeAction copies the code into the bean's card, starts the request through AppHttpFacade
 * with the inner RechargeHttpListener, and shows a progress dialog that the listener dismisses. A
 * layout listener and a self-reposting Runnable on a shared Handler show a security panel while
 * the soft keyboard is open.
 */
package br.com.bellalio.recarga.tim.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;
import br.com.bellalio.android.framework.async.http.facade.AsyncHttpFacade;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.log.LogUtil;
import br.com.bellalio.recarga.tim.activity.CreditCardActivity;
import br.com.bellalio.recarga.tim.activity.RechargeResultActivity;
import br.com.bellalio.recarga.tim.bean.CreditCardBean;
import br.com.bellalio.recarga.tim.bean.RechargeBean;
import br.com.bellalio.recarga.tim.bean.RechargeResultBean;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.error.DialogErrorHandler;
import br.com.bellalio.recarga.tim.error.ErrorHandlerClickListener;
import br.com.bellalio.recarga.tim.fragment.api.BaseFragment;
import br.com.bellalio.recarga.tim.helper.AnalyticsHelper;
import br.com.bellalio.recarga.tim.http.AppHttpFacade;
import br.com.bellalio.recarga.tim.util.DialogUtils;
import br.com.bellalio.recarga.tim.util.UIFormatterUtils;
import br.com.bellalio.recarga.tim.util.Util;

import java.util.List;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms a recharge, asking for the security code of the selected credit card.
 */
public class ConfirmRechargeFragment extends BaseFragment implements TextWatcher {

    private static final String TAG = "ConfirmRechargeFragment";
    private TextView mTextNumberInfo;
    private TextView mTextCardLabel;
    private TextView mTextValueRecharge;
    private EditText mTextCVV;
    private Button mBtnConfirm;
    private View mBtnChangeCard;
    private ImageView mImageCardBrand;

    private RechargeBean mRechargeBean;
    private View mView;

    private ProgressDialog progressDialog;

    /**
     * Filled only through RechargeHttpListener.setTask; the progress dialog's cancel listener
     * reads it to cancel the running request.
     */
    private AsyncTask<HttpRequestBase, Void, HttpData> myTask;

    /**
     * Left null when the customer has no credit card; the change-card button is hidden in that
     * case, so its click handler never reads it then.
     */
    protected List<CreditCardBean> creditCardList;
    private View mViewSecurity;
    private Handler handler = new Handler();
    private boolean isKeyboardVisible;

    /**
     * While the keyboard flag is true, this re-posts itself every 300 ms and keeps the panel
     * visible. The first run that sees false hides the panel and stops the loop.
     */
    public Runnable viewSecuritVisible = new Runnable() {
        @Override
        public void run() {

            if (isKeyboardVisible) {
                handler.postDelayed(this, 300);
                mViewSecurity.setVisibility(View.VISIBLE);
            } else {
                mViewSecurity.setVisibility(View.GONE);
            }

        }
    };

    // Retries the recharge from the error dialog
    ErrorHandlerClickListener mErrorHandlerClickListener = new ErrorHandlerClickListener() {
        @Override
        public void onButtonClick() {
            executeAction();
        }
    };

    /**
     * Creates a new instance of this fragment
     */
    public static ConfirmRechargeFragment newInstance() {
        return new ConfirmRechargeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.pushOpenScreenEvent(mActivity, "Confirmacao-De-Recarga");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.recargamulti_fragment_recharge_confirm, container, false);

        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getView().getWindowVisibleDisplayFrame(r);
                // Height of the root view minus the visible frame; for example a root of 1920 with
                // a frame from top 0 to bottom 1200 gives 720.
                int heightDiff = getView().getRootView().getHeight() - (r.bottom - r.top);
                // True only when that gap is more than 100 px, so the 720 above gives true.
                isKeyboardVisible = heightDiff > 100;
                // Runs on every layout pass, so the panel state follows keyboard changes without
                // any other trigger.
                handler.post(viewSecuritVisible);
            }
        });

        loadComponents();

        if (getArguments() != null && getArguments().containsKey(Constants.RECHARGE_BEAN)) {
            this.mRechargeBean = (RechargeBean) getArguments().getSerializable(Constants.RECHARGE_BEAN);
        }

        // With no saved card, the card already in the argument bean is the one shown and charged,
        // and the user cannot change it here.
        if (mHomeBean.customer.creditCard == null) {
            mBtnChangeCard.setVisibility(View.GONE);
        } else {
            final CreditCardBean creditCard = mHomeBean.customer.getCreditCardFavorito();
            creditCardList = mHomeBean.customer.creditCardList;
            // Overwrites whatever card the argument bean held, so the favourite card is
            // preselected each time the view is created.
            mRechargeBean.customer.creditCard = creditCard;
        }
        mTextNumberInfo.setText(UIFormatterUtils.getMsisdnFormatted(mRechargeBean.msisdn));
        mTextCVV.addTextChangedListener(this);

        // Also writes the card back into the bean, setting the brand image and the masked digits
        // together.
        updateTextCardLabel(mRechargeBean.customer.creditCard);

        mTextValueRecharge.setText(UIFormatterUtils.formatCurrency(mRechargeBean.value, "", "#,##0.00"));

        mTextCVV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Go action sends, and only at the valid code length; returning false
                // lets the keyboard keep its default handling.
                if(actionId == EditorInfo.IME_ACTION_GO) {
                    if(enableConfirmButton()) {
                        executeAction();
                    }
                }
                return false;
            }
        });

        return mView;
    }

    /**
     * Load components from layout
     */
    private void loadComponents() {
        mViewSecurity = mView.findViewById(R.id.fragCreditCard_textSecurity);
        mTextNumberInfo = (TextView) mView.findViewById(R.id.fragConfirmRecharge_textNumberInfo);
        mTextCardLabel = (TextView) mView.findViewById(R.id.fragConfirmRecharge_textCardLabel);
        mTextCVV = (EditText) mView.findViewById(R.id.fragConfirmRecharge_cvvEditText);
        mTextValueRecharge = (TextView) mView.findViewById(R.id.fragConfirmRecharge_valueRechargeInfo);
        mBtnConfirm = (Button) mView.findViewById(R.id.fragConfirmRecharge_btnConfirm);
        mBtnChangeCard = mView.findViewById(R.id.fragConfirmRecharge_btnChangeCard);
        mImageCardBrand = (ImageView) mView.findViewById(R.id.fragConfirmRecharge_imgBrand);

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeAction();
            }
        });

        mBtnChangeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String adicionarCartao = getString(R.string.text_add_card);
                int size = creditCardList.size();
                // Makes room for an add-card entry only below three cards. With 2 cards the array
                // has 3 slots and the last is add-card; with 3 it has 3 and none.
                if (size < 3) size++;
                final String[] creditCardListNames = new String[size];

                // Names are filled in list order, so a dialog index below the list size maps
                // straight back to creditCardList.
                for (int i = 0; i < creditCardList.size(); i++) {
                    CreditCardBean creditCard = creditCardList.get(i);
                    String creditCardName = String.format("%s - %s", creditCard.getFlagName(), creditCard.lastNumbers);
                    creditCardListNames[i] = creditCardName;
                }

                if (creditCardList.size() < 3) {
                    creditCardListNames[creditCardList.size()] = adicionarCartao;
                }

                // Exibe a caixa de dialogo para selecao do cartao de credito
                DialogUtils.showAlertDialogWithList(mActivity,
                        getString(R.string.recargaMulti_cartao_de_credito_label),
                        creditCardListNames,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {

                                String creditCardName = creditCardListNames[which];
                                // The choice is recognised as add-card by comparing its text,
                                // ignoring case, with the add-card string.
                                if (adicionarCartao.equalsIgnoreCase(creditCardName)) {
                                    Intent mIntent = new Intent(mActivity, CreditCardActivity.class);
                                    mIntent.putExtra(Constants.RECHARGE_BEAN, mRechargeBean);
                                    mIntent.putExtra("requestCode", Constants.REQUEST_CODE_ADD_CREDIT_CARD);
                                    // The extra says add-card, but the request code is
                                    // REQUEST_CODE_CONFIRM_RECHARGE; onActivityResult checks that
                                    // code to take the new card.
                                    startActivityForResult(mIntent, Constants.REQUEST_CODE_CONFIRM_RECHARGE);
                                } else {
                                    updateTextCardLabel(creditCardList.get(which));
                                }
                            }
                        });
            }
        });
    }

    private void updateTextCardLabel(CreditCardBean creditCard) {
        String bullets = "\u2022\u2022\u2022\u2022 ";
        mTextCardLabel.setText(bullets + creditCard.lastNumbers);
        String cardBrand = creditCard.flag;
        // Brands are tested in order Amex, Visa, Master and the first constant that contains the
        // flag wins; an unmatched flag gets the placeholder. The tag records which drawable id is
        // shown.
        if (Constants.CREDIT_CARD_KEY_AMEX.contains(cardBrand)) {
            mImageCardBrand.setImageResource(R.drawable.recargamulti_flag_amex);
            mImageCardBrand.setTag(R.drawable.recargamulti_flag_amex);
        } else if (Constants.CREDIT_CARD_KEY_VISA.contains(cardBrand)) {
            mImageCardBrand.setImageResource(R.drawable.recargamulti_flag_visa);
            mImageCardBrand.setTag(R.drawable.recargamulti_flag_visa);
        } else if (Constants.CREDIT_CARD_KEY_MASTER.contains(cardBrand)) {
            mImageCardBrand.setImageResource(R.drawable.recargamulti_flag_mastercard);
            mImageCardBrand.setTag(R.drawable.recargamulti_flag_mastercard);
        } else {
            mImageCardBrand.setImageResource(R.drawable.recargamulti_flag_placeholder);
            mImageCardBrand.setTag(R.drawable.recargamulti_flag_placeholder);
        }
        // Makes the labelled card the one the recharge will charge; executeAction later writes the
        // typed code into this same object.
        mRechargeBean.customer.creditCard = creditCard;
    }

    /**
     * Execute perform recharge action
     */
    public void executeAction() {

        final String valueRecharge = mTextValueRecharge.getText().toString();
        // The label takes the value text exactly as displayed, with the currency formatting from
        // onCreateView.
        analyticsHelper.sendEvent("Confirmacao-De-Recarga",
                "Sucess",
                "Finalizar-Recarga-" + valueRecharge);

        // The code must be set before the request is built, since the bean goes to performRecharge
        // right after.
        mRechargeBean.customer.creditCard.cvv = mTextCVV.getText().toString();
        AppHttpFacade appHttpFacade = new AppHttpFacade(new RechargeHttpListener(mActivity, mErrorHandlerClickListener), mActivity);
        appHttpFacade.performRecharge(mRechargeBean);

        // Indeterminate and not cancelable, so the back key does not close it; if it is cancelled,
        // the listener stops the stored task when it is still running.
        progressDialog = ProgressDialog.show(mActivity,
                "",
                getString(R.string.recargaMulti_confirmRecharge_msg_dialogPerformRecharge),
                true,
                false,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (myTask != null && !myTask.isCancelled()) {
                            myTask.cancel(true);
                        }
                    }
                });
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Re-checked on every change, so deleting a digit disables the button again.
        mBtnConfirm.setEnabled(enableConfirmButton());
    }

    private boolean enableConfirmButton() {
        // The default length comes from CVV_DIGITS; a card whose brand name matches the Amex
        // label, ignoring case, needs CVV2_DIGITS instead.
        int cvvSize = Constants.CVV_DIGITS;
        if (mRechargeBean.customer.creditCard.getFlagName().equalsIgnoreCase(Constants.CREDIT_CARD_LABEL_AMEX))
            cvvSize = Constants.CVV2_DIGITS;
        // Needs an exact match, so both a shorter and a longer entry keep the button disabled.
        return (mTextCVV.getText().length() == cvvSize);
    }

    @Override
    public void onDestroy() {
        // Also called from onDetach; after the first dismiss the dialog is not showing, so the
        // second call does nothing.
        removeDialog();
        // Ends the security panel's loop, which re-posts itself while the keyboard flag is true.
        handler.removeCallbacks(viewSecuritVisible);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        removeDialog();
        super.onDetach();
    }

    public void removeDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Handles the response of the recharge request
     */
    private class RechargeHttpListener extends DialogErrorHandler implements SimpleHttpResponseStatusListener {

        public RechargeHttpListener(Activity activity, ErrorHandlerClickListener errorHandlerClickListener) {
            super(activity, errorHandlerClickListener);
        }

        @Override
        public void onSuccess(final Object object) {
            // The token check runs on the raw response before it is parsed.
            Util.checkUserToken(mActivity, object);

            progressDialog.dismiss();
            RechargeResultBean rechargeResultBean = null;
            HttpData httpData = (HttpData) object;
            if (httpData != null) {
                try {
                    if (httpData.data != null) {
                        // A missing body or a parse failure leaves the result bean null, and the
                        // success screen still opens with null.
                        rechargeResultBean = new RechargeResultBean(new JSONObject(httpData.data));
                    }
                } catch (JSONException e) {
                    LogUtil.error(TAG, "Erro ao fazer parser do objeto de resposta. " + e.toString());
                }
            }
            RechargeResultActivity.start(mActivity, mHomeBean, mRechargeBean, Constants.RECHARGE_RESULT_SUCCESS, rechargeResultBean);
        }

        @Override
        public void onGenericError(final Object object) {
            progressDialog.dismiss();
            // Here the dialog is dismissed before the token check, the reverse of onSuccess.
            Util.checkUserToken(mActivity, object);

            RechargeResultBean rechargeResultBean = null;

            HttpData httpData = (HttpData) object;
            if (httpData != null) {
                // Only a connection failure goes to the base error dialog, whose button retries
                // through executeAction; every other error opens the result screen in error mode.
                if (httpData.statusCode == AsyncHttpFacade.HTTP_CONECTION_OUT) {
                    super.onGenericError(object);
                } else {

                    try {
                        if (httpData.data != null) {
                            // The error body is parsed the same way as a success body, so the
                            // result screen can show the server's message; if parsing fails it
                            // gets null.
                            rechargeResultBean = new RechargeResultBean(new JSONObject(httpData.data));
                        }
                    } catch (JSONException e) {
                        LogUtil.error(TAG, "Erro ao recuperar a mensagem de erro.");
                    }
                    RechargeResultActivity.start(mActivity, mHomeBean, mRechargeBean, Constants.RECHARGE_RESULT_ERROR, rechargeResultBean);
                }
            } else {
                RechargeResultActivity.start(mActivity, mHomeBean, mRechargeBean, Constants.RECHARGE_RESULT_ERROR, rechargeResultBean);
            }

        }

        @Override
        public void setTask(final AsyncTask<HttpRequestBase, Void, HttpData> task) {
            // Lets the progress dialog's cancel listener reach the request that the facade
            // started.
            myTask = task;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code used at startActivityForResult and the card screen's success
        // result code must match; otherwise the current card is kept.
        if (requestCode == Constants.REQUEST_CODE_CONFIRM_RECHARGE && resultCode == Constants.CREDIT_CARD_RESULT_SUCCESS) {
            if (data.hasExtra(Constants.CREDIT_CARD_BEAN)) {
                final CreditCardBean creditCard = (CreditCardBean) data.getSerializableExtra(Constants.CREDIT_CARD_BEAN);
                if (creditCard != null) {
                    // updateTextCardLabel sets the same bean field again, so the label, image and
                    // charged card stay in step.
                    mRechargeBean.customer.creditCard = creditCard;
                    updateTextCardLabel(creditCard);
                }
            }
        }
    }
}
