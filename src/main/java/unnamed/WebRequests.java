/*
 * Performs the app's HTTP calls. A GET decodes an image into a Bitmap, and a POST returns the
 * response body as text and copies the response headers into a caller's map. Both check
 * connectivity first, throwing ErrorMessageException with the no-connection string when offline.
 * They build a client through HttpClientUtil with 90-second timeouts, attach the shared
 * PersistentCookieStore and rethrow any failure unchecked. The GET goes through
 * WebViewCookieStore2, so cookies also reach the WebView's CookieManager. The POST uses the
 * persistent store alone and also applies the configured proxy.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bellalio.tim.recarga.R;
import com.bellalio.tim.recarga.exception.ErrorMessageException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.cache.cookie.PersistentCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class WebRequests {
	
	public static final String logTag = WebRequests.class.getSimpleName();
	/**
	 * Static and shared by all requests; ConnectionUtil.buildHeaders copies it into the stored
	 * prefs when it differs.
	 */
	public static String sessionToken;
	
	public static Bitmap downloadBitmap(final Activity activity, String imageName, String imageFormat, String url, Map<String, String> headers) {
		try {
			if (ConnectionUtil.isNetworkAvailable(activity)) {
				PersistentCookieStore cookieStore = PersistentCookieStore.getInstance();
				// Wraps the persistent store so cookies are read from, and written to, the WebView
				// for this URL as well.
				CookieStore webViewCookieStore = new WebViewCookieStore2(url, cookieStore);
				HttpContext context = new BasicHttpContext();
				context.setAttribute(ClientContext.COOKIE_STORE, webViewCookieStore);
				HttpGet request = new HttpGet(url);
				if(headers != null && !headers.isEmpty()){
					for (Map.Entry<String, String> entry : headers.entrySet()) {
						request.setHeader(entry.getKey(), entry.getValue());
					}
				}
				HttpClientUtil.setTimeouts(request.getParams());
				AbstractHttpClient defaultHttpClient = HttpClientUtil.createHttpClient(activity);
				HttpResponse response = defaultHttpClient.execute(request, context);
				// A non-200 status throws here, before anything is decoded.
				HttpClientUtil.checkResponseStatus(response);
				HttpEntity entity = response.getEntity();
				// Buffering reads the whole body into memory so its length becomes known.
				BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(entity);
				// A negative length means unknown and skips decoding. Otherwise decodeStream runs,
				// and it may itself return null for data it can't decode.
				if(bufferedEntity.getContentLength() >= 0){
					InputStream is = bufferedEntity.getContent();
					BufferedInputStream bis = new BufferedInputStream(is);
					return BitmapFactory.decodeStream(bis);
				}
			} else {
				throw new ErrorMessageException(activity.getResources().getString(R.string.no_internet_connectivity));
			}
			// Reached only when the buffered length was negative.
			return null;
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Failures from downloadBitmap propagate unchanged, and a null bitmap is passed straight to
	 * the BitmapDrawable constructor.
	 */
	public static Drawable downloadDrawable(final Activity activity, String imageName, String imageFormat, String url, Map<String, String> headers) throws IOException {
		return new BitmapDrawable(downloadBitmap(activity, imageName, imageFormat, url, headers));
	}

	/**
	 * responseHeaders must be non-null and writable, since every response header is put into it.
	 * The request is sent through the configured proxy.
	 */
	public static String postForResult(Activity activity, String url, String data, String contentType, Map<String, String> headers, Map<String, String> responseHeaders) throws IOException {
		String responseString = null;
		try {
			if (ConnectionUtil.isNetworkAvailable(activity)) {
				Logger.debug(logTag, "authAndPostResultFromURL");
				Logger.debug(logTag, "authAndPostResultFromURL: url > " + url);
				Logger.debug(logTag, "authAndPostResultFromURL: data > " + data);
				Logger.debug(logTag, "authAndPostResultFromURL: contentType > " + contentType);
				AbstractHttpClient httpclient = HttpClientUtil.createHttpClient(activity);
				HttpClientUtil.setProxy(activity, httpclient);
				HttpPost request = new HttpPost(url);
				if(headers != null && !headers.isEmpty()){
					for (Map.Entry<String, String> entry : headers.entrySet()) {
						Logger.debug(logTag, "HEADERS: " + entry.getKey() + ":" + entry.getValue());
						request.setHeader(entry.getKey(), entry.getValue());
					}
				}
				// A null body is sent as an empty JSON object.
				if(data == null){
					data = "{}";
				}
				
				StringEntity stringEntity = new StringEntity(data, HTTP.UTF_8);
				request.setEntity(stringEntity);
				// Accept mirrors the content type and, like Content-type below, overrides any
				// value passed in headers, since setHeader replaces existing ones.
				request.setHeader("Accept", contentType);
				// A null content type aborts with IllegalArgumentException after the body is set
				// but before anything is sent.
				if(contentType != null)
					request.setHeader("Content-type", contentType);
				else
					throw new IllegalArgumentException("Header content-type é obrigatório!");

				HttpClientUtil.setTimeouts(request.getParams());
				// The persistent store is used directly, so cookies set by this response are not
				// copied to the WebView.
				PersistentCookieStore cookieStore = PersistentCookieStore.getInstance();
				HttpContext context = new BasicHttpContext();
				context.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
				Logger.debug(logTag, "MCARE_COOKIES > ", cookieStore.toString());
				HttpResponse response = httpclient.execute(request, context);
				// A non-200 status throws here, before any headers are copied or the body is read
				// for the result.
				HttpClientUtil.checkPostStatus(response);
				// With a plain Map, a repeated header name such as several Set-Cookie lines keeps
				// only the last value.
				for(Header header : response.getAllHeaders())
					responseHeaders.put(header.getName(), header.getValue());

				// null when the response has no entity.
				responseString = HttpClientUtil.readBody(response);
			} else {
				throw new ErrorMessageException(activity.getResources().getString(R.string.no_internet_connectivity));
			}
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
		return responseString;
	}

	// Relança a exceção original sem declará-la na assinatura.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// Generics are erased, so the original exception leaves unchanged, and callers can write
		// throw sneakyThrow(e).
		throw (T) t;
	}
}
