/*
 * Builds a one-button alert dialog for an Activity, shows it unless the Activity is finishing, and
 * returns it so the caller can dismiss it later; a null Activity gives null and nothing is built.
 */
package br.com.bellalio.android.framework.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertDialogUtil {

    public static AlertDialog showAlertDialog(Activity context, String title, String message, String positiveButtonTitle, DialogInterface.OnClickListener listener) {

        AlertDialog alert = null;

        if (context != null) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            // The only button is the negative one, and its label is "OK" whenever a listener is
            // given or the title is null or empty, so a custom title is used only with a null
            // listener; for example ("Sim", someListener) still shows "OK".
            alertBuilder.setNegativeButton(listener != null || positiveButtonTitle == null || positiveButtonTitle.equals("") ? "OK" : positiveButtonTitle, listener);
            alert = alertBuilder.create();
            alert.setTitle(title);
            alert.setMessage(message);
            alert.setCancelable(true);

            // Skips show() while the Activity is finishing, but the built dialog is still
            // returned.
            if (!context.isFinishing()) {
                alert.show();
            }
        }
        return alert;
    }
}
