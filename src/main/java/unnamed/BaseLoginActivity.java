/*
 * Login screen that collects a phone number, password and captcha, and enables the login button
 * only when all three pass their checks. Submission goes to LoginAsyncTask. On creation it sets
 * the login layout, finds the views and binds the listeners; when no URL extra was passed, it also
 * wipes stored cookies and cached navigation data. On each resume it records the web view user
 * agent, restores the stored login behind a phone mask filter and loads a fresh captcha image. The
 * listener classes reach back into its protected fields to start tasks and read input.
 */
package unnamed;

import com.bellalio.tim.recarga.R;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalio.tim.recarga.model.Credential;
import com.bellalio.tim.recarga.preferences.AppPrefs;

import org.apache.http.impl.client.cache.cookie.PersistentCookieStore;

public class BaseLoginActivity extends BaseActivity implements TextWatcher {
	protected Activity activity;
	protected ImageView logo;
	protected EditText loginEdit;
	protected TextView refreshImageText;
	protected EditText passwordEdit;
	protected TextView titleText;
	protected TextView forgotText;
	protected String savedLogin;
	protected EditText captchaEdit;
	protected Button loginButton;
	protected Button helpButton;
	protected Button registerButton;
	protected LinearLayout formLayout;
	/**
	 * Holds the running captcha image task, assigned by StartImageTaskRunnable.
	 */
	protected AsyncTask<Void,Void,Drawable> imageTask;
	/**
	 * Assigned by the login runnables; DialogDismissListener cancels it when the progress dialog
	 * closes.
	 */
	protected AsyncTask<Void,Void,Boolean> loginTask;

	/**
	 * Escapes text before inserting it into format, so markup in text is shown literally. For
	 * example, "a<b" becomes "a&lt;b".
	 */
	public static Spanned formatHtml(String format, String text) {
		return Html.fromHtml(String.format(format, new Object[]{TextUtils.htmlEncode(text)}));
	}

