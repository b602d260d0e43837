/*
 * Lets the user type the access code by hand. It turns the phone number and the typed code into an
 * "SMS" authorization value, stores it in preferences and closes the activity with an OK result.
 * The confirm button is enabled only while the code has at least six characters, and this is
 * rechecked on every text change; the keyboard's Go action applies the same check. The resend link
 * asks AppHttpFacade for a new SMS while a cancellable progress dialog is shown. The inner
 * listener receives the running task, closes the dialog, and shows a success alert or, on a 401
 * reply, a wait-time message built from the error body.
 */
package br.com.bellalio.recarga.tim.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.android.framework.util.DialogUtil;
import br.com.bellalio.log.LogUtil;
import br.com.bellalio.preferences.PreferencesUtils;
import br.com.bellalio.recarga.tim.activity.SignInSmsActivity;
import br.com.bellalio.recarga.tim.bean.message.ErrorBean;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.fragment.api.BaseFragment;
import br.com.bellalio.recarga.tim.helper.AnalyticsHelper;
import br.com.bellalio.recarga.tim.http.AppHttpFacade;
import br.com.bellalio.recarga.tim.util.Base64;
import br.com.bellalio.recarga.tim.util.DialogUtils;
import br.com.bellalio.recarga.tim.util.UIFormatterUtils;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment da Tela responsavel pelo codigo de acesso caso o smsreader nao pegou o sms recebido
 */
public class SignInCodeFragment extends BaseFragment implements TextWatcher {

    /**
     * Used only as the log tag for LogUtil calls in this class, including the inner listener.
     */
    private static final String TAG = "SignInCodeActivity";

    private View mView;
    private TextView mTextInfo;

    private TextView mTextResendCode;

    private EditText mEditCode;
    private Button mButtonConfirm;

    /**
     * URL of the SMS authentication request, read from the arguments and passed back to
     * requestSmsAuth on resend and to the SMS screen on back.
     */
    private String mUrl;

    private String mMsisdn;

    private AlertDialog mAlertDialog;
    private ProgressDialog progressDialog;
    /**
     * Set by the listener's setTask once the resend request starts, so the progress dialog's
     * cancel and onDetach can stop it.
     */
    private AsyncTask<HttpRequestBase, Void, HttpData> myTask;

