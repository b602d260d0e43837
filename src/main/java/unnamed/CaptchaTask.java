/*
 * Downloads a captcha image off the UI thread and shows it in the login screen's logo view.
 * onPreExecute hides the logo and shows the form. doInBackground checks connectivity and downloads
 * the image; on any exception it stores that exception in the activity's lastException and returns
 * null. onPostExecute shows an error dialog for a stored exception, hides the form, fills the logo
 * and clears the captcha field.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.bellalio.tim.recarga.R;
import com.bellalio.tim.recarga.exception.AppException;
import com.bellalio.tim.recarga.exception.ErrorMessageException;
import com.bellalio.tim.recarga.exception.UserBlockedException;
import com.bellalio.tim.recarga.preferences.AppPrefs;

import java.io.IOException;

public class CaptchaTask extends AsyncTask<Void, Void, Drawable> {

	final BaseLoginActivity activity;

	private boolean failed;

	protected CaptchaTask(final BaseLoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Drawable doInBackground(Void... params) {
		failed = false;
		Logger.debug("CaptchaTask", "doInBackground(Void)");
		try {
			final AppPrefs app = (AppPrefs) activity.getApplication();

			// Having no connection is turned into an exception with a readable message, which the
			// catch blocks below record like any other failure.
			if (!ConnectionUtil
					.isNetworkAvailable(activity.context)) {
				throw new ErrorMessageException(
						activity.getString(R.string.no_internet_connectivity));
			}

			return WebRequests.downloadDrawable(activity, "teste", "jpg", UrlUtil
					.getCaptchaUrl(activity), null);

		} catch (final UserBlockedException ex) {
			Logger.debug("CaptchaTask", "Exceção lançada durante o login."
					+ " Usuário bloqueado.", ex);
			activity.lastException = ex;
			failed = true;
		} catch (final AppException ex) {
			Logger.debug("CaptchaTask", "Exceção lançada durante o login.", ex);
			activity.lastException = ex;
			failed = true;
		} catch (final IOException ex) {
			Logger.debug("CaptchaTask", "Exceção lançada durante o login.", ex);
			activity.lastException = ex;
			failed = true;
		} catch (final Exception ex) {
			Logger.debug("CaptchaTask", "Exceção lançada durante o login.", ex);
			activity.lastException = ex;
			failed = true;
		}
		return null;
	}

	@Override
	protected void onPostExecute(final Drawable result) {
		super.onPostExecute(result);


		// lastException is shared with the activity. It is cleared only after the dialog is built,
		// so the same error is not shown again on a later run.
		if (activity.lastException != null) {
			activity.buildErrorDialog(activity).show();
			activity.lastException = null;
		}
			
		activity.formLayout.setVisibility(View.GONE);

		// A null result means the download failed, so the bundled logo is shown in its place.
		if (result != null){
			activity.logo.setVisibility(View.VISIBLE);
			activity.logo.setBackgroundDrawable(result);
		}else{
			activity.logo.setVisibility(View.VISIBLE);
			activity.logo.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.logo));
		}
		
		// The typed answer is cleared because it belonged to the previous image.
		activity.captchaEdit.setText("");
	}

	@Override
	protected void onPreExecute() {
		Logger.debug("CaptchaTask", "onPreExecute()");
		activity.logo.setVisibility(View.GONE);
		activity.formLayout.setVisibility(View.VISIBLE);

	}

}
