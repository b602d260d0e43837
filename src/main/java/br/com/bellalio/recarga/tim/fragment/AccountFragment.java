/*
 * Collects a customer's name, email and CPF, either to register them for a new recharge or to edit
 * the stored customer. Text changes toggle the continue button. A click runs the
 * BrazilianValidator, whose success callback calls executeAction; that either sends a change
 * request under a progress dialog, or copies the data into the RechargeBean and opens
 * CreditCardActivity. The options menu starts account cancellation: it fetches any scheduled
 * recharge and asks for confirmation twice before sending the delete request. Inner listener
 * classes receive the HTTP results and share progressDialog and automaticRecharge with the
 * fragment.
 */
package br.com.bellalio.recarga.tim.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import br.com.m4u.commons.brazilian.library.components.editext.BrazilianEditText;
import br.com.m4u.commons.brazilian.library.validator.BrazilianValidator;
import br.com.m4u.commons.brazilian.library.validator.saripaar.annotations.Cpf;
import br.com.m4u.recarga.tim.R;
import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.log.LogUtil;
import br.com.bellalio.recarga.tim.activity.CreditCardActivity;
import br.com.bellalio.recarga.tim.activity.HomeActivity;
import br.com.bellalio.recarga.tim.activity.api.BaseActivity;
import br.com.bellalio.recarga.tim.bean.CustomerBean;
import br.com.bellalio.recarga.tim.bean.MessageBean;
import br.com.bellalio.recarga.tim.bean.RechargeBean;
import br.com.bellalio.recarga.tim.bean.ScheduledRechargeBean;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.error.DefaultErrorHandler;
import br.com.bellalio.recarga.tim.error.DialogErrorHandler;
import br.com.bellalio.recarga.tim.error.ErrorHandlerClickListener;
import br.com.bellalio.recarga.tim.fragment.api.BaseFragment;
import br.com.bellalio.recarga.tim.helper.AnalyticsHelper;
import br.com.bellalio.recarga.tim.http.AppHttpFacade;
import br.com.bellalio.recarga.tim.util.DialogUtils;
import br.com.bellalio.recarga.tim.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;