    /**
     * The two argument keys must match the ones read in onCreate, or both fields stay null.
     */
    public static SignInCodeFragment newInstance(String msisdn, String url) {
        SignInCodeFragment fragment = new SignInCodeFragment();
        Bundle args = new Bundle();
        args.putString("br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN", msisdn);
        args.putString("br.com.bellalio.recarga.multi.EXTRA_REQUEST_SMS_AUTH_URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mMsisdn and mUrl stay null, and later the info text and the token are
        // built from null.
        if (getArguments() != null) {
            mMsisdn = getArguments().getString("br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN");
            mUrl = getArguments().getString("br.com.bellalio.recarga.multi.EXTRA_REQUEST_SMS_AUTH_URL");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.recargamulti_fragment_sign_in_code, container, false);

        AnalyticsHelper.pushOpenScreenEvent(mActivity, "Codigo-De-Acesso");

        loadComponents();
        loadListeners();

        return mView;
    }

    /**
     * Metodo responsavel por carregar o xml de layout
     */
    public void loadComponents() {
        mTextInfo = (TextView) mView.findViewById(R.id.fragSignInCode_textRequest);
        mEditCode = (EditText) mView.findViewById(R.id.fragSignInCode_editCode);
        mButtonConfirm = (Button) mView.findViewById(R.id.fragSignInCode_buttonConfirm);
        mTextResendCode = (TextView) mView.findViewById(R.id.fragSignInCode_textResendCode);

        // The string resource holds markup with a placeholder for the formatted number, so
        // Html.fromHtml is needed to render it.
        mTextInfo.setText(Html.fromHtml(getString(R.string.recargaMulti_signInCode_textRequest, UIFormatterUtils.getMsisdnFormatted(mMsisdn))));
    }

    /**
     * metodo responsavel por carregar os listener da tela
     */
    public void loadListeners() {
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executeAction();
            }
        });

        mTextResendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executeActionResend();
                // Clearing the field fires onTextChanged, which disables the confirm button until
                // a new code is typed.
                mEditCode.setText("");
            }
        });

        mEditCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Go action submits, and only when the same length check as the button
                // passes; returning false leaves the event unconsumed so the editor keeps its
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (enableConfirmButton()) {
                        executeAction();
                    }
                }
                return false;
            }
        });

        mEditCode.addTextChangedListener(this);
    }

    /**
     * Monta o token de autenticacao com o codigo digitado e o salva nas preferencias.
     */
    public void executeAction() {
        // The token input is "number:code"; for a number N and the code 123456 it is "N:123456",
        // built from whatever the field holds at that moment.
        String auth = mMsisdn + ":" + mEditCode.getText();

        try {
            // The code is not checked against the server here; it is only encoded with the option
            // flag 1, trimmed of surrounding whitespace and stored with the "SMS " prefix for
            // later requests.
            auth = Base64.encodeBytes(auth.getBytes(), 1).trim();
            PreferencesUtils.savePreference(mActivity, "X-MIP-Authorization", "SMS " + auth);

            analyticsHelper.sendEvent("Codigo-De-Acesso", "Validar-Codigo", "Sucesso");

            // The OK result reaches SignInSmsFragment.onActivityResult, which passes it on to its
            // own activity and finishes it.
            mActivity.setResult(Constants.RESULT_CODE_OK);
            mActivity.finish();
        } catch (IOException e) {
            // On an encoding failure the error is only logged, so the screen stays open with
            // nothing shown to the user.
            LogUtil.error(TAG, "Erro ao tentar fazer o encode dos dados para Base64!");
        }

    }

    /**
     * Metodo responsavel por reenviar o sms para o numero do aparelho com a nova autenticacao.
     */
    public void executeActionResend() {
        analyticsHelper.sendEvent("Codigo-De-Acesso", "Solicite-Seu-Codigo-Novamente");

        new AppHttpFacade(new SignInResendHttpListener(), mActivity).requestSmsAuth(mUrl, mMsisdn);

        // The dialog is indeterminate and cancellable; cancelling it stops myTask only if setTask
        // has already stored it and it is not yet cancelled.
        progressDialog = ProgressDialog.show(mActivity, "", getString(R.string.recargaMulti_msg_dialogRequestSms), true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (myTask != null && !myTask.isCancelled()) {
                    myTask.cancel(true);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        mButtonConfirm.setEnabled(enableConfirmButton());
    }

    /**
     * Valida o campo do codigo, que deve ter ao menos 6 caracteres.
     */
    private boolean editCodeIsValid() {
        // Only a minimum is enforced: "12345" keeps the button off, while "123456" or any longer
        // text turns it on.
        return !TextUtils.isEmpty(mEditCode.getText()) && mEditCode.getText().toString().length() >= 6;
    }

    /**
     * Metodo responsavel por habilitar e desabilitar o botao do codigo de acesso.
     */
    private boolean enableConfirmButton() {
        if (editCodeIsValid()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Not a framework override; it opens SignInSmsActivity with the URL under the plain key that
     * matches SignInSmsFragment.EXTRA_REQUEST_SMS_AUTH_URL, passes no phone number, and finishes
     * this activity.
     */
    public void onBackPressed() {
        Intent intent = new Intent(mActivity, SignInSmsActivity.class);
        intent.putExtra("EXTRA_REQUEST_SMS_AUTH_URL", mUrl);
        startActivity(intent);
        mActivity.finish();
    }


    @Override
    public void onDestroyView() {
        // The progress dialog is attached to the activity window, so it is dismissed before the
        // view goes away.
        removeDialog();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        removeDialog();
        // Cancels any resend request still running when the fragment leaves its activity.
        if (myTask != null) {
            myTask.cancel(true);
        }
        super.onDetach();
    }

    public void removeDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Inner class que verifica os status das atividade assincronas.
     */
    private class SignInResendHttpListener implements SimpleHttpResponseStatusListener {

        @Override
        public void setTask(AsyncTask<HttpRequestBase, Void, HttpData> task) {
            // Stores the running request so the fragment can cancel it from the dialog or from
            // onDetach.
            myTask = task;
        }

        @Override
        public void onSuccess(Object resultObject) {
            // The success alert shows the formatted number, and its only button just closes it,
            // leaving the user on this screen to type the new code.
            progressDialog.dismiss();
            mAlertDialog = DialogUtil.showAlertDialog(mActivity, getString(R.string.recargaMulti_dialog_label_success),
                    getString(R.string.recargaMulti_msg_dialogSuccessSmsResend, UIFormatterUtils.getMsisdnFormatted(mMsisdn)), getString(R.string.recargaMulti_button_correct), false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            mAlertDialog.dismiss();
                        }
                    }
            );
            DialogUtils.customizeDialog(mActivity, mAlertDialog);
        }

        @Override
        public void onGenericError(Object resultObject) {
            progressDialog.dismiss();
            HttpData httpData = (HttpData) resultObject;
            // Only a 401 with a body produces a message; any other status, or a null result, just
            // closes the progress dialog.
            if (httpData != null && httpData.statusCode == HttpStatus.SC_UNAUTHORIZED) {
                String msg = " segundos";
                // Picks the Portuguese singular suffix when the wait is exactly one second and the
                // plural suffix otherwise.
                if (getSeconds(httpData.data) == 1) {
                    msg = " segundo";
                }

                String text = getString(R.string.recargaMulti_msg_dialogErrorSmsResend_401, getSeconds(httpData.data) + msg);
                mAlertDialog = DialogUtil.showAlertDialog(mActivity, getString(R.string.recargaMulti_dialog_label_atention), text, getString(R.string.recargaMulti_button_correct), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                mAlertDialog.dismiss();
                            }
                        }
                );
                DialogUtils.customizeDialog(mActivity, mAlertDialog);

            }
        }

        /**
         * Reads {"error":{...}} into an ErrorBean and divides its code by 1000, treating it as
         * milliseconds; a code of 45000 gives 45 and 1500 gives 1, and unparsable JSON keeps the
         * default of 1.
         */
        public int getSeconds(String data) {
            int seconds = 1;

            try {
                // Logs the raw response body at debug level before parsing it.
                LogUtil.debug(TAG, "data: " + data);
                JSONObject jsonObject = new JSONObject(data);
                ErrorBean errorBean = new ErrorBean(jsonObject.getJSONObject("error"));

                seconds = (int) (errorBean.code / 1000);
            } catch (JSONException e) {
            }
            return seconds == 0 ? 0 : seconds;
        }
    }

}
