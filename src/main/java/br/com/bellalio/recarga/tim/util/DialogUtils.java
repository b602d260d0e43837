/*
 * Each public builder funnels through show, which creates the dialog, shows it only while the
 * activity is not finishing and then recolours its buttons with customizeDialog; the dialog is
 * returned either way, left unshown when the activity was finishing.
 */
package br.com.bellalio.recarga.tim.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import br.com.m4u.recarga.tim.R;

/**
 * The app's alert dialogs, with its buttons in the app colour.
 */
public class DialogUtils {

	/**
	 * Paints the buttons of a dialog that is showing in the app colour.
	 */
	public static void customizeDialog(Activity activity, AlertDialog dialog) {
		// An unshown dialog is skipped because its button views are only built once the dialog is
		// shown, so before that there is nothing to colour.
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		int color = activity.getResources().getColor(R.color.primary);
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			Button button = dialog.getButton(which);
			// getButton gives null for a button the dialog lacks, such as the negative one of a
			// one-button dialog or both of a list dialog.
			if (button != null) {
				button.setTextColor(color);
			}
		}
	}

	private static AlertDialog show(Activity activity, AlertDialog.Builder builder) {
		AlertDialog dialog = builder.create();
		if (!activity.isFinishing()) {
			dialog.show();
			// Must follow show, since customizeDialog returns at once for a dialog that is not
			// showing.
			customizeDialog(activity, dialog);
		}
		return dialog;
	}

	public static AlertDialog showAlertDialogWithOneButton(Activity activity, String title, String message, String buttonTitle,
			boolean cancelable, DialogInterface.OnClickListener listener) {
		return show(activity, new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(buttonTitle, listener).setCancelable(cancelable));
	}

	public static AlertDialog showAlertDialogWithTwoButtons(Activity activity, String title, String message, String positiveButtonTitle,
			String negativeButtonTitle, boolean cancelable, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		return show(activity, new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(positiveButtonTitle, positiveListener).setNegativeButton(negativeButtonTitle, negativeListener).setCancelable(cancelable));
	}

	/**
	 * The second button only closes the dialog.
	 */
	public static AlertDialog showAlertDialogWithTwoButtons(Activity activity, String title, String message, String positiveButtonTitle,
			String negativeButtonTitle, DialogInterface.OnClickListener positiveListener) {
		// Passes cancelable true and a null negative listener; a button with a null listener still
		// closes the dialog when pressed.
		return showAlertDialogWithTwoButtons(activity, title, message, positiveButtonTitle, negativeButtonTitle, true, positiveListener, null);
	}

	public static AlertDialog showAlertDialogWithList(Activity activity, String title, String[] items, DialogInterface.OnClickListener listener) {
		return show(activity, new AlertDialog.Builder(activity).setTitle(title).setItems(items, listener));
	}

	public static AlertDialog showSimpleDialog(Activity activity, String message) {
		// android.R.string.ok with a null listener gives a single button that only closes the
		// dialog.
		return show(activity, new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null));
	}
}
