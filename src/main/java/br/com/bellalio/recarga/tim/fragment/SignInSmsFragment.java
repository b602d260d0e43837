/*
 * Requests an SMS with an access code for the number and then waits up to 30 seconds to read it
 * automatically. A high-priority SMS_RECEIVED receiver is registered in onCreate when arguments
 * exist and again on every onResume, and it is unregistered in onPause; onCreateView sends the
 * request through AppHttpFacade behind a progress dialog that cannot be cancelled. On success the
 * listener starts a countdown with an animation. If an SMS containing SMS_MAPPING arrives, its
 * code is extracted, stored as the "SMS" authorization preference, and the activity finishes with
 * OK. A timeout, the manual button or a confirmed 401 alert instead opens SignInCodeActivity for a
 * result, which onActivityResult passes on before finishing.
 */
package br.com.bellalio.recarga.tim.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.android.framework.util.DialogUtil;
import br.com.bellalio.log.LogUtil;
import br.com.bellalio.preferences.PreferencesUtils;
import br.com.bellalio.recarga.tim.activity.SignInCodeActivity;
import br.com.bellalio.recarga.tim.bean.message.ErrorBean;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.error.DialogErrorHandler;
import br.com.bellalio.recarga.tim.error.ErrorHandlerClickListener;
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
 * Fragment responsavel por enviar e ler a sms recebida para realizar a acao.
 */
public class SignInSmsFragment extends BaseFragment {

    /**
     * Same literal key that SignInCodeFragment.onBackPressed uses when it reopens the SMS screen;
     * this fragment reads its own URL from its arguments under a different key.
     */
    public static final String EXTRA_REQUEST_SMS_AUTH_URL = "EXTRA_REQUEST_SMS_AUTH_URL";
    private static final String TAG = "SignInSmsFragment";
    /**
     * Text an incoming SMS body must contain to be treated as the code message; with no colon in
     * the body, the code is taken from the text after it.
     */
    private static final String SMS_MAPPING = "Recarga TIM";
    /**
     * Countdown length in milliseconds (30000 ms, so 30 s) before falling back to manual entry.
     */
    private static final int smsTime = 30000;
    private View mView;
    private TextView mTextInfo;
    private TextView mTextTime;
    private Button mBtnManualCode;
    private String mUrl;
    private String mMsisdn;
    private String mSmsCode;
    private ImageView mImgProgress;
    private Animation mAnimProgress;
    /**
     * Null until startTime runs; it is cancelled on manual entry, on a successful sign-in, when
     * the 401 alert is confirmed and in onDestroy, so that onFinish cannot open the manual screen
     * a second time.
     */
    public CountDownTimer mCountDownTimer;
    private ProgressDialog progressDialog;