	public void startImageTask() {
		// Posts the start to the UI thread, so the captcha task is always created and executed
		// there whatever thread calls this.
		runOnUiThread(new StartImageTaskRunnable(this));
	}

	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
	}

	/**
	 * Each of the three text fields reports to onTextChanged, which recomputes the button state;
	 * the logo and the refresh text both reload the captcha.
	 */
	public void bindListeners() {
		refreshImageText.setOnClickListener(new RefreshClickListener(this));
		loginEdit.addTextChangedListener(this);
		passwordEdit.addTextChangedListener(this);
		captchaEdit.addTextChangedListener(this);
		loginButton.setOnClickListener(new LoginClickListener(this));
		captchaEdit.setOnEditorActionListener(new EditorActionListener(this));
		registerButton.setOnClickListener(new RegisterClickListener(this));
		helpButton.setOnClickListener(new HelpClickListener(this));
		forgotText.setOnClickListener(new ForgotAccessClickListener(this));
		logo.setOnClickListener(new ImageClickListener(this));
	}

	protected boolean isCaptchaValid() {
		boolean valid = false;
		// Any non-empty captcha passes; its content is not checked here.
		if(!TextUtils.isEmpty(captchaEdit.getText()) && captchaEdit.getText().length() >= 1) {
			valid = true;
		}

		return valid;
	}

	public boolean isFormValid() {
		// onTextChanged uses this to enable and focus the login button on every edit.
		if(this.isLoginValid() && this.isPasswordValid() && this.isCaptchaValid()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isPasswordValid() {
		boolean valid = false;
		// Any non-empty password passes.
		if(!TextUtils.isEmpty(passwordEdit.getText()) && passwordEdit.getText().length() >= 1) {
			valid = true;
		}

		return valid;
	}

	public boolean onCreateOptionsMenu(Menu menu)  {
		super.onCreateOptionsMenu(menu);
		// Hides the first and third items of the menu built by the superclass, so that menu must
		// have at least three items.
		this.optionsMenu.getItem( 0 ).setVisible(false);
		this.optionsMenu.getItem( 2 ).setVisible(false);
		return true;
	}

	public void onDestroy() {
		Logger.debug("NAVTEST", "LoginActivity.onRetainNonConfigurationInstance()");
		super.onDestroy();
	}

	// The phone number is valid when it has 14 or 15 characters once a leading zero in the area code is dropped
	public boolean isLoginValid() {
		// For example, "(011) 9999-9999" becomes "(11) 9999-9999", which has 14 characters and
		// passes; a number with one more digit reaches 15 and also passes.
		if(!TextUtils.isEmpty(loginEdit.getText())
				&& (loginEdit.getText().toString().replace("(0", "(").length() == 14
				|| loginEdit.getText().toString().replace("(0", "(").length() == 15)) {
			return true;
		} else {
			return false;
		}
	}

	protected void onPause() {
		super.onPause();
	}

	public void onPostCreate(Bundle savedInstanceState) {
		Logger.debug("NAVTEST", "LoginActivity.onPostCreate()");
		super.onPostCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Receives the text returned by onRetainNonConfigurationInstance after a configuration
		// change; it is null on a first start.
		savedLogin = (String) getLastNonConfigurationInstance();
	}

	public void onResume() {
		Logger.debug("NAVTEST", "LoginActivity.onResume()");
		super.onResume();
		// A temporary WebView is created only to read the default user agent and store it in the
		// application preferences.
		WebView webkit = new WebView(context);
		WebSettings webSettings = webkit.getSettings();
		String userAgent = webSettings.getUserAgentString();
		((AppPrefs)getApplication()).setUserAgent(userAgent);
		String storedLogin = ((AppPrefs)getApplication()).getLogin();
		// Each resume overwrites the field with the stored login.
		loginEdit.setText(storedLogin);
		InputFilter filter = new PhoneMaskFilter();
		loginEdit.setFilters(new InputFilter[]{filter});
		Logger.debug(this.screenTag, "mEditLogin: " + loginEdit.getText());
		// A new captcha image is requested on every resume.
		this.startImageTask();
	}

	public Object onRetainNonConfigurationInstance() {
		Logger.debug("NAVTEST", "LoginActivity.onRetainNonConfigurationInstance()");
		// Returned to this activity by getLastNonConfigurationInstance in onPostCreate.
		return loginEdit.getText().toString();
	}

	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		// Runs on every edit in any of the login, password or captcha fields.
		loginButton.setEnabled(this.isFormValid());
		loginButton.setFocusable(this.isFormValid());
		// Once the login is well formed, it is stored with an empty password, so the number is
		// saved before any submission.
		if(isLoginValid()) {
			((AppPrefs) getApplication()).setCredential(new Credential(loginEdit.getText().toString(), ""));
		}

	}

	@Override
	public void registerContext() {
		// Called from initDelegate after the layout is set; every lookup here needs that layout,
		// and bindListeners needs these fields to be non-null.
		Logger.debug(this.screenTag, "loadComponents()");
		super.registerContext();
		// Points at this same object, which the listeners use when they need an Activity.
		activity = this;
		logo = (ImageView)findViewById(R.id.btn_main);
		refreshImageText = (TextView)findViewById(R.id.textview_refresh_image);
		loginButton = (Button)findViewById(R.id.login_button);
		loginButton.setTypeface(FontUtil.loadTypeface(context, "Teuton25Pro.otf"));
		registerButton = (Button)findViewById(R.id.button_register);
		registerButton.setTypeface(FontUtil.loadTypeface(context, "Teuton25Pro.otf"));
		loginEdit = (EditText)findViewById(R.id.editText_loginValue);
		passwordEdit = (EditText)findViewById(R.id.editText_password);
		// The password is masked and suggestions are turned off.
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		captchaEdit = (EditText)findViewById(R.id.editText_captchaValue);
		captchaEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		titleText = (TextView)findViewById(R.id.login_title);
		titleText.setTypeface(FontUtil.loadTypeface(context, "Teuton26Pro.otf"));
		helpButton = (Button)findViewById(R.id.button_help);
		forgotText = (TextView)findViewById(R.id.textview_forgot_access);
		formLayout = (LinearLayout)findViewById(R.id.layout_login_form);
	}

	public void setupDialogListeners() {
		// Listeners are attached only when a progress dialog exists; LoginAsyncTask calls this
		// right after showing the dialog.
		if(progressDialog != null) {
			progressDialog.setOnKeyListener(new DialogKeyListener(this));
			progressDialog.setOnDismissListener(new DialogDismissListener(this));
		}

	}

	@Override
	public void initDelegate(Bundle savedInstanceState, String logTag, int resourceId) {
		Logger.debug("NAVTEST", "LoginActivity.onCreate()");
		// The logTag and resourceId arguments are not used; this always passes its own class name
		// and the login layout.
		super.initDelegate(savedInstanceState, BaseLoginActivity.class.getSimpleName(), R.layout.activity_login_old);
		registerContext();
		bindListeners();
		// Only an intent without a URL extra clears the session state below.
		String clear = this.getIntent().getStringExtra("URL");
		if(clear == null) {
			// Fresh start: drop every stored cookie and the cached navigation data
			PersistentCookieStore.getInstance().clear();
			CookieSyncManager.createInstance(context);
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
			// Blanks the navigation data that LoginAsyncTask parses after a successful login.
			PrefsUtil.putString(activity, "NAVIGATON_DATA", "");
		}

	}
}
