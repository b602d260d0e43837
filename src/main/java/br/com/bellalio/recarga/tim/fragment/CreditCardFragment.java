package br.com.bellalio.recarga.tim.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.android.framework.util.DialogUtil;
import br.com.bellalio.log.LogUtil;
import br.com.bellalio.recarga.tim.activity.ConfirmRechargeActivity;
import br.com.bellalio.recarga.tim.activity.api.BaseActivity;
import br.com.bellalio.recarga.tim.bean.CreditCardBean;
import br.com.bellalio.recarga.tim.bean.RechargeBean;
import br.com.bellalio.recarga.tim.bean.eldorado.CardResultBean;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.error.DialogErrorHandler;
import br.com.bellalio.recarga.tim.error.ErrorHandlerClickListener;
import br.com.bellalio.recarga.tim.filter.FilterCreditCard;
import br.com.bellalio.recarga.tim.fragment.api.BaseFragment;
import br.com.bellalio.recarga.tim.helper.AnalyticsHelper;
import br.com.bellalio.recarga.tim.http.AppHttpFacade;
import br.com.bellalio.recarga.tim.util.DialogUtils;
import br.com.bellalio.recarga.tim.util.Util;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Calendar;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is a TextWatcher so that each field's own watcher can forward to it; of the three
 * callbacks, only onTextChanged does work, re-evaluating whether the confirm button is enabled.
 */
public class CreditCardFragment extends BaseFragment implements TextWatcher {

    private static final String TAG = "CreditCardFragment";
    private EditText mTextCardNumber;
    private EditText mTextMonth;
    private EditText mTextYear;
    private Button mBtnConfirm;
    private ImageView mImageCardBrand;
    /**
     * Created by each execute*Action call and dismissed by whichever listener handles the final
     * response; in the add flow it stays open across both requests, because the first listener
     * does not dismiss it before starting the second.
     */
    private ProgressDialog progressDialog;
    private View mBtnReadCard;
    /**
     * In exclude mode this is the card passed in the arguments; in add mode addCreditCard replaces
     * it with a new bean built from the fields, and the listeners then write the token into it.
     */
    private CreditCardBean mCreditCard;
    /**
     * Set through setTask by whichever HTTP listener is active, so the progress dialog's cancel
     * listener can stop the request in flight.
     */
    private AsyncTask<HttpRequestBase, Void, HttpData> myTask;
    private RechargeBean mRechargeBean;
    private LinearLayout mViewValidade;
    private LinearLayout mTextInfoAddCreditCardView;
    private View mViewSecurity;
    /**
     * Chooses the mode: equal to REQUEST_CODE_EXCLUDE_CREDIT_CARD means removal, any other value
     * means adding; it also decides where the success listeners send the user.
     */
    private int mRequestCode;
    private String eventCategory;
    /**
     * Written by the global layout listener and read by viewSecuritVisible; both run on the main
     * thread, so no locking is involved.
     */
    private boolean isKeyboardVisible;
    private View mView;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; onDestroy
     * removes the security runnable from it.
     */
    private Handler handler = new Handler();
    private TextView mTextTip;
    private View mSeparator;

