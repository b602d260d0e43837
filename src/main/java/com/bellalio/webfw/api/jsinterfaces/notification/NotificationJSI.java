/*
 * Shows native alert and two-button confirm dialogs on request from the web page and reports the
 * user's choice back to JavaScript through WebCallbacks. Each method builds its dialog inside a
 * Runnable posted with runOnUiThread on the page's activity, so the caller may be on any thread.
 * Both dialogs are set not cancelable, so a button press is the only way to close them, and that
 * press is what fires the callback.
 */
package com.bellalio.webfw.api.jsinterfaces.notification;

import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import unnamed.BaseWebPage;
import unnamed.WebCallbacks;

public class NotificationJSI {
	BaseWebPage mWebviewClient;

	public NotificationJSI(BaseWebPage basicWebviewClient) {
		mWebviewClient = basicWebviewClient;
	}

	public void alert(final String message, final String title, final String callbackFunction, final String buttonName) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Builder alert = new Builder(mWebviewClient.getActivity());

				alert.setTitle(title);
				alert.setCancelable(false);
				alert.setMessage(message);

				alert.setNeutralButton(buttonName, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The callback is skipped when it is null, empty, or one of the literal
						// strings "undefined" or "No name"; the dialog still closes because a
						// neutral button dismisses it by default.
						if (callbackFunction != null && !callbackFunction.equals("undefined") && !callbackFunction.equals("")
								&& !callbackFunction.equals("No name")) {
							WebCallbacks.callJsFunction(mWebviewClient, callbackFunction);
						}
					}
				});

				alert.create();
				alert.show();
			}
		};
		mWebviewClient.getActivity().runOnUiThread(r);
	}

	/**
	 * buttons needs at least two entries: index 0 becomes the positive button and index 1 the
	 * negative one. The pressed label is passed to callbackFunction, so with {"Sim", "Não"} the
	 * second button calls it with "Não".
	 */
	public void confirm(final String message, final String title, final String callbackFunction, final String[] buttons) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Builder alert = new Builder(mWebviewClient.getActivity());

				alert.setTitle(title);
				alert.setCancelable(false);
				alert.setMessage(message);

				alert.setPositiveButton(buttons[0], new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						WebCallbacks.callJsStringArg(mWebviewClient, callbackFunction, buttons[0]);
					}
				});

				alert.setNegativeButton(buttons[1], new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						WebCallbacks.callJsStringArg(mWebviewClient, callbackFunction, buttons[1]);
					}
				});

				alert.create();
				alert.show();
			}
		};
		mWebviewClient.getActivity().runOnUiThread(r);
	}
}
