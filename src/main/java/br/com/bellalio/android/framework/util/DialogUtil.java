package br.com.bellalio.android.framework.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

public class DialogUtil {

	/**
	 * Shows a dialog with one button that runs the listener (a null listener only closes it).
	 */
	public static AlertDialog showAlertDialog(Activity activity, String title, String message, String buttonTitle, boolean cancelable, DialogInterface.OnClickListener listener) {
		AlertDialog alert = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(buttonTitle, listener).setCancelable(cancelable).create();
		if (!activity.isFinishing()) {
			alert.show();
		}
		return alert;
	}

	/**
	 * Shows the layout as a dialog; a click on the view clickViewId runs the listener.
	 */
	public static Dialog showDialogWithView(Activity activity, int layoutResId, int clickViewId, View.OnClickListener listener) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutResId);
		dialog.findViewById(clickViewId).setOnClickListener(listener);
		if (!activity.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}
}
