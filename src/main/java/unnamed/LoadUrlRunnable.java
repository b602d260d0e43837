package unnamed;

import android.webkit.WebView;

/**
 * Carries a WebView and a javascript: URL. run loads it, which executes the script in the page on
 * whatever thread posts the runnable.
 */
class LoadUrlRunnable implements Runnable {

	final ContactsService owner;
	private final WebView view;
	private final String script;

	LoadUrlRunnable(ContactsService owner, WebView webView, String url) {
		this.owner = owner;
		this.view = webView;
		this.script = url;
	}

	@Override
	public void run() {
		this.view.loadUrl(script);
	}
}
