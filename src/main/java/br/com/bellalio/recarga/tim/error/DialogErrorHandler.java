/*
 * Reports a failed HTTP call in an alert dialog whose single button dismisses it and calls the
 * ErrorHandlerClickListener, so callers can retry. The success and task callbacks do nothing;
 * subclasses override onSuccess and wrap onGenericError. A cancel listener, when given, is
 * attached to each dialog shown.
 */
package br.com.bellalio.recarga.tim.error;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;
import br.com.bellalio.android.framework.async.http.facade.AsyncHttpFacade;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.android.framework.util.DialogUtil;
import br.com.bellalio.log.LogUtil;
import br.com.bellalio.recarga.tim.bean.MessageBean;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogErrorHandler implements SimpleHttpResponseStatusListener {

	private static final String TAG = "DialogErrorHandler";
	Activity mActivity;
	ErrorHandlerClickListener mListener;
	DialogInterface.OnCancelListener mCancelListener;
	/**
	 * Holds the most recently shown dialog so the button handler can dismiss it. Each new error
	 * replaces it.
	 */
	AlertDialog  myDialog;

	public DialogErrorHandler(Activity activity, ErrorHandlerClickListener listener) {
		this.mActivity = activity;
		this.mListener = listener;
	}

	public DialogErrorHandler(Activity activity, ErrorHandlerClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		this.mActivity = activity;
		this.mListener = listener;
		this.mCancelListener = cancelListener;
	}

	@Override
	public void onSuccess(Object object) {

	}

	@Override
	public void setTask(AsyncTask<HttpRequestBase, Void, HttpData> asyncTask) {

	}

	@Override
	public void onGenericError(Object object) {

		// A null result shows no dialog at all.
		if (object != null) {
			HttpData httpData = (HttpData) object;
			String error;

			if (httpData.statusCode == AsyncHttpFacade.HTTP_CONECTION_OUT)
				error = mActivity.getString(R.string.recargaMulti_msg_dialogNoConnection);
			else {
				// The generic text is set first and is replaced only by a non-empty text field
				// from a JSON body. A malformed or empty body therefore still yields a message.
				error = mActivity.getString(R.string.recargaMulti_msg_dialogGenericError);
				try {

					if (httpData.data != null) {
						final MessageBean errorMessage = new MessageBean(new JSONObject(httpData.data));

						if (errorMessage != null && (!TextUtils.isEmpty(errorMessage.text)) ) {
							error = errorMessage.text;
						}
					}
				} catch (JSONException e) {
					LogUtil.debug(TAG, "Erro ao recuperar a mensagem de erro.");
				}
			}

			if (httpData.data != null && httpData.data.length() > 0)
				LogUtil.debug(TAG, httpData.data);

			myDialog = DialogUtil.showAlertDialog(mActivity, "Atenção", error, "Tentar Novamente", true, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					myDialog.dismiss();
					// The listener is called without a null check, so both constructors need a
					// non-null listener.
					mListener.onButtonClick();
				}
			});

			if(mCancelListener != null)
				myDialog.setOnCancelListener(mCancelListener);

		}
	}
}
