/*
 * Sends a GET for one URL through an Apache CachingHttpClient whose on-disk cache sits in the
 * activity's cache directory, kept per user when a user id header is given. Cookies pass through a
 * WebViewCookieStore so they are shared with the Android WebView. The status, headers and body are
 * stored in an HttpResult. With no network the result has status -1 and a localized message, and
 * after an IOException it keeps its defaults (status 0, null body). The cache outcome is logged
 * once the call completes.
 */
package unnamed;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.cache.CacheResponseStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.cache.CacheConfig;
import org.apache.http.impl.client.cache.CachingHttpClient;
import org.apache.http.impl.client.cache.PersistentFileResourceFactory;
import org.apache.http.impl.client.cache.PersistentHttpCacheStorage;
import org.apache.http.impl.client.cache.cookie.PersistentCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import com.bellalio.tim.recarga.R;

@SuppressWarnings("deprecation")
public class HttpCacheRequest {
	
	public static final String TAG = HttpCacheRequest.class.getSimpleName();
	
    public static HttpResult request(Activity activity, String url, Map<String, String> headers) {

		HttpResult result = new HttpResult(new HttpCacheRequest());
		// Checked first so that no client or cache is built while offline; -1 cannot clash with a
		// real HTTP status code.
		if (!ConnectionUtil.isNetworkAvailable(activity)) {
			result.statusCode = -1;
			result.errorMessage = activity.getResources().getString(
					R.string.ojs_recarga_error_msg_networkUnavailable);
			return result;
		}
		

        // Allows up to 10000 cached entries; a response body over 108192 bytes is not stored in
        // the cache.
        CacheConfig csconfig = new CacheConfig();
        csconfig.setMaxCacheEntries(10000);
        csconfig.setMaxObjectSizeBytes(108192);

        try {
			File cacheDir = activity.getCacheDir();
			PersistentFileResourceFactory fileResFact = null;
			PersistentHttpCacheStorage cacheStorage = null;	
			String mcareUserId = headers.get("X-MCARE-USER-ID");
			// A missing or empty user id, or the literal text "null", falls back to the default
			// cache files; any other value gets a resource factory and storage built from that id.
			if (mcareUserId != null && !mcareUserId.equals("null") && !mcareUserId.equals("")) { 
				fileResFact = new PersistentFileResourceFactory(cacheDir, mcareUserId);
				cacheStorage = new PersistentHttpCacheStorage(cacheDir, mcareUserId);
			} else {
				fileResFact = new PersistentFileResourceFactory(cacheDir);
				cacheStorage = new PersistentHttpCacheStorage(cacheDir);
			}
			// The base client comes from HttpClientUtil, but the proxy is set on the caching
			// wrapper, because the wrapper is what executes requests.
			CachingHttpClient cachingClient = new CachingHttpClient(HttpClientUtil.createHttpClient(activity), fileResFact, cacheStorage, csconfig);
			HttpClientUtil.setProxy(activity, cachingClient); 
			
            CookieStore delegate = PersistentCookieStore.getInstance();
            //A instancia do cookiestore passada no httpcontext é que vai ter os cookies setados
            WebViewCookieStore storage = new WebViewCookieStore(url, delegate);
			
			// This same context is read back by logCacheStatus, which needs the status that the
			// caching client stores in it.
			HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, storage);
            HttpGet request = new HttpGet(url);
            
    		// Every caller header is sent as given; setHeader replaces an earlier header of the
    		// same name, so the user id header also goes upstream.
    		if (headers != null && !headers.isEmpty()) {
    			for (Map.Entry<String, String> entry : headers.entrySet()) {
    				request.setHeader(entry.getKey(), entry.getValue());
    			}
    		}
			
			HttpResponse objResponse = cachingClient.execute(request, localContext);

            
			int statusCode = objResponse.getStatusLine().getStatusCode();
			
			// Each name maps to one value: with two Set-Cookie headers, only the last one read
			// stays in the map.
			Map<String, String> headersResponseMap = new HashMap<String, String>();
			Header[] headerResponse = objResponse.getAllHeaders();
			for (Header h : headerResponse) {
				headersResponseMap.put(h.getName(), h.getValue());
			}
			
			result.body = HttpClientUtil.readBody(objResponse);
			// The fields are filled only after the body has been read, so a failure while reading
			// leaves status 0 in the result.
			result.statusCode = statusCode;
			result.headers = headersResponseMap;
			
			logCacheStatus(localContext);
        } catch (IOException e) {
        	Logger.error("HTTP_CLIENT_TEST", "Erro ao carregar webview", e);
		}
	return result;
	}
    
	private static void logCacheStatus(HttpContext localContext) {
		
		// The caching client records its outcome under this context key; the logged values are for
		// debugging and change nothing in the result.
		CacheResponseStatus responseStatus = (CacheResponseStatus) localContext.getAttribute("http.cache.response.status");
		switch (responseStatus) {
			case CACHE_MODULE_RESPONSE:
				Logger.debug("HTTP_CLIENT_TEST", "CACHE_MODULE_RESPONSE - The response was generated directly by the caching module");
				break;
			case CACHE_HIT:
				Logger.debug("HTTP_CLIENT_TEST", "CACHE_HIT - A response was generated from the cache with no requests sent upstream");
				break;
			case CACHE_MISS:
				Logger.debug("HTTP_CLIENT_TEST", "CACHE_MISS - The response came from an upstream server");
				break;
			case VALIDATED:
				Logger.debug("HTTP_CLIENT_TEST", "VALIDATED - The response was generated from the cache after validating the entry with the origin server");
				break;
			default:
				break;
		}
	}
}
