/*
 * Puts a freshly inflated WebView into the container, loads the URL, and switches between page,
 * progress and error views. onPageFinished reveals the WebView and hides the progress bar only
 * while errorShown is false. onReceivedError and TitleChromeClient both switch to the error view
 * and set errorShown. navigationCount is static, so every instance shares it and each new page
 * resets it.
 */
package unnamed;

import com.bellalio.tim.recarga.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class PageWebViewClient extends WebViewClient {
	
	private Activity activity;
	private LayoutInflater inflater;
	
	/**
	 * Package-visible so TitleChromeClient can hide and stop it.
	 */
	WebView webView;
	private final Handler uiHandler = new Handler();
	/**
	 * Read by onPageFinished: while it is true, a finished load leaves the WebView hidden.
	 */
	boolean errorShown = false;
	// pages loaded through shouldOverrideUrlLoading minus goBack calls
	private static int navigationCount = 0;
	protected ViewGroup container;
	private Button retryButton;
	

	public PageWebViewClient(Context context, Activity activity, String url) {
		navigationCount = 0;
		this.activity = activity;
		// The activity must be assigned first because findView goes through it. The layout must
		// already contain this container, or removeAllViews fails.
		this.container = (ViewGroup) findView(R.id.web_view_container_layout);
		// Clearing first keeps a single WebView in the container; the new one goes in at index 0.
		this.container.removeAllViews();
		this.container.refreshDrawableState();
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		webView = null;
		webView = (WebView) inflater.inflate(R.layout.app_web_view, null);
		container.addView(webView, 0);
		
		// Both clients are attached before loadUrl so that the first page's callbacks reach this
		// object.
		webView.setWebViewClient(this);
		webView.setWebChromeClient(new TitleChromeClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		TextView errorTitleText = (TextView) findView(R.id.errorTitleText);
		errorTitleText.setTypeface(FontUtil.loadTypeface(context, "Teuton26Pro.otf"));
		
		retryButton = (Button) findView(R.id.retryButton);
		retryButton.setTypeface(FontUtil.loadTypeface(context, "Teuton25Pro.otf"));
		// The retry listener keeps the constructor's URL, not the page currently shown.
		retryButton.setOnClickListener(new PageRetryClickListener(this, url));
		
	}
	
	// syntactic sugar
	Object findView(int id) {
		return activity.findViewById(id);
	}
	
	/**
	 * Produces a log line such as "goBack | listSize: 3 | count: 2", built from the WebView's
	 * back-forward list size and the shared counter.
	 */
	private void logNavigation(String method) {
		String log = method
				+ " | listSize: "
				+ this.webView.copyBackForwardList().getSize()
				+ " | count: " + navigationCount;

		Logger.debug("NAVIGATION", log);
	}
	
	public void goBack() {
		webView.goBack();
		// Logged before the decrement, so the log shows the count as it was before going back.
		logNavigation("goBack");
		navigationCount--;
	}

	public boolean canGoBack() {
		logNavigation("canGoBack");
		return webView.canGoBack();
	}
	

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		super.onFormResubmission(view, dontResend, resend);
		Logger.debug("TAG", "CLICK +++++++++++++++++++++++++ onFormResubmission");
	}


	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		Logger.debug("TAG", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ onLoadResource: " + url);
	}


	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Logger.debug("TAG", "CLICK +++++++++++++++++++++++++ onPageFinished: " + url);
		if (!errorShown) {
			webView.setVisibility(View.VISIBLE);
			// Hiding the progress bar is posted through the Handler instead of being done inline.
			uiHandler.post(new HideProgressRunnable(this));
		}
		
	}


	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Logger.debug("TAG", "CLICK +++++++++++++++++++++++++ onPageStarted");
	}


	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		((View) findView(R.id.error_view)).setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		webView.stopLoading();
		((View) findView(R.id.prog)).setVisibility(View.GONE);
		errorShown = true;
	}


	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
		Logger.debug("TAG", "CLICK $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ onReceivedHttpAuthRequest");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		logNavigation("shouldOverrideUrlLoading");
		// Counts every URL that passes through here, after logging. The default WebViewClient
		// returns false, so the WebView loads the URL itself.
		navigationCount++;
		return super.shouldOverrideUrlLoading(view, url);
	}
}
