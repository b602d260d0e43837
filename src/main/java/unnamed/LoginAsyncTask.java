/*
 * Runs the login for the login screen in the background. Before the run it shows a validating
 * dialog. On a worker thread it reads the form, checks the network and submits the credential
 * through LoginTask, recording any failure in the activity's lastException. Back on the UI thread
 * it dismisses the dialog and then either shows an error dialog, clearing the field the error
 * concerns, or parses the stored navigation data and replaces the login screen with MenuActivity.
 * Errors reach the UI only through lastException, not through the returned Boolean.
 */
package unnamed;

import com.bellalio.tim.recarga.R;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bellalio.tim.recarga.activity.MenuActivity;
import com.bellalio.tim.recarga.exception.AppException;
import com.bellalio.tim.recarga.exception.CredentialsException;
import com.bellalio.tim.recarga.exception.ErrorMessageException;
import com.bellalio.tim.recarga.exception.UpgradeRequiredException;
import com.bellalio.tim.recarga.exception.UserBlockedException;
import com.bellalio.tim.recarga.model.Credential;
import com.bellalio.tim.recarga.model.Navigation;
import com.bellalio.tim.recarga.preferences.AppPrefs;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAsyncTask extends AsyncTask<Void, Void, Boolean> {
	private boolean failed;
	final BaseLoginActivity owner;

	protected LoginAsyncTask(BaseLoginActivity  loginActivity) {
		super();
		this.owner = loginActivity;
	}

	protected Boolean login(Void... params) {
		this.failed = false;
		Logger.debug("LoginTask", "doInBackground(Void)");

		try {
			// The login with a leading zero dropped from the area code is used only for the
			// emptiness check; the credential itself gets the raw field text.
			String login = this.owner.loginEdit.getText().toString().replace("(0", "(");
			String password = this.owner.passwordEdit.getText().toString();
			String captcha = this.owner.captchaEdit.getText().toString();
			if(!TextUtils.isEmpty(login) && !TextUtils.isEmpty(password)) {
				AppPrefs prefs = (AppPrefs)this.owner.getApplication();
				if(!ConnectionUtil.isNetworkAvailable(owner.context)) {
					// Caught by one of the handlers below, so it reaches the UI as lastException
					// like any other failure.
					throw new ErrorMessageException(this.owner.getString(R.string.msg_internet_required));
				} else {
					Credential credential = new Credential(owner.loginEdit.getText().toString(), password);
					credential.captchaValue = captcha;
					new LoginTask(owner).login(credential);
					// The credential is saved only after LoginTask.login returns without throwing.
					prefs.setCredential(credential);
				}
			} else {
				// An empty login or password fails before any network check.
				throw new CredentialsException(R.string.msg_access_incomplete);
			}
		} catch(UpgradeRequiredException upgradeRequiredException) {
			failed = true;
			owner.lastException = upgradeRequiredException;
		} catch(CredentialsException credentialsException) {
			failed = true;
			owner.lastException = credentialsException;
		} catch(UserBlockedException userBlockedException) {
			Logger.debug("LoginTask", "Exceção lançada durante o login. Usuário bloqueado.", userBlockedException);
			failed = true;
			owner.lastException = userBlockedException;
		} catch(AppException appException) {
			Logger.debug("LoginTask", "Exceção lançada durante o login.", appException);
			failed = true;
			owner.lastException = appException;
		} catch(IOException ioException) {
			Logger.debug("LoginTask", "Exceção lançada durante o login.", ioException);
			failed = true;
			owner.lastException = ioException;
		} catch(Exception exception) {
			Logger.debug("LoginTask", "Exceção lançada durante o login.", exception);
			failed = true;
			owner.lastException = exception;
		}

		// The result is always true; handleResult decides success from lastException alone.
		return true;
	}

	protected void handleResult(Boolean result) {
		// Runs first, so the progress dialog is gone before any error dialog or navigation.
		this.owner.dismissProgress();
		if(this.owner.lastException != null) {
			// An upgrade requirement shows its own dialog instead of the general error dialog.
			if((owner.lastException instanceof UpgradeRequiredException)) {
				DialogUtils.showLoginRequiredDialog(this.owner.activity);
			}
			else {
				if(owner.lastException instanceof ErrorMessageException) {
					ErrorMessageException errorMessageException = (ErrorMessageException)owner.lastException;
					// A wrong captcha clears the field and loads a new image
					if(errorMessageException.message.equals("O código de segurança não foi preenchido corretamente.")) {
						this.owner.captchaEdit.setText("");
						this.owner.startImageTask();
					}
				} else if(owner.lastException instanceof CredentialsException) {
					// Credential errors clear only the password and keep the typed login.
					owner.passwordEdit.setText("");
				}
				// Every error except the upgrade case ends in the activity's error dialog.
				owner.buildErrorDialog(owner).show();
			}

			// Cleared so the next run starts without a stale error.
			this.owner.lastException = null;
		}
		else {
			try {
				// If the stored navigation data is not valid JSON, the catch only prints the stack
				// trace and the login screen stays open.
				new Navigation(new JSONObject(PrefsUtil.getString(this.owner.context, "NAVIGATON_DATA", "")));
				Intent intent = new Intent(this.owner.activity, MenuActivity.class);
				owner.startActivity(intent);
				// Finishing removes the login screen, so Back from the menu does not return to it.
				owner.finish();
			} catch(JSONException jsonException) {
				jsonException.printStackTrace();
			}
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return login(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}

	protected void onPreExecute() {
		Logger.debug("LoginTask", "onPreExecute()");
		// Shows the progress dialog first, then attaches the Back and dismiss listeners, which
		// need the dialog to exist.
		owner.showDialog(owner.getString(R.string.msg_validating_login), owner.getString(R.string.msg_wait), true);
		owner.setupDialogListeners();
	}
}
