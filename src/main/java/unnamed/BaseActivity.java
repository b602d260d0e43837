/*
 * Base screen for the app's activities. It hands most of its work (layout messages, progress
 * dialogs, options menu, search, state routing, exit dialog) to an ActivityHelper that
 * initDelegate creates. Subclasses must call initDelegate from onCreate: it runs super.onCreate,
 * and the methods that forward to the helper throw NullPointerException until the helper exists.
 * On resume the helper's resume hook runs and the activity registers itself with ListenerRegistry.
 * On stop the helper's destroy hook runs.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.bellalio.tim.recarga.activity.MenuActivity;
import com.bellalio.tim.recarga.util.NotificationsUtil;

public class BaseActivity extends Activity implements BaseScreen {
	protected ProgressDialog progressDialog;
	protected Context context;
	protected String screenTag = "";
	protected Exception lastException;
	protected Menu optionsMenu;

	private ActivityHelper delegate;

	/**
	 * Returns null while no exception has been recorded in lastException, so callers must check
	 * the result before showing it.
	 */
	protected AlertDialog.Builder buildErrorDialog(Context context) {
		if (lastException != null)
			return NotificationsUtil
					.buildErrorDialog(context, lastException);
		return null;
	}
	
	public void showMessageId(int id) {
		delegate.setLayout(id);
	}

	/**
	 * Takes the place of the usual super.onCreate call: it runs that call first and then builds
	 * the helper. When the launching Intent carries a "URL" extra, this screen finishes and starts
	 * MenuActivity instead, with no flags set on that Intent.
	 */
	protected void initDelegate(Bundle savedInstanceState, String screenTag,
			int layoutId) {
		super.onCreate(savedInstanceState);
		delegate = new ActivityHelper(this, screenTag, layoutId);
		this.screenTag = screenTag;
		// Se a Intent trouxer "URL", a tela é fechada e o menu é aberto
		Intent intent = this.getIntent();
		String url = intent.getStringExtra("URL");
		if (url != null) {
			Logger.debug(screenTag, "EXTRA url: " + url);
			this.finish();
			Intent i = new Intent(this, MenuActivity.class);
			startActivity(i);
		}
	}

	protected void showDialog(String title, String message, boolean cancelable) {
		delegate.showProgressCancelable(title, message, cancelable);
		// Copies the helper's dialog into the field after it is shown, so subclasses can reach it
		// directly.
		progressDialog = delegate.progressDialog;
	}

	public void registerContext() {
		this.context = this;
	}


	protected boolean isSearchEnabled() {
		return delegate.isSearchEnabled();
	}

	protected void routeByState() {
		delegate.routeByState();
	}

	protected void dismissProgress() {
		delegate.dismissProgress();
	}

	protected void showExitDialog() {
		delegate.showExitDialog();
	}


	public void enableSearch() {
		delegate.enableSearch();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		return delegate.buildMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return delegate.handleMenuItem(item);
	}
	
	// LIFECYCLE CALLBACKS
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		delegate.onResumeHook();
		ListenerRegistry.setListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// The helper's destroy hook runs on every stop, not only when the activity is destroyed.
		delegate.onDestroyHook();
	}

}
