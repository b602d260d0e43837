/*
 * Builds WebViewParams from a URL and starts a web view activity. Spaces become %20, the query is
 * parsed as UTF-8, and a "title" parameter supplies the title. The Intent carries the params as
 * "wvparams" and "isAppWebview" set to true. openWebView always targets the same activity class,
 * while openWebViewFor targets the given class and adds every flag value from the map.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.bellalio.webfw.api.activity.MCWebViewActivity;

import java.net.URI;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.protocol.HTTP;

public class WebViewLauncher {

	public static void openWebView(Activity activity, String url) {
		WebViewParams params = new WebViewParams();
		params.url = url.replace(" ", "%20");
		
		// toASCIIString percent-encodes non-ASCII characters before the second parse reads the
		// query.
		List<NameValuePair> queryParams = URLEncodedUtils.parse(URI.create(URI.create(params.url).toASCIIString()), HTTP.UTF_8);
		for (int i = 0; i < queryParams.size(); i++) {
			// If "title" appears more than once, the last value wins.
			if ("title".equals(queryParams.get(i).getName())) {
				params.title = queryParams.get(i).getValue();
			}
		}
		
		Intent i = new Intent(activity, MCWebViewActivity.class);
		i.putExtra("wvparams", params);
		i.putExtra("isAppWebview", true);
		activity.startActivity(i);
	}

	public static void openWebViewFor(Activity activity, String url, Map<String, Integer> flags, Class<?> webViewClass) {
		WebViewParams params = new WebViewParams();
		params.url = url.replace(" ", "%20");
		
		List<NameValuePair> queryParams = URLEncodedUtils.parse(URI.create(URI.create(params.url).toASCIIString()), HTTP.UTF_8);
		for (int i = 0; i < queryParams.size(); i++) {
			if ("title".equals(queryParams.get(i).getName())) {
				params.title = queryParams.get(i).getValue();
			}
		}
		
		Intent i = new Intent(activity, webViewClass);
		// A null map adds no flags. Otherwise every value is OR-ed into the Intent, and the keys
		// serve only for iteration.
		if (flags != null) {
			Iterator<String> iterator = flags.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				i.addFlags(flags.get(key));
			}
		}

		i.putExtra("wvparams", params);
		i.putExtra("isAppWebview", true);
		activity.startActivity(i);
	}




}
