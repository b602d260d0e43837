/*
 * Sends the user's credentials to the authentication URL and saves the reply as navigation data.
 * performLogin reduces the login to digits and drops one leading zero. It then posts the
 * credential JSON with the inherited headers, parses the reply into navigation and stores the raw
 * reply in preferences. Failures reach the caller as AppException or IOException.
 */
package unnamed;

import android.app.Activity;

import com.bellalio.tim.recarga.exception.AppException;
import com.bellalio.tim.recarga.model.Credential;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LoginTask extends BaseNetworkHelper {

	private static final String simpleName = LoginTask.class.getSimpleName();

	private Activity activity;

	public LoginTask(final Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void login(final Credential credential) throws AppException, IOException {

		performLogin(credential);


	}

	public void performLogin(final Credential credential)
			throws AppException, IOException {

		final String serviceNumber;
		// Every non-digit goes, so "0-12-34" becomes "01234", and the check below turns that into
		// "1234". Only one zero is removed, so "0012" ends as "012".
		serviceNumber = credential.login.replaceAll("[^0-9]", "");

		String line = serviceNumber;
		if ((line != null && line.startsWith("0"))) {
			line = line.substring(1, line.length());
		}


		final Credential credentialToSend = new Credential(line,
				credential.password);
		// The captcha answer is copied across because the new Credential is built only from login
		// and password.
		credentialToSend.captchaValue = credential.captchaValue;

		final Map<String, String> params = new HashMap<String, String>();

		System.out.println();
		String authenticationUrl = UrlUtil.getAuthenticateUrl(activity);

		String loginResult = WebRequests.postForResult(activity,
				authenticationUrl, credentialToSend.getNewJson(),
				"application/json", headers, params);
		
		navigation = JsonUtil.parseNavigation(loginResult);

		// The raw response is stored, and BaseMenuActivity reads it back under the same key spelling.
		PrefsUtil.putString(activity, "NAVIGATON_DATA", loginResult);

	}
}
