/*
 * Hosts SignInSmsFragment and asks for the RECEIVE_SMS permission. Both start overloads launch it
 * for a result with REQUEST_SMS and pass the MSISDN and auth URL. onCreate adds the fragment under
 * the tag "frag" and then checks the permission. When the permission is missing and the system
 * says to show a rationale, or when the user denies the request, startSignSmsCode finds that
 * tagged fragment. It then resets the fragment's countdown and restarts its SMS sign-in.
 */
package br.com.bellalio.recarga.tim.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.recarga.tim.activity.api.BaseActivity;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.fragment.SignInSmsFragment;

public class SignInSmsActivity extends BaseActivity {

    private static final String TAG = SignInSmsActivity.class.getSimpleName();
    private String mUrl;
    private String mMsisdn;

    /**
     * Kept as a field so startSignSmsCode can look up the "frag" fragment after onCreate.
     */
    FragmentManager mFragmentManager;

    public static void start(Activity activity, String msisdn, String connectSmsUrl) {
        Intent intent = new Intent(activity.getApplicationContext(), SignInSmsActivity.class);
        intent.putExtra("br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN", msisdn);
        intent.putExtra("br.com.bellalio.recarga.multi.EXTRA_REQUEST_SMS_AUTH_URL", connectSmsUrl);
        // The result is delivered to the calling activity under Constants.REQUEST_SMS.
        activity.startActivityForResult(intent, Constants.REQUEST_SMS);
    }
    /**
     * A null fragment is ignored and nothing is launched.
     */
    public static void start(Fragment fragment, String msisdn, String connectSmsUrl) {
        if(fragment != null) {
            Intent intent = new Intent(fragment.getActivity(), SignInSmsActivity.class);
            intent.putExtra("br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN", msisdn);
            intent.putExtra("br.com.bellalio.recarga.multi.EXTRA_REQUEST_SMS_AUTH_URL", connectSmsUrl);
            fragment.startActivityForResult(intent, Constants.REQUEST_SMS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.recargamulti_screen_generic, false , false, false);

        mMsisdn = getIntent().getExtras().getString("br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN");
        mUrl = getIntent().getExtras().getString("br.com.bellalio.recarga.multi.EXTRA_REQUEST_SMS_AUTH_URL");

        mFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragTransaction = mFragmentManager.beginTransaction();
        if (savedInstanceState == null) {
            // commitNow attaches the fragment at once, so the checkPermissionSms call below can
            // already find it by tag if it calls startSignSmsCode.
            fragTransaction.add(R.id.screenGeneric_content, SignInSmsFragment.newInstance(mMsisdn, mUrl), "frag").commitNow();
        }

        getSupportActionBar().hide();
        checkPermissionSms();
    }

    /**
     * If the permission is already granted, nothing happens here. If it is missing and a rationale
     * should be shown, the SMS flow starts without asking. Otherwise the system dialog is
     * requested, and its answer arrives in onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermissionSms() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_SMS);
        //sem permissão
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.RECEIVE_SMS)) {
                startSignSmsCode();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS},
                        Constants.PERMISSION_RECEIVE_SMS);
            }
        }
    }

    /**
     * Casts the fragment tagged "frag" in onCreate. Any running countdown is cancelled first, so
     * that restarting the sign-in does not leave two timers running.
     */
    public void startSignSmsCode() {
        SignInSmsFragment signInSmsFragment = (SignInSmsFragment) mFragmentManager.findFragmentByTag("frag");
        //cancela se já estiver fazendo a contagem
        if(signInSmsFragment.mCountDownTimer != null)
            signInSmsFragment.mCountDownTimer.cancel();
        signInSmsFragment.startSignInSms();
    }

    /**
     * Only a denial, with a non-empty result whose first entry is not granted, starts the SMS flow
     * here. A grant, or an empty result from an interrupted request, does nothing in this method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Constants.PERMISSION_RECEIVE_SMS: {
                //not granted
                if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    startSignSmsCode();
                }
                break;
            }
        }
    }
}
