package unnamed;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.bellalio.tim.recarga.activity.ProfileWebViewActivity;

// every link opens in the profile screen
public class ProfileLinkWebClient extends BaseWebPage{


	public ProfileLinkWebClient(Context context, Activity activity, String url) {
		super(context, activity, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		WebViewLauncher.openWebViewFor(activity, url, null, ProfileWebViewActivity.class);
		return true;
	}
}
