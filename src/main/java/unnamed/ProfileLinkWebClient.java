package unnamed;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.bellalio.tim.recarga.activity.ProfileWebViewActivity;

// app links open in the profile screen; other links are handled as on any page, so other sites never get the bridges
public class ProfileLinkWebClient extends BaseWebPage{


	public ProfileLinkWebClient(Context context, Activity activity, String url) {
		super(context, activity, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!PluginState.isPluginUrl(activity, url)) {
			return handleUrlOverride(view, url);
		}
		WebViewLauncher.openWebViewFor(activity, url, null, ProfileWebViewActivity.class);
		return true;
	}
}
