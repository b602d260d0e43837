/*
 * Hosts SignInCodeFragment full screen, with the action bar hidden. Callers launch it through
 * start or startForResult, which put the MSISDN and the SMS auth URL into extras. onCreate reads
 * these extras and passes them to the fragment's factory.
 */
package br.com.bellalio.recarga.tim.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.recarga.tim.activity.api.BaseActivity;
import br.com.bellalio.recarga.tim.fragment.SignInCodeFragment;

public class SignInCodeActivity extends BaseActivity {

    private static final String TAG = SignInCodeActivity.class.getSimpleName();
    private String mUrl;
    private String mMsisdn;

    public static void start(Activity activity, String msisdn, String connectSmsUrl) {
        Intent intent = new Intent(activity.getApplicationContext(), SignInCodeActivity.class);
        intent.putExtra("br.com.bellalio.recarga.multi.EXTRA_REQUEST_SMS_AUTH_URL", connectSmsUrl);
        intent.putExtra("br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN", msisdn);
        activity.startActivity(intent);
    }

    /**
     * The result goes to the given fragment's onActivityResult with request code 3, not to its
     * activity.
     */
    public static void startForResult(Fragment fragmentActivity, String msisdn,
            String connectSmsUrl) {
        Intent intent = new Intent(fragmentActivity.getActivity() , SignInCodeActivity.class);
        intent.putExtra("br.com.bellalio.recarga.multi.EXTRA_REQUEST_SMS_AUTH_URL", connectSmsUrl);
        intent.putExtra("br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN", msisdn);
        fragmentActivity.startActivityForResult(intent, 3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No drawer and no home button; the action bar is hidden at the end of onCreate anyway.
        super.onCreate(savedInstanceState, R.layout.recargamulti_screen_generic, false , false, false);

        // getExtras() is null if the activity is started without extras, so launching must go
        // through start or startForResult.
        mUrl = getIntent().getExtras().getString("br.com.bellalio.recarga.multi.EXTRA_REQUEST_SMS_AUTH_URL");
        mMsisdn = getIntent().getExtras().getString("br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN");

        FragmentManager  mFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragTransaction = mFragmentManager.beginTransaction();
        // The extras are read on every creation, but the fragment is only added the first time; a
        // restored fragment keeps its own arguments.
        if (savedInstanceState == null) {
            fragTransaction.add(R.id.screenGeneric_content, SignInCodeFragment.newInstance(mMsisdn, mUrl), "frag").commit();
        }

        getSupportActionBar().hide();
    }
}
