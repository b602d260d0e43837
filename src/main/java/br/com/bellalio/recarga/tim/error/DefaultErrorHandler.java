/*
 * Turns a failed HTTP result into an error on an AppFragment. The error view is shown first. Then
 * it shows a no-connection message for the HTTP_CONECTION_OUT status, the server's message text
 * when the body parses to one, or a generic message otherwise. A null fragment makes every step a
 * no-op.
 */
package br.com.bellalio.recarga.tim.error;

import android.text.TextUtils;

import br.com.bellalio.android.framework.async.http.facade.AsyncHttpFacade;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.log.LogUtil;
import br.com.bellalio.recarga.tim.bean.MessageBean;
import br.com.bellalio.recarga.tim.fragment.api.AppFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultErrorHandler {

	private static final String TAG = DefaultErrorHandler.class.getSimpleName();

	public void showErrorStatus(Object object, AppFragment mAppFragment) {
		if (mAppFragment != null) {
			mAppFragment.showErrorView();
		}

		if (object != null) {
			// The object must be an HttpData. Anything else throws ClassCastException after the
			// error view is already shown.
			HttpData httpData = (HttpData) object;

			if (httpData.statusCode == AsyncHttpFacade.HTTP_CONECTION_OUT) {
				if (mAppFragment != null) {
					mAppFragment.showNoConnectioError();
				}
			} else if (mAppFragment != null) {
				MessageBean message = null;
				try {
					// A null body, or one that is not a JSON object, falls through to the generic
					// message. The parse failure is only logged.
					if (httpData.data != null) {
						message = new MessageBean(new JSONObject(httpData.data));
					}
				} catch (JSONException e) {
					LogUtil.error(TAG, "Erro ao recuperar a mensagem de erro.");
				}
				if (message != null && !TextUtils.isEmpty(message.text))
					mAppFragment.showGenericError(message.text);
				else
					mAppFragment.showGenericError();
			}
		} else if (mAppFragment != null)
			mAppFragment.showGenericError();
	}

	public void showGenericError(AppFragment mAppFragment) {
		if (mAppFragment != null) {
			mAppFragment.showErrorView();
			mAppFragment.showGenericError();
		}
	}

}