    /**
     * With the exclude request code, the bundle must carry the card under
     * CREDIT_CARD_TO_BE_EXCLUDED, because onCreateView reads mCreditCard without a null check in
     * that mode.
     */
    public static CreditCardFragment newInstance(Bundle bundle) {
        CreditCardFragment fragment = new CreditCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /** Obtém a Recarga selecionada pelo usuário **/
        if (getArguments() != null) {
            if (getArguments().containsKey(Constants.RECHARGE_BEAN)) {
                mRechargeBean = (RechargeBean) getArguments().getSerializable(Constants.RECHARGE_BEAN);
            }
            if (getArguments().containsKey(Constants.CREDIT_CARD_TO_BE_EXCLUDED)) {
                mCreditCard = (CreditCardBean) getArguments().getSerializable(Constants.CREDIT_CARD_TO_BE_EXCLUDED);
            }
            if (getArguments().containsKey(Constants.CATEGORY_CREDIT_CARD)) {
                eventCategory = (String) getArguments().getSerializable(Constants.CATEGORY_CREDIT_CARD);
            }
            // Bundle.getInt returns 0 when the key is missing, and the same 0 stays when there are
            // no arguments at all; any value other than the exclude code gives the add layout.
            mRequestCode = getArguments().getInt("requestCode");
        }

        /** Google Analytics **/
        AnalyticsHelper.pushOpenScreenEvent(mActivity, "Cartao-De-Credito");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // INFLA A TELA
        mView = inflater.inflate(R.layout.recargamulti_fragment_credit_card, container, false);
        /** Label na ActionBar **/
        int actionBarTitle = R.string.recargaMulti_novo_cartao_de_credito_label;
        // The title is chosen by overrides: a recharge with a positive value replaces the default,
        // and the exclude request code wins over both.
        if (mRechargeBean != null && mRechargeBean.value > 0) {
            actionBarTitle = R.string.recargaMulti_nova_recarga_label;
        }
        if (mRequestCode == Constants.REQUEST_CODE_EXCLUDE_CREDIT_CARD) {
            actionBarTitle = R.string.recargaMulti_cartao_de_credito_label;
        }
        ((BaseActivity) mActivity).setTitle(actionBarTitle);
        // CAPTURA OS WIDGETS
        mImageCardBrand = (ImageView) mView.findViewById(R.id.fragCreditCard_imgBrand);
        mBtnConfirm = (Button) mView.findViewById(R.id.fragCreditCard_btnConfirmCard);
        mTextMonth = (EditText) mView.findViewById(R.id.fragCreditCard_edtCardMonth);
        mTextYear = (EditText) mView.findViewById(R.id.fragCreditCard_edtCardYear);
        mViewSecurity = mView.findViewById(R.id.fragCreditCard_textSecurity);
        mTextCardNumber = (EditText) mView.findViewById(R.id.fragCreditCard_edtCardNumber);
        mBtnReadCard = mView.findViewById(R.id.fragCreditCard_btnReadCard);
        mTextInfoAddCreditCardView = (LinearLayout) mView.findViewById(R.id.fragCreditCard_titleOutCardView);
        mViewValidade = (LinearLayout) mView.findViewById(R.id.fragCreditCard_validadeView);
        mTextTip = (TextView) mView.findViewById(R.id.fragCreditCard_tip);
        mSeparator = mView.findViewById(R.id.separator);

        // Runs on every layout pass and is never removed, so each resize, including the keyboard
        // opening or closing, recomputes the flag and posts viewSecuritVisible again.
        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // getView() returns mView here, because layout passes only happen after
                // onCreateView has returned it.
                getView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getView().getRootView().getHeight();
                int keypadHeight = screenHeight - (r.bottom - r.top);
                // keypadHeight is the root view height minus the visible window frame height. For
                // example, a root of 1920 px and a visible frame of 1850 px gives 70, which sets
                // the flag to false. Any difference above 100 px sets it to true.
                isKeyboardVisible = keypadHeight > 100;
                handler.post(viewSecuritVisible);
            }
        });
        // Only schedules the camera check; the reader button and tip are hidden later, once the
        // posted runnable runs.
        setupBtnReadCard();
        // ADD OS LISTENERS
        mTextCardNumber.setFilters(new InputFilter[]{new FilterCreditCard()});
        mTextCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mImageCardBrand.setVisibility(View.VISIBLE);
                // Spaces are removed first so a number shown in groups still matches the brand
                // patterns; the patterns are tried in the order ELO, Master, Amex, Visa, and the
                // first match wins.
                String mCardNumber = s.toString().replace(" ", "");
                if (mCardNumber.matches(Constants.REG_ELO)) {
                    // An ELO match shows the placeholder image, the same one used when no brand
                    // matches.
                    mImageCardBrand.setImageResource(R.drawable.recargamulti_flag_placeholder);
                    // The tag mirrors the drawable id, so other code can read which image is
                    // showing without comparing drawables.
                    mImageCardBrand.setTag(R.drawable.recargamulti_flag_placeholder);
                } else if (mCardNumber.matches(Constants.REG_MASTER)) {
                    mImageCardBrand.setImageResource(R.drawable.recargamulti_flag_mastercard);
                    mImageCardBrand.setTag(R.drawable.recargamulti_flag_mastercard);
                } else if (mCardNumber.matches(Constants.REG_AMEX)) {
                    mImageCardBrand.setImageResource(R.drawable.recargamulti_flag_amex);
                    mImageCardBrand.setTag(R.drawable.recargamulti_flag_amex);
                } else if (mCardNumber.matches(Constants.REG_VISA)) {
                    mImageCardBrand.setImageResource(R.drawable.recargamulti_flag_visa);
                    mImageCardBrand.setTag(R.drawable.recargamulti_flag_visa);
                } else {
                    mImageCardBrand.setImageResource(R.drawable.recargamulti_flag_placeholder);
                    mImageCardBrand.setTag(R.drawable.recargamulti_flag_placeholder);
                }
                // Forwarding last means the confirm button is re-evaluated after the brand icon is
                // updated.
                CreditCardFragment.this.onTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                CreditCardFragment.this.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                CreditCardFragment.this.afterTextChanged(editable);
            }
        });
        // The shared focus listener adds the field-level errors that the text watchers do not set.
        mTextCardNumber.setOnFocusChangeListener(editTextFocusListener);

        mTextMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CreditCardFragment.this.onTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                CreditCardFragment.this.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String strMonth = s.toString();
                // Auto-advance needs exactly two characters that parse to 1..12; for example 07
                // moves focus to the year, while 00 or 13 leave focus in place.
                if (strMonth != null && strMonth.length() == 2) {
                    try {
                        int month = Integer.parseInt(strMonth);
                        if (month >= 1 && month <= 12) mTextYear.requestFocus();
                    } catch (Exception e) {
                        // A non-numeric pair only gets logged here; the error shown to the user
                        // comes from revalidDate or from losing focus.
                        LogUtil.error(TAG, "M\u221a\u2122s inv\u221a\u00b0lido", e);
                    }
                }
                CreditCardFragment.this.afterTextChanged(s);
                // Re-checking the combined date after every edit clears or sets the error on both
                // fields together once each holds at least two characters.
                CreditCardFragment.this.revalidDate();
            }
        });
        mTextMonth.setOnFocusChangeListener(editTextFocusListener);

        mTextYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CreditCardFragment.this.onTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                CreditCardFragment.this.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                CreditCardFragment.this.afterTextChanged(s);
                // Editing the year re-validates the pair too, so a date that was already flagged
                // clears as soon as it becomes valid.
                CreditCardFragment.this.revalidDate();
            }
        });

        mTextYear.setOnFocusChangeListener(editTextFocusListener);

        mTextYear.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The GO key submits only when the same checks that enable the button pass;
                // returning false lets the editor run its default action handling as well.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (enableConfirmButton()) buttonActionAddCreditCard();
                }
                return false;
            }
        });

        mBtnReadCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
                // The analytics event is sent as soon as the reader is opened, before any scan
                // result exists.
                analyticsHelper.sendEvent(Constants.CATEGORY_CREDIT_CARD, "Utilizar-Leitor-De-Cartao");

                // customize these values to suit your needs.
                scanIntent.putExtra("io.card.payment.requireExpiry", false);
                scanIntent.putExtra("io.card.payment.requireCVV", false);
                scanIntent.putExtra("io.card.payment.requirePostalCode", false);
                scanIntent.putExtra("io.card.payment.languageOrLocale", "pt_BR");
                scanIntent.putExtra("io.card.payment.guideColor", getActivity().getResources().getColor(R.color.timrecarga_color_primary));
                scanIntent.putExtra("io.card.payment.suppressConfirmation", false);
                // With suppressManual set, the scanner offers no manual-entry screen, so the user
                // returns here to type the card by hand.
                scanIntent.putExtra("io.card.payment.suppressManual", true);
                scanIntent.putExtra("io.card.payment.useCardIOLogo", true);
                // onActivityResult does not compare request codes; it recognises a scan by the
                // presence of the scanResult extra.
                startActivityForResult(scanIntent, 37);
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button removes the card in exclude mode and adds it otherwise, matching
                // the label set below.
                if (mRequestCode == Constants.REQUEST_CODE_EXCLUDE_CREDIT_CARD) {
                    buttonActionExcludeCreditCard();
                } else {
                    buttonActionAddCreditCard();
                }
            }
        });
        // INICIALIZA INVISIVEIS
        if (mRequestCode == Constants.REQUEST_CODE_EXCLUDE_CREDIT_CARD) {
            // Only the stored last digits are shown, as a hint, and the inputs are disabled, so
            // the watchers never enable or disable the button in this mode.
            mTextCardNumber.setHint(mCreditCard.getLastNumbers());
            mTextCardNumber.setEnabled(false);
            mTextMonth.setEnabled(false);
            mTextYear.setEnabled(false);
            mBtnConfirm.setText(mActivity.getResources().getString(R.string.recargaMulti_creditCard_button_remove));
            // Enabled explicitly, because removal needs no field validation.
            mBtnConfirm.setEnabled(true);
            mTextInfoAddCreditCardView.setVisibility(View.GONE);
            mViewValidade.setVisibility(View.GONE);
            mBtnReadCard.setVisibility(View.GONE);
            mTextTip.setVisibility(View.GONE);
            mSeparator.setVisibility(View.GONE);
            // BANDEIRA DO CARTÃO
            String cardBrand = mCreditCard.flag;
            // Checks whether the stored flag occurs inside each brand key, in the order Master,
            // Visa, Amex; anything else gets the placeholder.
            if (Constants.CREDIT_CARD_KEY_MASTER.contains(cardBrand)) {
                mImageCardBrand.setImageResource(R.drawable.recargamulti_flag_mastercard);
                mImageCardBrand.setTag(R.drawable.recargamulti_flag_mastercard);
            } else if (Constants.CREDIT_CARD_KEY_VISA.contains(cardBrand)) {
                mImageCardBrand.setImageResource(R.drawable.recargamulti_flag_visa);
                mImageCardBrand.setTag(R.drawable.recargamulti_flag_visa);
            } else if (Constants.CREDIT_CARD_KEY_AMEX.contains(cardBrand)) {
                mImageCardBrand.setImageResource(R.drawable.recargamulti_flag_amex);
                mImageCardBrand.setTag(R.drawable.recargamulti_flag_amex);
            } else {
                mImageCardBrand.setImageResource(R.drawable.recargamulti_flag_placeholder);
                mImageCardBrand.setTag(R.drawable.recargamulti_flag_placeholder);            }
        }
        return mView;
    }

    private void setupBtnReadCard() {
        // Posting defers the camera check until the current main-thread message has finished,
        // after the views above are bound.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // When the device cannot scan with its camera, both the reader button and the tip
                // describing it are removed from the layout.
                if (!CardIOActivity.canReadCardWithCamera()) {
                    mBtnReadCard.setVisibility(View.GONE); mTextTip.setVisibility(View.GONE);
                }
            }
        });
    }

    private void revalidDate() {
        // Nothing is flagged until both fields hold at least two characters, so a half-typed date
        // shows no error while typing.
        if (mTextMonth.getText().toString().length() > 1 && mTextYear.getText().toString().length() > 1) {
            if (!editValidityIsValid()) {
                Util.setEditTextError(mTextMonth, "Data invalida");
                Util.setEditTextError(mTextYear, "Data invalida");
            } else {
                Util.setEditTextError(mTextMonth, null);
                Util.setEditTextError(mTextYear, null);
            }
        }
    }

    View.OnFocusChangeListener editTextFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Acts only on losing focus with non-empty text, so leaving an empty field shows no
            // error.
            if (!hasFocus && ((TextView) v).getText().toString().length() > 0) {
                if (v.getId() == R.id.fragCreditCard_edtCardNumber) {
                    if (!editCardIsValid()) {
                        Util.setEditTextError((EditText) v, "número do cartão inválido");
                        // Hiding the brand icon here means the icon reappears only on the next
                        // edit, when the number watcher makes it visible again.
                        mImageCardBrand.setVisibility(View.GONE);
                    }
                } else if (v.getId() == R.id.fragCreditCard_edtCardMonth || v.getId() == R.id.fragCreditCard_edtCardYear) {
                    // With both date fields filled, the pair is judged as a whole; otherwise only
                    // the field that lost focus is checked on its own.
                    if (mTextMonth.getText().toString().length() > 0 && mTextYear.getText().toString().length() > 0) {
                        if (!editValidityIsValid()) {
                            Util.setEditTextError(mTextMonth, "Data inválida");
                            Util.setEditTextError(mTextYear, "Data inválida");
                        } else {
                            Util.setEditTextError(mTextMonth, (String) null);
                            Util.setEditTextError(mTextYear, (String) null);
                        }
                    } else if (v.getId() == R.id.fragCreditCard_edtCardMonth) {
                        if (!editMonthIsValid()) Util.setEditTextError((EditText) v, "Mês inválido");
                    } else {
                        // The year alone must be later than the current year; the same year can
                        // only pass through the combined month-and-year check above.
                        if (!editYearIsValid()) Util.setEditTextError((EditText) v, "Ano inválido");
                    }
                }
            }
        }
    };
    /**
     * Loops while the keyboard is visible: each run reposts itself after 300 ms and keeps the note
     * shown; the first run that sees the flag false hides it and stops reposting.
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

    @Override
    public void onDestroy() {
        // Ends the security panel's loop, which re-posts itself while the keyboard flag is true.
        handler.removeCallbacks(viewSecuritVisible);
        super.onDestroy();
    }

    /**
     * Passed to both HTTP listeners through DialogErrorHandler; when called, it repeats the whole
     * remove or add flow, depending on the mode.
     */
    ErrorHandlerClickListener mErrorHandlerClickListener = new ErrorHandlerClickListener() {
        @Override
        public void onButtonClick() {
            if (mRequestCode == Constants.REQUEST_CODE_EXCLUDE_CREDIT_CARD) executeRemoveCreditCardAction();
            else executeAddCreditCardAction();
        }
    };

    /**
     * Classe para acionar o Listener HTTP responsável por registrar ou remover o cartão no servidor
     **/
    private class AddCrediCardHttpListener extends DialogErrorHandler implements SimpleHttpResponseStatusListener {
        /**
         * Método construtor da classe.
         *
         * @param activity
         */
        public AddCrediCardHttpListener(Activity activity, ErrorHandlerClickListener errorHandlerClickListener) {
            super(activity, errorHandlerClickListener);
        }

        @Override
        public void onSuccess(Object object) {
            // The dialog is dismissed before the response is read, so it closes even when the data
            // is null and nothing else happens.
            progressDialog.dismiss();
            HttpData mHttpData = (HttpData) object;
            Intent intent = new Intent();
            if (mHttpData != null) {
                if (mRequestCode == Constants.REQUEST_CODE_EXCLUDE_CREDIT_CARD) {
                    intent.putExtra(Constants.CREDIT_CARD_BEAN, mCreditCard);
                    // The exclude code is used as the result code, and the removed card is
                    // returned under CREDIT_CARD_BEAN for the caller to drop from its list.
                    mActivity.setResult(Constants.REQUEST_CODE_EXCLUDE_CREDIT_CARD, intent);
                    mActivity.finish();
                } else {
                    if (mRequestCode == Constants.REQUEST_CODE_ADD_CREDIT_CARD) {
                        try {
                            // The registered card comes back under the "conteudo" object; only its
                            // token is copied, onto the local mCreditCard.
                            JSONObject jsonObject = new JSONObject(mHttpData.data);
                            CreditCardBean creditCard = new CreditCardBean(jsonObject.getJSONObject("conteudo"));
                            mCreditCard.setCardToken(creditCard.cardToken);
                            // The local bean, which now carries the token, is added to the cached
                            // customer list, so callers see the new card without reloading.
                            mHomeBean.customer.creditCardList.add(mCreditCard);
                            intent.putExtra(Constants.CREDIT_CARD_BEAN, mCreditCard);
                            mActivity.setResult(Constants.CREDIT_CARD_RESULT_SUCCESS, intent);
                            mActivity.finish();
                            // This return skips the recharge confirmation below; a JSON failure
                            // does not return, and falls through to that confirmation instead.
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached for any request code other than exclude or add-card, and after a
                    // parse failure in the add-card branch; it continues to the recharge
                    // confirmation with the new card.
                    mRechargeBean.customer.creditCard = mCreditCard;
                    ConfirmRechargeActivity.start(mActivity, mRechargeBean, mHomeBean);
                }
            }
        }

        @Override
        public void onGenericError(Object object) {
            progressDialog.dismiss();
            HttpData mHttpData = (HttpData) object;
            // The server's error body is parsed as a CardResultBean; a non-empty message from it
            // replaces the default invalid-card text.
            if (mHttpData != null && mHttpData.data != null) {
                try {
                    CardResultBean cardResult = new CardResultBean(new JSONObject(mHttpData.data));
                    String messageDialog = getString(R.string.recargaMulti_creditCard_msg_invalidCard);
                    if (cardResult.message != null && !cardResult.message.isEmpty()) {
                        messageDialog = cardResult.message;
                    }
                    AlertDialog alert = DialogUtil.showAlertDialog(mActivity,
                            getString(R.string.recargaMulti_dialog_label_atention),
                            messageDialog,
                            getString(R.string.recargaMulti_button_correct), true,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    DialogUtils.customizeDialog(mActivity, alert);
                } catch (JSONException e) {
                    LogUtil.error(TAG, "Erro ao parsear resultado do cartao.", e);
                    // An unparsable body falls back to the generic handling in DialogErrorHandler,
                    // as a missing body does.
                    super.onGenericError(object);
                }
            } else super.onGenericError(object);
        }

        @Override
        public void setTask(AsyncTask<HttpRequestBase, Void, HttpData> task) {
            // The facade is expected to hand over its running task here, which is what the
            // progress dialog's cancel listener later cancels.
            myTask = task;
        }
    }

    public void executeRemoveCreditCardAction() {
        // ###################################
        // CONFIRMA EXCLUSÃO DE CARTÃO.
        // ###################################
        progressDialog = ProgressDialog.show(mActivity,
                "", getString(R.string.recargaMulti_creditCard_msg_dialogExcludingCreditCard), true, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (myTask != null && !myTask.isCancelled()) {
                            myTask.cancel(true);
                        }
                    }
                });
        // The facade reports through AddCrediCardHttpListener, whose onSuccess sees the exclude
        // request code and finishes with the removal result.
        new AppHttpFacade(
                new CreditCardFragment.AddCrediCardHttpListener(mActivity, mErrorHandlerClickListener),
                mActivity).removeCreditCard(mCreditCard);
    }

    /**
     * Depends on mCreditCard having been filled by addCreditCard beforehand; a retry through
     * mErrorHandlerClickListener reuses the bean already there.
     */
    public void executeAddCreditCardAction() {
        // ###################################
        // Insere cartão no eldorado!
        // ###################################
        progressDialog = ProgressDialog.show(mActivity,
                "", getString(R.string.recargaMulti_creditCard_msg_dialogAddingCreditCard), true, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (myTask != null && !myTask.isCancelled()) {
                            myTask.cancel(true);
                        }
                    }
                });
        // Only the first of the two requests starts here; the second is chained from
        // AddCardEldoradoHttpListener.onSuccess.
        executeAddCardEldoradoAction(mCreditCard);
    }

    public void executeAddCardEldoradoAction(CreditCardBean cardBean) {
        new AppHttpFacade(new AddCardEldoradoHttpListener(mActivity, mErrorHandlerClickListener), mActivity)
                .addCreditCardEldorado(cardBean);
    }

    /**
     * Classe para acionar o Listener HTTP responsável por inserir o cartão no Eldorado
     **/
    private class AddCardEldoradoHttpListener extends DialogErrorHandler implements SimpleHttpResponseStatusListener {
        /**
         * Método construtor da classe.
         *
         * @param activity
         */
        public AddCardEldoradoHttpListener(Activity activity, ErrorHandlerClickListener errorHandlerClickListener) {
            super(activity, errorHandlerClickListener);
        }

        @Override
        public void onSuccess(Object object) {
            HttpData mHttpData = (HttpData) object;
            // An empty body is handled as an error, which also dismisses the progress dialog.
            if (mHttpData != null && !TextUtils.isEmpty(mHttpData.data)) {
                try {
                    JSONObject jsonObject = new JSONObject(mHttpData.data);
                    CardResultBean cardResult = new CardResultBean(jsonObject);
                    // Adiciona o token nos dados para registro no servidor
                    mCreditCard.cardToken = cardResult.card.key;
                    mCreditCard.clearData();

                    // Caso o cliente já tenha feito o cadastro, registra o cartão no servidor
                    if (mHomeBean.customer.name == null || mHomeBean.customer.name.isEmpty() && !mRechargeBean.isScheduled()) {
                        progressDialog.dismiss();
                        // When the recharge has no customer, the dialog is closed and the fragment
                        // stays on screen without navigating.
                        if (mRechargeBean.customer != null) {
                            mRechargeBean.customer.creditCard = mCreditCard;
                            ConfirmRechargeActivity.start(mActivity, mRechargeBean, mHomeBean);
                        }
                        return;
                    }
                    // Only request codes 5000 and 2000 go on to register the card on the server.
                    // Any other code goes on to the confirmation with the token, as a new customer
                    // does.
                    if (!(mRequestCode == Constants.REQUEST_CODE_ADD_CREDIT_CARD
                            || mRequestCode == Constants.REQUEST_CODE_CONFIRM_RECHARGE)) {
                        progressDialog.dismiss();
                        mRechargeBean.customer.creditCard = mCreditCard;
                        ConfirmRechargeActivity.start(mActivity, mRechargeBean, mHomeBean);
                        return;
                    }
                    // The progress dialog stays open; AddCrediCardHttpListener dismisses it when
                    // this second request completes.
                    new AppHttpFacade(
                            new AddCrediCardHttpListener(mActivity, mErrorHandlerClickListener),
                            mActivity).addCreditCard(mCreditCard);

                } catch (JSONException e) {
                    LogUtil.error(TAG, "Erro ao parsear resultado do cartão.", e);
                    // Parse failures go through this listener's own onGenericError, which
                    // dismisses the dialog and then tries to read the body.
                    onGenericError(object);
                }
            } else {
                onGenericError(object);
            }
        }

        @Override
        public void onGenericError(Object object) {
            progressDialog.dismiss();
            HttpData mHttpData = (HttpData) object;
            if (mHttpData != null && mHttpData.data != null) {
                try {
                    CardResultBean cardResult = new CardResultBean(new JSONObject(mHttpData.data));
                    // A dialog is shown only when the parsed result reports an invalid card; the
                    // message is always the fixed invalid-card text, not the server's.
                    if (cardResult.result.isInvalidCardError()) {
                        AlertDialog alert = DialogUtil.showAlertDialog(mActivity,
                                getString(R.string.recargaMulti_dialog_label_atention),
                                getString(R.string.recargaMulti_creditCard_msg_invalidCard),
                                getString(R.string.recargaMulti_button_correct), true,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        DialogUtils.customizeDialog(mActivity, alert);

                    }
                } catch (JSONException e) {
                    LogUtil.error(TAG, "Erro ao parsear resultado do cartão.", e);
                    // An unparsable body falls back to the generic handling in DialogErrorHandler.
                    super.onGenericError(object);
                }
            } else {
                super.onGenericError(object);
            }
        }

        @Override
        public void setTask(AsyncTask<HttpRequestBase, Void, HttpData> task) {
            // Both listeners write to the same myTask, so cancelling always targets whichever
            // request is running at that moment.
            myTask = task;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String resultDisplayStr;

        // A missing intent or missing extra is treated as a cancelled scan and only logged.
        if (data != null && data.hasExtra("io.card.payment.scanResult")) {

            CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");

            resultDisplayStr = "Card Number: " + scanResult.getRedactedCardNumber() + "  ";

            // Setting the text fires the number watcher, so the brand icon and the button state
            // update as if the user had typed it.
            mTextCardNumber.setText(scanResult.getFormattedCardNumber());
            mTextMonth.requestFocus();
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mTextMonth, 0);
            // Keeps the soft keyboard open for the month field; this also makes the layout
            // listener start showing the security note.
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            // The scanned expiry goes only into this log line; the month and year fields are left
            // for the user to type.
            resultDisplayStr += "Expiration Date: " + scanResult.expiryMonth + "/" + scanResult.expiryYear + "  ";

            if (scanResult.cvv != null) {
                // Never log or display a CVV
                resultDisplayStr += "CVV has " + scanResult.cvv.length() + " digits.  ";
            }

            if (scanResult.postalCode != null) {
                resultDisplayStr += "Postal Code: " + scanResult.postalCode + "  ";
            }
        } else {
            resultDisplayStr = "Scan was canceled.";
        }
        Log.d("CARD.IO", resultDisplayStr);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit in any of the three fields reaches this call, so the button always reflects
        // the current combined validity.
        mBtnConfirm.setEnabled(enableConfirmButton());
    }

    private boolean enableConfirmButton() {
        // Both checks must pass: at least 13 digits and an expiry month that is not yet past.
        return editCardIsValid() && editValidityIsValid();
    }

    private boolean editCardIsValid() {
        // Counts characters after removing spaces, so 16 digits typed as four groups of four (19
        // characters) count as 16.
        return mTextCardNumber.getText().toString().replace(" ", "").length() >= 13;
    }

    private boolean editMonthIsValid() {
        boolean valid = false;
        if (mTextMonth.getText().toString().length() == 2) {
            try {
                int mMonth = Integer.parseInt(mTextMonth.getText().toString());
                // Calendar months are zero-based, so 01 becomes 0 (JANUARY) and 12 becomes 11
                // (DECEMBER); 00 becomes -1 and fails.
                mMonth--; // CALENDAR TRABALHA COM JANEIRO = 0
                valid = (mMonth <= Calendar.DECEMBER && mMonth >= Calendar.JANUARY);
            } catch (NumberFormatException e) {
            }
        }
        return valid;
    }

    private boolean editYearIsValid() {
        boolean valid = false;
        // Two digits are taken as a year in the 2000s by adding 2000; the check passes only when
        // the result is strictly later than the current year.
        if (mTextYear.getText().length() == 2) {
            int actualYear = Calendar.getInstance().get(Calendar.YEAR);
            try {
                int mYear = Integer.parseInt(mTextYear.getText().toString());
                mYear += 2000;
                valid = (mYear > actualYear);
            } catch (NumberFormatException e) {
            }
        }
        return valid;
    }

    private boolean editValidityIsValid() {
        boolean valid = false;
        // Both fields need exactly two characters; a single digit such as 7 is never accepted, so
        // users must type 07.
        if (mTextMonth.getText().toString().length() == 2 && mTextYear.getText().length() == 2) {
            int actualYear = Calendar.getInstance().get(Calendar.YEAR);
            int actualMonth = Calendar.getInstance().get(Calendar.MONTH);
            int mYear, mMonth;
            try {
                mYear = Integer.parseInt(mTextYear.getText().toString());
                mYear += 2000;
                mMonth = Integer.parseInt(mTextMonth.getText().toString());
                mMonth--; // Calendar trabalha com Janeiro = 0
            } catch (NumberFormatException e) {
                return false;
            }
            if (mMonth > Calendar.DECEMBER || mMonth < Calendar.JANUARY) return false;
            // A later year always passes; within the current year, the month must not be earlier,
            // so with the current month index 6, typing 07 (index 6) passes and 06 (index 5)
            // fails.
            if (mYear > actualYear || (mYear == actualYear && mMonth >= actualMonth)) valid = true;
        }
        return valid;
    }

    public void buttonActionExcludeCreditCard() {
        // The dialog is not cancelable by the back key or outside taps; only yes starts removal,
        // and no just closes it.
        DialogUtils.showAlertDialogWithTwoButtons(mActivity,
                mActivity.getString(R.string.credit_card_title_dialog_to_exclude),
                mActivity.getString(R.string.credit_card_message_dialog_to_exclude),
                mActivity.getString(R.string.recargaMulti_button_yes),
                mActivity.getString(R.string.recargaMulti_button_no),
                false,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        executeRemoveCreditCardAction();
                    }
                },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
    }

    public void buttonActionAddCreditCard() {
        // Order matters: the bean must be built from the fields before the request reads
        // mCreditCard.
        addCreditCard();
        executeAddCreditCardAction();
    }

    private void addCreditCard() {
        // The analytics event is recorded as soon as the bean is built, before either request has
        // answered.
        analyticsHelper.sendEvent(Constants.CATEGORY_CREDIT_CARD, "Adicionar-Cartao", "Sucesso");
        mCreditCard = new CreditCardBean();
        mCreditCard.number = mTextCardNumber.getText().toString().replace(" ", "");
        // The last four digits are stored only when the number has at least four; a shorter number
        // leaves lastNumbers as the bean's default.
        if (mCreditCard.number.length() - 4 >= 0) {
            mCreditCard.lastNumbers = mCreditCard.number.substring(mCreditCard.number.length() - 4);
        }
        String labelTemp = "";
        // Patterns are tried in the order ELO, Master, Visa, Amex, Diners, with the first match
        // winning; when none matches, the flag stays an empty label.
        if (mCreditCard.number.matches(Constants.REG_ELO)) {
            labelTemp = Constants.CREDIT_CARD_KEY_ELO;
        } else if (mCreditCard.number.matches(Constants.REG_MASTER)) {
            labelTemp = Constants.CREDIT_CARD_KEY_MASTER;
        } else if (mCreditCard.number.matches(Constants.REG_VISA)) {
            labelTemp = Constants.CREDIT_CARD_KEY_VISA;
        } else if (mCreditCard.number.matches(Constants.REG_AMEX)) {
            labelTemp = Constants.CREDIT_CARD_KEY_AMEX;
        } else if (mCreditCard.number.matches(Constants.REG_DINERS)) {
            labelTemp = Constants.CREDIT_CARD_KEY_DINERS;
        }
        mCreditCard.flag = labelTemp;
        // Month and year are stored as the two-character text typed, not as parsed numbers.
        mCreditCard.month = mTextMonth.getText().toString();
        mCreditCard.year = mTextYear.getText().toString();
    }
}
