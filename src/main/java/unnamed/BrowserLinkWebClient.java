/*
 * Hands every navigation in the page to an ACTION_VIEW intent through startIntent and returns
 * true, so the WebView itself never loads the link.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

// every link opens outside the app
public class BrowserLinkWebClient extends BaseWebPage{


	public BrowserLinkWebClient(Context context, Activity activity, String url) {
		super(context, activity, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startIntent(i);
		return true;
	}
}
