/*
 * Runnable that shows a non-cancelable session-error alert whose only button, OK, goes through
 * SessionErrorRedirectListener. It creates views, so DialogUtils posts it to the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.bellalio.tim.recarga.R;

class SessionErrorDialog implements Runnable {

	private final Activity activity;
	
	SessionErrorDialog(Activity activity) {
		this.activity = activity;
	}
	
	@Override
    public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);         
        
        // With cancel turned off, the OK button is the only way to close the alert.
        builder.setCancelable(false)
    		.setTitle(activity.getString(R.string.ojs_recarga_dialog_sessionError_title))
    		.setIcon(android.R.drawable.ic_dialog_alert)
        	.setMessage(activity.getString(R.string.ojs_recarga_dialog_sessionError_msg))
        	.setPositiveButton(android.R.string.ok, new SessionErrorRedirectListener(this, activity));
        
        AlertDialog alert = builder.create();
        alert.show();
    }
	
}
