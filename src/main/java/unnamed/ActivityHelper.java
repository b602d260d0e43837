/*
 * Shared screen setup and common actions for activities. The constructor hides the window title,
 * sets the content layout, wires the back button and then checks for saved navigation data. The
 * static activity and tag are replaced by every new helper, so the preference and URL lookups
 * always use the most recently constructed helper's activity. Whether a non-empty navigation
 * string is saved decides menu visibility and whether routing goes to the menu or to login. The
 * progress dialog lives in a field: showProgress creates it and dismissProgress closes and clears
 * it.
 */
package unnamed;

import com.bellalio.tim.recarga.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bellalio.tim.recarga.activity.AboutWebViewActivity;
import com.bellalio.tim.recarga.activity.LoginActivity;
import com.bellalio.tim.recarga.activity.ProfileWebViewActivity;

/**
 * Factors top level behaviors shared by the activities.
 */
public final class ActivityHelper {

	/**
	 * Static and shared by all helpers; each constructor overwrites it, so hasSavedData and the
	 * URL lookups read preferences through the latest helper's activity.
	 */
	private static Activity currentActivity;
	/**
	 * Also static, so the last helper wins; for example, screenTag "Home" gives
	 * "ActivityHelper.Home".
	 */
	private static String tag;
	
	Activity activity;
	private ImageButton backButton;
	
	private boolean searchEnabled;
	ProgressDialog progressDialog;
	private TextView titleView;
	ImageButton menuButton;


	
	
	public ActivityHelper(Activity activity, String screenTag, int layout) {
		this.activity = activity;
		currentActivity = activity;
		tag = ActivityHelper.class.getSimpleName() + "." + screenTag;
		init(layout);
	}
	
	private void setTitle(String title) {
		if(titleView != null) {
			titleView.setText(title);
			titleView.setTypeface(FontUtil.loadTypeface(activity, "Teuton25Pro.otf"));
			titleView.setShadowLayer(1, 1, -1, Color.DKGRAY);
		}
	}

	private void init( int layout ) {
		setTitle("ATENDE");
		// The window feature has to be requested before setContentView, because Android throws
		// once content has been added.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.setContentView(layout);
		
		// These lookups only work after setContentView. An id missing from the layout yields null,
		// which is why the back button is null-checked before its listener is attached.
		titleView = (TextView) activity.findViewById(R.id.title);
		backButton = (ImageButton) activity.findViewById(R.id.back_button);
		menuButton = (ImageButton) activity.findViewById(R.id.button_next);
		
		if (backButton != null) {
			backButton.setOnClickListener(new BackButtonClickListener(this));
		}
		
		checkSessionOrLogin();
		
	}
	
	void setLayout(int layout) {
	}

	/**
	 * Calls onSessionExpired only when hasSavedData finds no non-empty navigation string.
	 */
	protected void checkSessionOrLogin() {
		if (!hasSavedData()) {
			onSessionExpired();
		}
	}

	/**
	 * Each call builds a new indeterminate, cancelable dialog and replaces the field. A cancel
	 * button is added only when a listener is given. Title and message are set only if non-null,
	 * and the show itself is posted through runOnUiThread.
	 */
	void showProgress(String title, String message, DialogInterface.OnClickListener cancelListener) {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		
		if (cancelListener != null) {
			progressDialog.setButton(activity.getResources().getString(R.string.cancel_button), cancelListener);
		}
		
		progressDialog.setOnKeyListener(new BackKeyListener(this));
		
		if (title != null) progressDialog.setTitle(title);
		if (message != null) progressDialog.setMessage(message);
		
		
		activity.runOnUiThread(new ShowDialogRunnable(this));
	}

	/**
	 * Reuses showProgress without a cancel button, then overrides the cancelable flag on the
	 * dialog it just stored.
	 */
	void showProgressCancelable(final String title, final String message, boolean isCancelable) {
		showProgress(title, message, null);
		progressDialog.setCancelable(isCancelable);
	}

	/**
	 * Reads the preference "NAVIGATON_DATA" with "" as default. Returns true only for a non-empty
	 * string, and false for null or empty.
	 */
	boolean hasSavedData() {
		String data = PrefsUtil.getString(currentActivity, "NAVIGATON_DATA", "");
		
		if (data == "" || data == null || data.length() <= 0) {
			return false;
		} 
		return true;
	}
	
	/**
	 * Assumes the inflated menu has at least three items in this order. Item 1 is always shown and
	 * item 2 always hidden, and item 0 is hidden when no data is saved. Returning true lets
	 * Android display the menu.
	 */
	boolean buildMenu(Menu menu) {
		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		menu.getItem(1).setVisible(true);
		menu.getItem(2).setVisible(false);
		
		if (!hasSavedData()) menu.getItem(0).setVisible(false);
		
		return true;
	}
	
	/**
	 * Returns false for unknown ids so the caller can fall back to default handling. The profile
	 * screen opens only when a profile URL is available.
	 */
	boolean handleMenuItem(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.menu_profile:
				String profileUrl = UrlUtil.getChangeProfileUrl(currentActivity);
				if (profileUrl != null)
					WebViewLauncher.openWebViewFor(activity, profileUrl, null, ProfileWebViewActivity.class);
			break;
			case R.id.menu_login:
				goToLogin();
			break;
			case R.id.menu_about:
				WebViewLauncher.openWebViewFor(activity, UrlUtil.getAboutUrl(currentActivity), null, AboutWebViewActivity.class);
			break;
			default: 
				handled = false;
		}
		return handled;
	}

	
	protected void onSessionExpired() {}

	boolean isSearchEnabled() {
		return searchEnabled;
	}

	/**
	 * The null check makes repeated calls harmless. IllegalArgumentException is what dismiss
	 * throws when the dialog's window is no longer attached, so it is only logged.
	 */
	protected void dismissProgress() {
		Logger.debug(tag, "dismissProgressDialog()");

		try {
			if(progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (IllegalArgumentException ex) {
			Logger.debug(tag, ex.getMessage());
		}
	}
	
	// Helper methods
	
	void enableSearch() {
		// Sets the flag that isSearchEnabled reports, then posts ShowViewRunnable to the UI
		// thread.
		searchEnabled = true;
		activity.runOnUiThread(new ShowViewRunnable(this));
	}
	
	void goToLogin() {
		Intent intent = new Intent(activity, LoginActivity.class);		
		// CLEAR_TOP removes any activities above an existing LoginActivity in the task. finish
		// then closes this screen as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
	
	void showExitDialog() {
    	// Made non-cancelable so the user must pick one button: the positive one goes to
    	// FinishClickListener and the negative one to GoBackClickListener.
    	new AlertDialog.Builder(activity)
			.setCancelable(false)
			.setTitle(activity.getString(R.string.alert_suas_prefer))
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(activity.getString(R.string.error_sorry_chose))
			.setPositiveButton(R.string.confirm_sure, new FinishClickListener(this))
			.setNegativeButton(R.string.go_back, new GoBackClickListener(this))
			.create().show();
    }

	/**
	 * Opens the menu when navigation data is saved and the login screen otherwise.
	 */
	void routeByState() {
		if (hasSavedData()) {
			ActivityNavigator.openMenu(activity);
		} else {
			ActivityNavigator.openLogin(activity);
		}
	}
	
	
	void onDestroyHook() {
	}

	void onResumeHook() {
	}


}