    /**
     * Given to DialogErrorHandler; cancelling one of its error dialogs closes the whole activity.
     */
    DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // fecha
            mActivity.finish();
        }
    };

    /**
     * Retry action for DialogErrorHandler's error dialog: sends the SMS request again.
     */
    ErrorHandlerClickListener mErrorHandlerClickListener = new ErrorHandlerClickListener() {
        @Override
        public void onButtonClick() {
            executeAction();
        }
    };

    private AsyncTask<HttpRequestBase, Void, HttpData> myTask;

    public static SignInSmsFragment newInstance(String msisdn, String url) {
        SignInSmsFragment fragment = new SignInSmsFragment();
        Bundle args = new Bundle();
        args.putString("br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN", msisdn);
        args.putString("br.com.bellalio.recarga.multi.EXTRA_REQUEST_SMS_AUTH_URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString("br.com.bellalio.recarga.multi.EXTRA_REQUEST_SMS_AUTH_URL");
            mMsisdn = getArguments().getString("br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN");
            // Registration happens here only when arguments exist; onResume registers the receiver
            // again.
            registerIntentForGetSms();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.recargamulti_fragment_sign_in_sms, container, false);

        AnalyticsHelper.pushOpenScreenEvent(mActivity, "Aguardando-o-Codigo");

        loadComponents();
        loadListeners();
        // The SMS request is sent on every onCreateView, so recreating the view sends another
        // request.
        executeAction();

        return mView;
    }

    /**
     * Metodo responsavel por carregar o xml de layout
     */
    public void loadComponents() {
        mTextInfo = (TextView) mView.findViewById(R.id.fragSignInSms_textInfo);
        mTextInfo.setText(Html.fromHtml(getString(R.string.recargaMulti_signInSms_textInfo, UIFormatterUtils.getMsisdnFormatted(mMsisdn))));

        mTextTime = (TextView) mView.findViewById(R.id.fragSignInSms_textTime);
        mBtnManualCode = (Button) mView.findViewById(R.id.fragSignInSms_btManualCode);
        mImgProgress = (ImageView) mView.findViewById(R.id.fragSignInSms_imgProgress);

        // The animation is loaded here but only started in startTime, after the request succeeds.
        mAnimProgress = AnimationUtils.loadAnimation(getActivity(), R.anim.recargamulti_anim_progress);

    }

    /**
     * Metodo responsavel por carregar os listeners
     */

    public void loadListeners() {

        mBtnManualCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the manual code screen and stops the countdown so its onFinish does not
                // launch that screen again.
                startSignInSms();
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
            }
        });
    }

    /**
     * Metodo responsavel por montas as requisicoes para a sms.
     */
    public void executeAction() {
        // The listener combines DialogErrorHandler's error dialogs, wired to retry and close, with
        // this fragment's success and 401 handling.
        new AppHttpFacade(new RequestSmsHttpListener(mActivity,
                        mErrorHandlerClickListener, mCancelListener),
                mActivity).requestSmsAuth(mUrl, mMsisdn);

        // Unlike the resend on the code screen, this dialog cannot be cancelled and has no cancel
        // listener.
        progressDialog = ProgressDialog.show(mActivity, "", getString(R.string.recargaMulti_msg_dialogRequestSms), true, false, null);
    }

    public void executeSignInAction() {
        // Same token format as the manual screen, "number:code", with mSmsCode filled in by
        // smsReceiver.
        String auth = mMsisdn + ":" + mSmsCode;

        try {
            auth = Base64.encodeBytes(auth.getBytes(), 1).trim();
            PreferencesUtils.savePreference(mActivity, "X-MIP-Authorization", "SMS " + auth);

            // Stops the countdown first so that its onFinish cannot open the manual screen after
            // the sign-in.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }

            mActivity.setResult(Constants.RESULT_CODE_OK);
            mActivity.finish();
        } catch (IOException e) {
            // On an encoding failure only a log entry is written; the countdown is already stopped
            // and the activity stays open.
            LogUtil.error(TAG, "Erro ao tentar fazer o encode dos dados para Base64!");
        }

    }

    /**
     * Same parsing as in SignInCodeFragment's listener: error.code divided by 1000, so 30000 gives
     * 30, and unparsable JSON keeps 1.
     */
    public int getSeconds(String data) {
        int seconds = 1;

        try {
            LogUtil.debug(TAG, "data: " + data);
            JSONObject jsonObject = new JSONObject(data);
            ErrorBean errorBean = new ErrorBean(jsonObject.getJSONObject("error"));

            seconds = (int) (errorBean.code / 1000);
        } catch (JSONException e) {
        }
        return seconds == 0 ? 0 : seconds;
    }

    /**
     * metodo responsavel por incicializar animação em 30 segundos para efetuar a leitura do number de smsReceiver recebido no aparelho com o codigo de autenticacao.
     */
    public void startTime() {
        mImgProgress.setVisibility(View.VISIBLE);
        mTextTime.setVisibility(View.VISIBLE);

        mImgProgress.startAnimation(mAnimProgress);

        // Ticks every 50 ms; "%.0f" rounds the remaining time, so 29970 ms shows "30" and 450 ms
        // shows "0".
        mCountDownTimer = new CountDownTimer(smsTime, 50) {
            public void onTick(long millisUntilFinished) {
                double seconds = millisUntilFinished / 1000.0;
                mTextTime.setText(String.format("%.0f", seconds));
            }

            public void onFinish() {
                // The timeout falls back to the manual code screen.
                startSignInSms();
            }
        }.start();
    }

    /**
     * Metodo responsavel por iniciar a tela do codigo de acesso.
     */
    public void startSignInSms() {
        if (this != null) {
            analyticsHelper.sendEvent("Aguardando-Codigo", "Inserir-Codigo-Manualmente");
            // Started from this fragment, so the code screen's result arrives in this fragment's
            // onActivityResult.
            SignInCodeActivity.startForResult(SignInSmsFragment.this, mMsisdn, mUrl);
        }
    }

    /**
     * Broadcast que verifica a chegada do SMS com o codigo e aborta o broadcast para que a mensagem nao siga para outros receivers.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        // Kept in the receiver and reset for each broadcast that has extras, so bodies from
        // earlier messages do not carry over.
        String messageBody = "";

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.debug(TAG, "SMS Recebido!");
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs = null;
            String sender = "";
            if (bundle != null) {
                // A long SMS arrives as several PDUs; their bodies are joined in order so that the
                // marker and the code are searched across the whole text.
                Object[] pdus = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdus.length];
                messageBody = "";

                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    // o corpo da mensagem traz o codigo de acesso e nao vai para o log
                    sender = String.format("SMS from %s", msgs[i].getOriginatingAddress());

                    messageBody += msgs[i].getMessageBody();
                }

                LogUtil.debug(TAG, "SMS Recebido! Infos: " + sender);

                // Messages without the marker are left alone and not aborted, so other receivers
                // still get them.
                if (messageBody != null && messageBody.length() > 0 && messageBody.contains(SMS_MAPPING)) {
                    if (messageBody.contains(":")) {
                        try {
                            // Takes the text between the first and the second colon, trimmed, with
                            // periods removed: "... codigo: 123.456" gives "123456". If nothing
                            // follows the colon, split drops the empty tail and index 1 throws,
                            // which is caught and logged.
                            String[] smsSplit = messageBody.split(":");
                            mSmsCode = smsSplit[1].trim().replace(".", "");

                            executeSignInAction();
                            // Aborting the ordered broadcast keeps lower-priority receivers from
                            // getting the code SMS; it runs even if encoding failed inside
                            // executeSignInAction, because that failure is caught there.
                            this.abortBroadcast();
                        } catch (Exception e) {
                            LogUtil.debug(TAG, "Código recebido via SMS inválido.");
                        }
                    } else {
                        try {
                            // With no colon, everything after the marker is used, trimmed and with
                            // periods removed: marker followed by " 123.456" gives "123456".
                            mSmsCode = messageBody.substring(messageBody.indexOf(SMS_MAPPING) + SMS_MAPPING.length()).trim().replace(".", "");

                            executeSignInAction();
                            this.abortBroadcast();
                        } catch (Exception e) {
                            LogUtil.debug(TAG, "Código recebido via SMS inválido.");
                        }
                    }
                } else {
                    LogUtil.debug(TAG, "A mensagem não contém o texto 'Recarga Multi'");
                }

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registers again because onPause unregisters the receiver each time the fragment is
        // paused.
        registerIntentForGetSms();
    }

    /**
     * Metodo responsavel por registrar o receiver que verifica a chegada do sms.
     */
    public void registerIntentForGetSms() {
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // The highest priority lets this receiver see the ordered SMS broadcast before ordinary
        // receivers, which abortBroadcast depends on.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        mActivity.registerReceiver(smsReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.unregisterReceiver(smsReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result the code screen returns, OK or not, is passed on unchanged and this activity
        // is closed; requestCode is not checked.
        mActivity.setResult(resultCode);
        mActivity.finish();
    }

    @Override
    public void onDestroyView() {
        removeDialog();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Dismisses the progress dialog and cancels the pending SMS request if setTask already
        // stored it.
        removeDialog();
        LogUtil.debug(TAG, "##### > Fragment Detached");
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
     * Inner class em um listener verificando se ocorreu alguma execeção ou erro ao processar a requisicao de SMS.
     */
    private class RequestSmsHttpListener extends DialogErrorHandler implements SimpleHttpResponseStatusListener {

        public RequestSmsHttpListener(Activity activity, ErrorHandlerClickListener errorHandlerClickListener, DialogInterface.OnCancelListener cancelListener) {
            super(activity, errorHandlerClickListener, cancelListener);
        }

        @Override
        public void onSuccess(Object resultObject) {
            SignInSmsFragment.this.removeDialog();
            // Success starts the 30-second wait for the SMS, with its animation and countdown.
            SignInSmsFragment.this.startTime();
        }

        @Override
        public void onGenericError(Object resultObject) {
            SignInSmsFragment.this.removeDialog();
            HttpData httpData = (HttpData) resultObject;
            if (httpData != null) {
                // A 401 shows the wait time from the error body, and its button leads to manual
                // entry instead of a retry.
                if (httpData.statusCode == HttpStatus.SC_UNAUTHORIZED) {

                    String msg = " segundos";
                    if (SignInSmsFragment.this.getSeconds(httpData.data) == 1) {
                        msg = " segundo";
                    }

                    String text = SignInSmsFragment.this.getString(R.string.recargaMulti_msg_dialogErrorSmsResend_401, SignInSmsFragment.this.getSeconds(httpData.data) + msg);

                    AlertDialog alert = DialogUtil.showAlertDialog(SignInSmsFragment.this.mActivity, SignInSmsFragment.this.getString(R.string.recargaMulti_dialog_label_atention), text, SignInSmsFragment.this.getString(R.string.recargaMulti_button_correct), false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    SignInSmsFragment.this.startSignInSms();
                                    if (SignInSmsFragment.this.mCountDownTimer != null) {
                                        SignInSmsFragment.this.mCountDownTimer.cancel();
                                    }
                                }
                            }
                    );
                    DialogUtils.customizeDialog(SignInSmsFragment.this.mActivity, alert);
                } else {
                    // Other statuses fall back to DialogErrorHandler, whose dialog retries through
                    // mErrorHandlerClickListener or closes through mCancelListener; a null result
                    // shows nothing.
                    super.onGenericError(resultObject);
                }
            }

        }

        @Override
        public void setTask(AsyncTask<HttpRequestBase, Void, HttpData> asyncTask) {
            // Stored so that onDetach can cancel the request if the fragment leaves first.
            SignInSmsFragment.this.myTask = asyncTask;
        }

    }
}
