package br.com.bellalio.recarga.tim.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import br.com.bellalio.preferences.PreferencesUtils;
import br.com.bellalio.recarga.tim.activity.HomeActivity;
import br.com.bellalio.recarga.tim.fragment.api.BaseFragment;
import br.com.bellalio.recarga.tim.helper.AnalyticsHelper;
import br.com.bellalio.recarga.tim.util.AccountUtil;

/**
 * Asks for the user's own number, stores it, creates the account and opens HomeActivity.
 */
public class MyNumberFragment extends BaseFragment {

	private static final String TAG = "MyNumberFragment";
	
	private View mView;
    private EditText mEditNumber;
    private Button mBtnConfirm;
	
    /**
	 * Create new fragment
	 */
	public static MyNumberFragment newInstance() {
		return new MyNumberFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.recargamulti_fragment_my_number, container, false);

		AnalyticsHelper.pushOpenScreenEvent(mActivity, "Numero-Do-Seu-Tim");
		
		loadViewComponents();
		loadListeners();

		return mView;
	}
	
	/**
	 * Load view components from its ID
	 */
	public void loadViewComponents(){
		
		mEditNumber = (EditText)mView.findViewById(R.id.fragMyNumber_edtNumber);
		mBtnConfirm = (Button)mView.findViewById(R.id.fragMyNumber_btnConfirm);
	}
	
	/**
	 * Load listeners used by some view components
	 */
	public void loadListeners(){
		
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				buttonAction();
			}
		});
		
		mEditNumber.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				
				// setText inside onTextChanged moves the cursor to the start, so it is put back at
				// the end.
				mEditNumber.setSelection(mEditNumber.getText().length());
				mBtnConfirm.setEnabled(enableConfirmButton());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Applies the "(DD) " mask only on insertion (before < count), so deleting never
				// re-adds it. Typing 2 gives "(2"; typing 1 then gives "(21", which becomes "(21)
				// ". The re-entrant calls see lengths 2 and 5, so they add nothing.
				if (s.length() == 1 && before < count) {
					mEditNumber.setText("(" + mEditNumber.getText().toString());
				}
				
				if (s.length() == 3 && before < count) {
					mEditNumber.setText(mEditNumber.getText().toString() + ") ");
				}

			}
		});
		
		mEditNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_GO && 
						enableConfirmButton()) {
					
					buttonAction();
				}
				// Returns false so the IME action is not consumed.
				return false;
			}
		});
	}
	
	/**
	 * Get if confirm button needs to be enabled or not
	 * @return boolean value informing whether to enable confirm button
	 */
	private boolean enableConfirmButton(){
		
		return editDDDIsValid() && editPhoneIsValid();
	}
	
	/**
	 * Validate the DDD part of the number field
	 * @return boolean value informing whether de field is valid or not
	 */
	private boolean editDDDIsValid(){
		
		String tmpDDD = "";
		
		// The two characters after "(" are read once the text is longer than 3. "(21) " gives
		// "21", which is valid because it does not start with 0.
		if (mEditNumber.getText().toString().length() > 3) {
			tmpDDD = mEditNumber.getText().subSequence(1, 3).toString();
		}
		
		boolean validDDD = false;
		
		if (!TextUtils.isEmpty(tmpDDD)) {
			
			if (tmpDDD.length() >= 3 && !tmpDDD.contains("00")) {
				validDDD = true;
			} else if (tmpDDD.length() == 2 && !tmpDDD.startsWith("0")) {
				validDDD = true;
			}
		}
		return validDDD;
	}
	
	/**
	 * Validate the phone number field length
	 * @return boolean value informing whether de field is valid or not
	 */
	private boolean editPhoneIsValid(){
		
		// "(21) " plus 8 digits is 13 characters.
		int lengthWithoutFilters = mEditNumber.getText().toString().length();
		
		// Length includes the "(DD) " mask characters
		return lengthWithoutFilters >= 13;
	}
	
	/**
	 * Get the Msisdn with country code and without mask characters
	 */
	private String getMsisdnToSend(){
		
		// "(21) 99999-9999" becomes "5521999999999".
		String msisdn = "55" + mEditNumber.getText().toString()
			.replace("-", "")
			.replace("(", "")
			.replace(")", "")
			.replace(" ", "");
		
		return msisdn;
	}
	
	/**
	 * Confirm button's action
	 */
	public void buttonAction() {
		
		PreferencesUtils.savePreference(
				mActivity, 
				R.string.prefKey_myMsisdn, 
				getMsisdnToSend());
		
		AccountUtil.createAccount(
				mActivity, 
				null, 
				getMsisdnToSend());
		
		analyticsHelper.sendEvent("Numero-Do-Seu-Tim", "Continuar", "Sucesso");
		
		mActivity.startActivity(new Intent(mActivity, HomeActivity.class));
		// Finishing this activity means Back does not return to this screen.
		mActivity.finish();
	}
}
