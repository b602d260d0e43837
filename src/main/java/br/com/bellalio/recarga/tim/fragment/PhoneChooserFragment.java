/*
 * Lets the user choose the phone number to recharge: typed as area code plus local number, taken
 * from the device contacts, or the account's own number. Text watchers on both fields keep the
 * continue button enabled only while both fields pass validation, and they clear any picked
 * contact name once the user edits by hand. Every path ends in newRecharge, which builds a
 * RechargeBean with value 0 and opens the value-selection screen. On Android M and later, contact
 * picking goes through HomeActivity, and the pick result comes back through onActivityResult.
 */
package br.com.bellalio.recarga.tim.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.preferences.PreferencesUtils;
import br.com.bellalio.recarga.tim.activity.ConfirmRechargeActivity;
import br.com.bellalio.recarga.tim.activity.HomeActivity;
import br.com.bellalio.recarga.tim.activity.RechargeValuesActivity;
import br.com.bellalio.recarga.tim.bean.ContactBean;
import br.com.bellalio.recarga.tim.bean.CreditCardBean;
import br.com.bellalio.recarga.tim.bean.CustomerBean;
import br.com.bellalio.recarga.tim.bean.PhoneBean;
import br.com.bellalio.recarga.tim.bean.RechargeBean;
import br.com.bellalio.recarga.tim.bean.eldorado.CardResultBean;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.customviews.CustomButtonView;
import br.com.bellalio.recarga.tim.customviews.CustomEditTextView;
import br.com.bellalio.recarga.tim.customviews.CustomTextView;
import br.com.bellalio.recarga.tim.fragment.api.BaseFragment;
import br.com.bellalio.recarga.tim.util.AccountUtil;
import br.com.bellalio.recarga.tim.util.UIFormatterUtils;
import br.com.bellalio.recarga.tim.util.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneChooserFragment extends BaseFragment {

	private View mRootView;
	private CustomTextView mTextMyNumber;
	private LinearLayout mMyNumberContainer;
	public ImageButton mBtnLoadContactNumber;
	private CustomButtonView mBtnContinueRecharge;
    private CustomEditTextView mEditTextContactNumber;
    private CustomEditTextView mEditTextDDD;
	/**
	 * Name of the contact whose number was last loaded from the picker; any edit to either field
	 * sets it back to null, so it is only saved for a picked number left unchanged.
	 */
	private String mContactName;
	public Fragment mFragment;
    /**
     * Runtime API level, compared with M to choose between asking HomeActivity for the contacts
     * permission and opening the picker directly.
     */
    int SDK_INT = android.os.Build.VERSION.SDK_INT;
    

	public static PhoneChooserFragment newInstance(Bundle bundle) {
		PhoneChooserFragment fragment = new PhoneChooserFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.recargamulti_fragment_phone_chooser, container, false);
		analyticsHelper.pushOpenScreenEvent(mActivity, "Nova-Recarga");
		loadViewComponents();
		loadListeners();
		ensureUi();
		return mRootView;
	}

	private void loadViewComponents() {
		mTextMyNumber = (CustomTextView) mRootView.findViewById(R.id.fragPhoneChooser_myNumber);
		mMyNumberContainer = (LinearLayout) mRootView.findViewById(R.id.fragPhoneChooser_myNumberContainer);
		mBtnLoadContactNumber = (ImageButton) mRootView.findViewById(R.id.fragPhoneChooser_btnContacts);

		mBtnContinueRecharge = (CustomButtonView) mRootView.findViewById(R.id.fragPhoneChooser_btnContinue);
        mEditTextContactNumber = (CustomEditTextView) mRootView.findViewById(R.id.fragPhoneChooser_contactNumber);
        mEditTextDDD = (CustomEditTextView) mRootView.findViewById(R.id.fragPhoneChooser_contactDDD);
       
	}

    /**
     * Opens the contacts picker limited to phone entries; the chosen entry returns to
     * onActivityResult under Constants.CONTACT_PICK.
     */
    public void loadContactNumberIntent() {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intentContact = new Intent(Intent.ACTION_PICK, uri);
        intentContact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intentContact, Constants.CONTACT_PICK);
    }
	
    private void loadListeners() {
		mBtnLoadContactNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Casts the host, so the fragment must be attached to a HomeActivity when the
				// button is tapped; below M contacts access needs no runtime permission, so the
				// picker opens at once.
				HomeActivity homeActivity = (HomeActivity) mActivity;
                 if(SDK_INT >= Build.VERSION_CODES.M)
                    homeActivity.checkPermissionContact();
                 else
                     loadContactNumberIntent();
			}
		});
        mEditTextContactNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A manual edit drops the picked name, so buttonAction never stores it against a
                // number the user changed.
                mContactName = null;
                mBtnContinueRecharge.setEnabled(enableConfirmButton());
            }
        });

        mEditTextDDD.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String ddd = editable.toString();
                if (ddd != null) {
                    // Moves focus to the number field once the area code passes the same test as
                    // editDDDIsValid: "11" or "021" jump, while "0" or "00" stay.
                    if (ddd.length() >= 3 && !ddd.contains("00")) {
                        mEditTextContactNumber.requestFocus();
                    } else if(ddd.length() == 2 && !ddd.startsWith("0")){
                        mEditTextContactNumber.requestFocus();
                    }
                }
                mContactName = null;
                mBtnContinueRecharge.setEnabled(enableConfirmButton());
            }
        });

        mEditTextDDD.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Go on the area-code keyboard continues only when both fields validate;
                // returning false keeps the default editor action handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (enableConfirmButton()) {
                        buttonAction();
                    }
                }
                return false;
            }
        });


        mBtnContinueRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				analyticsHelper.sendEvent("Recarga-Express", "Continuar");
                 buttonAction();
			}
		});
		
		mMyNumberContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				analyticsHelper.sendEvent("Recarga-Express", "Meu-Numero");
				// Tapping the own-number row skips field validation and goes straight to value
				// selection for the customer msisdn from the home data.
				newRecharge(mHomeBean.customer.msisdn);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Constants.CONTACT_PICK:
			List<ContactBean> contactList = Util.pickContactInfos(mActivity, data);
			if (contactList != null && contactList.size() > 0) {
				// Only a contact that yields exactly one entry fills the fields; an empty list or
				// several entries leave them unchanged without a message.
				if (contactList.size() == 1) {
					ContactBean mContactBean = contactList.get(0);
					PhoneBean phoneBean = Util.parsePhoneNumber(mContactBean.msisdn);
					if (phoneBean != null) {
						// Each text change runs a watcher that nulls mContactName, so the name is
						// assigned only after both fields are set; setting the area code may also
						// move focus to the number field.
						mEditTextDDD.setText(phoneBean.DDD);
						mEditTextContactNumber.setText("");
						mEditTextContactNumber.append(phoneBean.localNumber);
						mContactName = mContactBean.name;
						mBtnContinueRecharge.setEnabled(enableConfirmButton());
					} else {
						Toast.makeText(mActivity, "O número selecionado não é válido!", Toast.LENGTH_SHORT).show();
					}
				}
			}
			 
			break;
		default:
			break;
		}
	}

	/**
	 * Saves the picked contact name in preferences, keyed by the full msisdn, only while it is
	 * still set. Then it starts the recharge for the typed number. The continue button is enabled
	 * only while both fields validate.
	 */
	public void buttonAction() {
        if (!TextUtils.isEmpty(mContactName)) {
            PreferencesUtils.savePreference(mActivity, getMsisdnToSend(), mContactName);
        }
        newRecharge(getMsisdnToSend());
	}

	
	private void ensureUi() {
		/*
		 * Ensuring my number
		 */
		mTextMyNumber.setText(UIFormatterUtils.getMsisdnFormatted(AccountUtil.getMsisdn(mActivity)));
	}
	
	private boolean enableConfirmButton() {
        return editDDDIsValid() && editPhoneIsValid();
	}

	/**
	 * Accepts two characters not starting with 0, or three or more not containing "00". For
	 * example, "11" and "021" pass, while "1", "01" and "100" fail.
	 */
	private boolean editDDDIsValid() {
        String ddd = mEditTextDDD.getText().toString();
        boolean editIsValited = false;
        if (!TextUtils.isEmpty(ddd)) {
            if (ddd.length() >= 3 && !ddd.contains("00")) {
                editIsValited = true;
            } else if (ddd.length() == 2 && !ddd.startsWith("0")) {
                editIsValited = true;
            }
        }
        return editIsValited;
    }

    private boolean editPhoneIsValid() {
        // Only the length is checked: "98765432" passes and "9876543" fails.
        return mEditTextContactNumber.getText().toString().length() >= 8;
    }

    private String getMsisdnToSend() {
        // Prefixes "55" to the raw field texts: area code "21" and number "987654321" give
        // "5521987654321".
        String msisdn = "55" + mEditTextDDD.getText().toString() + mEditTextContactNumber.getText().toString();
        return msisdn;
    }
	
	private void newRecharge(String msisdn) {
		doRecharge(0, msisdn);
	}
	
	/**
	 * Value 0 means no amount has been chosen, so value selection opens; any other value goes to
	 * confirmation. In this fragment the value is always 0.
	 */
	private void doRecharge(double value, String msisdn) {
		RechargeBean rechargeBean = initRechargeBean(value, msisdn);
		if (value == 0) {
			RechargeValuesActivity.start(mActivity, rechargeBean, mHomeBean);
		} else {
			ConfirmRechargeActivity.start(mActivity, rechargeBean, mHomeBean);
		}
	}
	
	/**
	 * The payer is the logged-in account msisdn and the receiver is the given msisdn. A card is
	 * attached only when the home customer has one. The stored card-result JSON then supplies
	 * token, brand and last digits; if that preference is empty or fails to parse, the home
	 * customer's card is used as is.
	 */
	private RechargeBean initRechargeBean(double value, String msisdn) {
		RechargeBean rechargeBean = new RechargeBean();
		if (rechargeBean.customer == null) {
			rechargeBean.customer = new CustomerBean();
		}
		rechargeBean.customer.msisdn = AccountUtil.getMsisdn(mActivity);
		rechargeBean.value = value;
		rechargeBean.msisdn = msisdn;
		if (rechargeBean.customer.creditCard == null && mHomeBean.customer != null && mHomeBean.customer.creditCard != null) {
			String cardResultJson = PreferencesUtils.getStringPreference(mActivity, R.string.prefKey_cardResult, null);
			if (!TextUtils.isEmpty(cardResultJson)) {
				try {
					CardResultBean cardResult = new CardResultBean(new JSONObject(cardResultJson));
					rechargeBean.customer.creditCard = new CreditCardBean();
					rechargeBean.customer.creditCard.cardToken = cardResult.card.key; 
					rechargeBean.customer.creditCard.flag = cardResult.card.brand;
					rechargeBean.customer.creditCard.lastNumbers = cardResult.card.last;
				} catch (JSONException e) {
					rechargeBean.customer.creditCard = mHomeBean.customer.creditCard;
				}
			} else {
				rechargeBean.customer.creditCard = mHomeBean.customer.creditCard;
			}

		}
		return rechargeBean;
	}
	

}
