/*
 * Runnable that builds and shows a non-cancelable alert asking the user to log in. It creates
 * views, so DialogUtils posts it to the UI thread. The positive button goes to
 * LoginRedirectListener and the neutral button to LoginDismissListener; each receives this dialog
 * and the activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.bellalio.tim.recarga.R;

class LoginRequiredDialog implements Runnable {

	private final Activity activity;
	
	LoginRequiredDialog(Activity activity) {
		this.activity = activity;
	}
	
	@Override
    public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);         
        
        // Because the dialog is not cancelable, Back and taps outside it cannot close it; only one
        // of the two buttons can.
        builder.setCancelable(false)
    		.setTitle(activity.getString(R.string.ojs_recarga_dialog_sessionError_title)) 
    		.setIcon(android.R.drawable.ic_dialog_alert)
        	.setMessage(activity.getString(R.string.ojs_recarga_dialog_loginRequired_msg))
        	.setPositiveButton(R.string.ojs_recarga_dialog_loginRequired_btnNow, new LoginRedirectListener(this, activity))
        	.setNeutralButton(R.string.ojs_recarga_dialog_loginRequired_btnLater, new LoginDismissListener(this, activity));
        
        AlertDialog alert = builder.create();
        alert.show();
    }
	
}