import java.util.List;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends BaseFragment implements TextWatcher, Validator.ValidationListener {

	private static final String TAG = "AccountFragment";
	private View mView;
	/**
	 * The annotation marks this field for the CPF check run by validator.validate(). Failures come
	 * back through onValidationFailed.
	 */
	@Cpf
	public BrazilianEditText mEdtCPF;
	private EditText mEdtName, mEdtEmail;
	private Button mBtnContinue;
	private RechargeBean mRechargeBean;
	/**
	 * Read from the "editaccount" argument. It is false when absent, which selects the
	 * registration path.
	 */
	private boolean isEditAccount;
	private ProgressDialog progressDialog;
	BrazilianValidator validator;
	private ScheduledRechargeBean automaticRecharge;

	/**
	 * Retry from the change-customer error dialog re-runs validation, and on success executeAction
	 * runs again. The cancel-account flow has its own retry, which resends the delete request.
	 */
	ErrorHandlerClickListener mErrorHandlerClickListener = new ErrorHandlerClickListener() {

		@Override
		public void onButtonClick() {
			validator.validate();
		}
	};

	public static AccountFragment newInstance(Bundle bundle) {
		AccountFragment fragment = new AccountFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments both fields keep their defaults. Registration then has no RechargeBean
		// and executeAction would throw on it, so that path needs RECHARGE_BEAN.
		if (getArguments() != null) {
			if (getArguments().containsKey(Constants.RECHARGE_BEAN)) {
				mRechargeBean = (RechargeBean) getArguments().getSerializable(Constants.RECHARGE_BEAN);
			}
			isEditAccount = getArguments().getBoolean("editaccount");
		}
		setHasOptionsMenu(true);

		// Envia evento de abertura de tela ao Analytics
		AnalyticsHelper.pushOpenScreenEvent(mActivity, "Dados-Pessoais-Cadastro");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.recargamulti_fragment_register_account, container, false);
		// The validator is rebuilt with each new view and reports to this fragment's
		// onValidationSucceeded and onValidationFailed.
		validator = new BrazilianValidator(this);
		validator.setValidationListener(this);
		loadComponents();

		return mView;
	}

	private void loadComponents() {
		mEdtName = (EditText) mView.findViewById(R.id.fragRegisterAcc_edtName);
		// All three fields share this fragment as their TextWatcher, so any edit re-evaluates the
		// button state in onTextChanged.
		mEdtName.addTextChangedListener(this);
		mEdtEmail = (EditText) mView.findViewById(R.id.fragRegisterAcc_edtEmail);
		mEdtEmail.addTextChangedListener(this);
		mEdtCPF = (BrazilianEditText) mView.findViewById(R.id.fragRegisterAcc_edtCpf);
		mEdtCPF.addTextChangedListener(this);
		mBtnContinue = (Button) mView.findViewById(R.id.fragConfirmRecharge_btnConfirm);

		mBtnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Envia evento de clique ao Analytics
				analyticsHelper.sendEvent("Dados-Pessoais", "Continuar", "Sucesso");
				// The click does not act directly; executeAction runs from onValidationSucceeded.
				validator.validate();
			}
		});

		// Edit mode prefills the fields from mHomeBean.customer. The setText calls fire
		// onTextChanged, which may enable the button. It is therefore disabled afterwards and
		// stays off until the user edits a field.
		if (isEditAccount) {
			((BaseActivity) mActivity).setTitle(R.string.recargaMulti_creditCustomer_label);
			mBtnContinue.setText(R.string.recargaMulti_creditCard_button_confirm);
			mEdtName.setText("");
			mEdtName.append(mHomeBean.customer.name);
			mEdtEmail.setText(mHomeBean.customer.email);
			mEdtCPF.setText(mHomeBean.customer.cpf);
			mBtnContinue.setEnabled(false);
		}
	}

	public void executeAction() {
		CustomerBean customer = getCustomer();
		if (isEditAccount) {
			AppHttpFacade facade = new AppHttpFacade(new ChangeCustomerAccount(mActivity, mErrorHandlerClickListener), mActivity);
			facade.changeCustomer(customer);
			// The progress dialog is not cancelable by the user. ChangeCustomerAccount dismisses
			// it on success or on error.
			progressDialog = ProgressDialog.show(mActivity, "", getString(R.string.recargaMulti_registerAccount_dialogChangeInfoCustomer), true, false, null);
		} else {
			// A fresh CustomerBean is built on the recharge bean and the three values are copied.
			// The registration data then travels with the RechargeBean to CreditCardActivity.
			mRechargeBean.customer = new CustomerBean();
			mRechargeBean.customer.name = customer.name;
			mRechargeBean.customer.cpf = customer.cpf;
			mRechargeBean.customer.email = customer.email;

			CreditCardActivity.start(mActivity, mRechargeBean, mHomeBean);
		}

	}

	public CustomerBean getCustomer() {
		CustomerBean customer = new CustomerBean();
		customer.cpf = mEdtCPF.getTextValueNumber();
		customer.name = mEdtName.getText().toString();
		// An empty email leaves the email field unset instead of storing an empty string.
		if (!TextUtils.isEmpty(mEdtEmail.getText())) {
			customer.email = mEdtEmail.getText().toString();
		}
		return customer;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// The button needs a non-empty name and CPF, and an email that is either empty or accepted
		// by Util.validEmail. Example: name "Ana", a CPF and an empty email enable it; typing an
		// email that Util.validEmail rejects disables it again.
		if (TextUtils.isEmpty(mEdtName.getText()) || TextUtils.isEmpty(mEdtCPF.getText()) || (!TextUtils.isEmpty(mEdtEmail.getText()) && !Util.validEmail(mEdtEmail.getText().toString()))) {
			mBtnContinue.setEnabled(false);
		} else {
			mBtnContinue.setEnabled(true);
		}
	}

	@Override
	public void onValidationSucceeded() {
		executeAction();

	}

	@Override
	public void onValidationFailed(List<ValidationError> errors) {
		// Errors on views other than EditText are ignored and show no message.
		for (ValidationError error : errors) {
			if (error.getView() instanceof EditText) {
				EditText edit = (EditText) error.getView();
				edit.setError(error.getCollatedErrorMessage(mActivity));
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_delete_account, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.cancel_acount) {
			// The scheduled-recharge lookup starts at once and runs while the first confirmation
			// is open. Its result goes into automaticRecharge, and its errors are just logged.
			AppHttpFacade appHttpFacade = new AppHttpFacade(new AutomaticRechargeListener(), mActivity);
			appHttpFacade.getAutomaticRecharge(mHomeBean.customer.msisdn);
			DialogUtils.showAlertDialogWithTwoButtons(mActivity, mActivity.getString(R.string.recargaMulti_registerAccount_dialogCancelTitle), mActivity.getString(R.string.recargaMulti_registerAccount_dialogCancelTextConfirmation),
					mActivity.getString(R.string.recargaMulti_button_yes), mActivity.getString(R.string.recargaMulti_button_no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							showDialogCancelation();
						}
					});
		}
		// The super result is returned for every item, including the cancel item.
		return super.onOptionsItemSelected(item);
	}

	public void showDialogCancelation() {
		// This is the second confirmation step; choosing yes sends the delete request.
		DialogUtils.showAlertDialogWithTwoButtons(mActivity, mActivity.getString(R.string.recargaMulti_registerAccount_dialogCancelTitle), mActivity.getString(R.string.recargaMulti_registerAccount_dialogCancelText),
				mActivity.getString(R.string.recargaMulti_button_yes), mActivity.getString(R.string.recargaMulti_button_no), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						sendAccountCancelationRequest();
					}
				});
	}

	public void sendAccountCancelationRequest() {
		// The retry button calls this method again. Each attempt builds a new facade and listener
		// and resends the customer read from the current fields.
		AppHttpFacade facade = new AppHttpFacade(new CancelCustomerAccount(mActivity, new ErrorHandlerClickListener() {

			@Override
			public void onButtonClick() {
				sendAccountCancelationRequest();
			}
		}), mActivity);
		facade.deleteCustomer(getCustomer());
	}

	/**
	 * Handles the change-customer result. Both callbacks dismiss the progress dialog opened in
	 * executeAction before doing anything else.
	 */
	private class ChangeCustomerAccount extends DialogErrorHandler implements SimpleHttpResponseStatusListener {
		public ChangeCustomerAccount(Activity context, ErrorHandlerClickListener listener) {
			super(context, listener);
		}

		@Override
		public void onSuccess(Object object) {
			progressDialog.dismiss();
			HttpData mHttpData = (HttpData) object;
			// On a non-null result the app returns to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP,
			// clearing the activities above it, and the host activity is finished. A null result
			// leaves the screen as it is.
			if (mHttpData != null) {
				Intent mIntent = new Intent(getActivity(), HomeActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(mIntent);
				mActivity.finish();
			}
		}

		@Override
		public void onGenericError(Object object) {
			progressDialog.dismiss();
			super.onGenericError(object);
		}
	}

	/**
	 * Handles the delete result. A non-null success logs the customer out through logoutAcconut;
	 * errors show the retry dialog inherited from DialogErrorHandler.
	 */
	private class CancelCustomerAccount extends DialogErrorHandler implements SimpleHttpResponseStatusListener {
		public CancelCustomerAccount(Activity context, ErrorHandlerClickListener listener) {
			super(context, listener);
		}

		@Override
		public void onSuccess(Object object) {
			HttpData mHttpData = (HttpData) object;
			if (mHttpData != null) {
				logoutAcconut();
			}

		}

		@Override
		public void onGenericError(Object object) {
			super.onGenericError(object);
		}
	}

	/**
	 * Receives the scheduled-recharge lookup started from the options menu. It extends
	 * DefaultErrorHandler, but its own onGenericError only logs the server message under the
	 * fragment's TAG and shows nothing to the user.
	 */
	public class AutomaticRechargeListener extends DefaultErrorHandler implements SimpleHttpResponseStatusListener {
		@Override
		public void setTask(AsyncTask<HttpRequestBase, Void, HttpData> asyncTask) {
		}

		@SuppressLint("NewApi")
		@Override
		public void onSuccess(Object object) {
			if (object != null) {
				Gson gson = new Gson();
				HttpData httpData = HttpData.validateAndLoad(object);
				// Removes newline characters, then takes the first element of the "objetos" array,
				// e.g. {"objetos":[{...}]}; an empty array (no scheduled recharge) leaves null. A null
				// body throws. The emptiness check runs after parsing, so it only guards the assignment.
				String data = httpData.data.replaceAll("\\n", "");
				JsonArray objetos = new JsonParser().parse(data).getAsJsonObject().get("objetos").getAsJsonArray();
				JsonElement element = objetos.size() > 0 ? objetos.get(0) : null;
				if (!TextUtils.isEmpty(httpData.data))
					automaticRecharge = gson.fromJson(element, ScheduledRechargeBean.class);
			}
		}

		@Override
		public void onGenericError(Object object) {
			HttpData httpData = (HttpData) object;
			// A body that is not JSON is logged with a fixed message instead.
			if (httpData != null && httpData.data != null) {
				try {
					MessageBean errorMessage = new MessageBean(new JSONObject(httpData.data));
					LogUtil.error(TAG, errorMessage.text);
				} catch (JSONException e) {
					LogUtil.error(TAG, "Erro ao recuperar a mensagem de erro.");
				}
			}
		}
	}

}
