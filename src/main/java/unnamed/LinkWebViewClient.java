/*
 * Picks one of three outcomes per URL. Plugin URLs open in the about web view screen, other http
 * and https URLs go to an ACTION_VIEW intent, and returning false for the rest lets the WebView
 * load them itself.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.bellalio.tim.recarga.activity.AboutWebViewActivity;

// app links open in the about screen, other http and https links in the browser
public class LinkWebViewClient extends BaseWebPage{

	public LinkWebViewClient(Context context, Activity activity, String url) {
		super(context, activity, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Checked first, so a plugin URL served over http is kept in the app rather than sent out.
		if (PluginState.isPluginUrl(activity, url)) {
			WebViewLauncher.openWebViewFor(activity, url, null, AboutWebViewActivity.class);
		} 
		
		else if(url.startsWith("http://") || url.startsWith("https://")) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			i.setData(uri);
			startIntent(i);
		} 
		
		else {
			return false;
		}
		
		return true;
	}
}
