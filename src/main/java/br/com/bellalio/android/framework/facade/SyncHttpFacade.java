/*
 * Runs synchronous HTTP requests on Android through Apache HttpClient. Each public call builds a
 * GET, PUT, POST or DELETE request and executes it, wrapping the status, headers and body in an
 * HttpData. The prepare methods store per-request state in instance fields (context, connection
 * config, cache flag, parser class) that executeRequest and the helpers below read, so a prepare
 * must run before executeRequest on the same instance. Execution picks a plain or disk-caching
 * client, checks connectivity, applies timeouts and optional persistent cookies, then reads the
 * body as text or as a buffered stream. Every prepare also sets a User-Agent taken once from a
 * WebView and kept in preferences.
 */
package br.com.bellalio.android.framework.facade;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import br.com.bellalio.android.framework.async.http.ConnectionConfig;
import br.com.bellalio.android.framework.async.http.facade.AsyncHttpFacade;
import br.com.bellalio.android.framework.async.parser.ParseableBean;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.android.framework.http.HttpUtil;
import br.com.bellalio.android.framework.util.LogUtil;
import br.com.bellalio.android.framework.util.PreferencesUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.FutureTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.cache.CacheConfig;
import org.apache.http.impl.client.cache.CachingHttpClient;
import org.apache.http.impl.client.cache.PersistentFileResourceFactory;
import org.apache.http.impl.client.cache.PersistentHttpCacheStorage;
import org.apache.http.impl.client.cache.cookie.NewPersistentCookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class SyncHttpFacade {

	private static final String UTF8 = "UTF-8";
	private static final String TAG = "SyncHttpFacade";

	/**
	 * Set by every prepare; used for the connectivity check, the persistent cookie store and the
	 * cache directories.
	 */
	private Context mContext;
	/**
	 * When true, executeRequest wraps the client in a disk-backed caching client, and getHttpData
	 * still sends requests while offline so the cache can answer them.
	 */
	private boolean mCacheContents = false;
	/**
	 * Instantiated by reflection for each 200 text response, and its parse result is stored in
	 * parsedData.
	 */
	private Class<? extends ParseableBean> mParseableBeanClazz;
	/**
	 * Never null after any prepare, because initConnectionConfig substitutes a default; timeouts,
	 * charsets, cookies, redirects, credentials and the cache location are all read from it.
	 */
	private ConnectionConfig mConnectionConfig;

	private static final String PREFERENCE_USER_AGENT = "pref_user_agent";

	/**
	 * A null config means the defaults of a fresh ConnectionConfig; a given config is kept by
	 * reference, so later changes to it affect this instance.
	 */
	private void initConnectionConfig(ConnectionConfig configFromParameter) {
		if (configFromParameter != null) {
			mConnectionConfig = configFromParameter;
		} else {
			mConnectionConfig = new ConnectionConfig();
		}
	}

	/**
	 * Every GET overload funnels into the six-argument version, using a null config (defaults),
	 * cache off and no parser unless these are passed.
	 */
	public HttpData getResultFromURL(Context context, String resource, Map<String, String> headers) {
		return getResultFromURL(context, resource, headers, null, false, null);
	}

	public HttpData getResultFromURL(Context context, String resource, Map<String, String> headers,
			Class<? extends ParseableBean> parseableBeanClazz) {
		return getResultFromURL(context, resource, headers, null, false, parseableBeanClazz);
	}

	public HttpData getResultFromURL(Context context, String resource, Map<String, String> headers,
			boolean cacheContent) {
		return getResultFromURL(context, resource, headers, null, cacheContent, null);
	}

	public HttpData getResultFromURL(Context context, String resource, Map<String, String> headers,
			boolean cacheContent, Class<? extends ParseableBean> parseableBeanClazz) {
		return getResultFromURL(context, resource, headers, null, cacheContent, parseableBeanClazz);
	}

	public HttpData getResultFromURL(Context context, String resource, Map<String, String> headers,
			ConnectionConfig config) {
		return getResultFromURL(context, resource, headers, config, false, null);
	}

	public HttpData getResultFromURL(Context context, String resource, Map<String, String> headers,
			ConnectionConfig config, Class<? extends ParseableBean> parseableBeanClazz) {
		return getResultFromURL(context, resource, headers, config, false, parseableBeanClazz);
	}

	public HttpData getResultFromURL(Context context, String resource, Map<String, String> headers,
			ConnectionConfig config, boolean cacheContent) {
		return getResultFromURL(context, resource, headers, config, cacheContent, null);
	}

	/**
	 * Prepare and execute run back to back, so the fields the prepare fills are the ones
	 * executeRequest reads.
	 */
	public HttpData getResultFromURL(Context context, String resource, Map<String, String> headers,
			ConnectionConfig connectionConfig, boolean cacheContent, Class<? extends ParseableBean> parseableBeanClazz) {
		return executeRequest(prepareForHttpGet(context, resource, headers, connectionConfig, cacheContent,
				parseableBeanClazz));
	}

	/**
	 * These two overloads run the same request as the HttpData-returning PUT below, with a default
	 * config and/or cache off.
	 */
	public void putDataToURL(Context context, String resource, String data, Map<String, String> headers) {
		putDataToURL(context, resource, data, headers, null, false);
	}

	public void putDataToURL(Context context, String resource, String data, Map<String, String> headers,
			boolean cacheContent) {
		putDataToURL(context, resource, data, headers, null, cacheContent);
	}

	public void putDataToURL(Context context, String resource, String data, Map<String, String> headers,
			ConnectionConfig config) {
		putDataToURL(context, resource, data, headers, config, false);
	}

	/**
	 * Among the write methods, only PUT can go through the HTTP cache.
	 */
	public HttpData putDataToURL(Context context, String resource, String data, Map<String, String> headers,
			ConnectionConfig connectionConfig, boolean cacheContent) {
		return executeRequest(prepareForHttpPut(context, resource, data, headers, connectionConfig, cacheContent));
	}

	public HttpData postDataToURL(Context context, String resource, String data, Map<String, String> headers) {
		return postDataToURL(context, resource, data, headers, null);
	}

	public HttpData postDataToURL(Context context, String resource, String data, Map<String, String> headers,
			ConnectionConfig connectionConfig) {
		return executeRequest(prepareForHttpPost(context, resource, data, headers, connectionConfig));
	}

	/**
	 * Form POST: the map entries become URL-encoded name=value pairs in UTF-8, and
	 * UnsupportedEncodingException from building the entity reaches the caller.
	 */
	public HttpData postDataToURL(Context context, String resource, Map<String, String> postEntityParams,
			Map<String, String> headers) throws UnsupportedEncodingException {
		return postDataToURL(context, resource, postEntityParams, headers, null);
	}

	public HttpData postDataToURL(Context context, String resource, Map<String, String> postEntityParams,
			Map<String, String> headers, ConnectionConfig connectionConfig) throws UnsupportedEncodingException {

		return executeRequest(prepareForHttpPost(context, resource, postEntityParams, headers, connectionConfig));
	}

	/**
	 * With a null config, DELETE uses the default ConnectionConfig.
	 */
	public HttpData deleteFromURL(Context context, String resource, Map<String, String> headers) {
		return deleteFromURL(context, resource, headers, null);
	}

	public HttpData deleteFromURL(Context context, String resource, Map<String, String> headers,
			ConnectionConfig connectionConfig) {
		return executeRequest(prepareForHttpDelete(context, resource, headers, connectionConfig));
	}

	/**
	 * Only this method takes a parser class, and only this method and PUT take the cache flag.
	 * The other prepares clear them, so no value is left from an earlier prepare on this instance.
	 */
	public HttpRequestBase prepareForHttpGet(Context context, String resource, Map<String, String> headers,
			ConnectionConfig connectionConfig, boolean cacheContent, Class<? extends ParseableBean> parseableBeanClazz) {

		mContext = context;
		initConnectionConfig(connectionConfig);
		mCacheContents = cacheContent;
		mParseableBeanClazz = parseableBeanClazz;

		// The String constructor parses the URI and throws IllegalArgumentException for a
		// malformed one, before anything is sent.
		HttpRequestBase httpGet = new HttpGet(resource);
		populateHeaders(headers, httpGet);
		// Headers from the map are set first, so setUserAgent's setHeader replaces any User-Agent
		// the caller passed.
		setUserAgent(context, httpGet);
		return httpGet;
	}

	public HttpRequestBase prepareForHttpPut(Context context, String resource, String data,
			Map<String, String> headers, ConnectionConfig connectionConfig, boolean cacheContent) {

		mContext = context;
		initConnectionConfig(connectionConfig);
		mCacheContents = cacheContent;
		mParseableBeanClazz = null;

		HttpEntityEnclosingRequestBase httpPut = new HttpPut(resource);

		// This runs after initConnectionConfig, so the body uses this request's entity charset; if
		// that charset is unsupported, the error is logged and the request goes out with no body.
		setEntity(data, httpPut);
		populateHeaders(headers, httpPut);
		setUserAgent(context, httpPut);
		return httpPut;
	}

	public HttpEntityEnclosingRequestBase prepareForHttpPost(Context context, String resource,
			Map<String, String> postEntityParams, Map<String, String> headers, ConnectionConfig connectionConfig)
			throws UnsupportedEncodingException {

		mContext = context;
		initConnectionConfig(connectionConfig);
		mCacheContents = false;
		mParseableBeanClazz = null;

		HttpEntityEnclosingRequestBase httpPost = new HttpPost(resource);

		// A null map gives an empty list and an empty body; {"a":"1","b":"x y"} encodes as
		// a=1&b=x+y, in the map's iteration order.
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		if (postEntityParams != null) {
			Set<Entry<String, String>> paramsSet = postEntityParams.entrySet();
			for (Entry<String, String> entry : paramsSet) {
				formParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}

		UrlEncodedFormEntity postEntity;
		postEntity = new UrlEncodedFormEntity(formParams, UTF8);
		httpPost.setEntity(postEntity);

		populateHeaders(headers, httpPost);
		setUserAgent(context, httpPost);
		return httpPost;
	}

	public HttpEntityEnclosingRequestBase prepareForHttpPost(Context context, String resource, String data,
			Map<String, String> headers, ConnectionConfig connectionConfig) {

		mContext = context;
		initConnectionConfig(connectionConfig);
		mCacheContents = false;
		mParseableBeanClazz = null;

		HttpEntityEnclosingRequestBase httpPost = new HttpPost(resource);

		setEntity(data, httpPost);
		populateHeaders(headers, httpPost);
		setUserAgent(context, httpPost);
		return httpPost;
	}

	public HttpRequestBase prepareForHttpDelete(Context context, String resource, Map<String, String> headers,
			ConnectionConfig connectionConfig) {

		mContext = context;
		initConnectionConfig(connectionConfig);
		mCacheContents = false;
		mParseableBeanClazz = null;

		HttpRequestBase httpDelete = new HttpDelete(resource);
		populateHeaders(headers, httpDelete);
		setUserAgent(context, httpDelete);
		return httpDelete;
	}

	/**
	 * Never returns null: if an IOException is thrown it is logged and an empty HttpData carrying
	 * only requestedUrl comes back. Runtime exceptions still propagate after the finally block
	 * runs.
	 */
	public HttpData executeRequest(HttpRequestBase httpRequestBase) {
		HttpData data = null;
		String requestedUrl = httpRequestBase.getURI().toString();
		LogUtil.debug(TAG, "---------- ANTES >>> URL: " + requestedUrl);
		try {
			// A fresh context for each request; it carries state only when handleResponse binds a
			// persistent cookie store to it.
			HttpContext localContext = new BasicHttpContext();
			HttpClient httpClient;

			// Credentials and redirects are set on the inner DefaultHttpClient before wrapping,
			// because configCredentialsProvider casts to DefaultHttpClient and the caching wrapper
			// is not one.
			if (mCacheContents) {
				DefaultHttpClient httpDefaultClient = new DefaultHttpClient();
				configCredentialsProvider(httpDefaultClient);
				configRedirecting(httpDefaultClient);
				httpClient = getCachingHttpClient(httpDefaultClient);
			} else {
				httpClient = new DefaultHttpClient();
				configCredentialsProvider(httpClient);
				configRedirecting(httpClient);
			}

			data = getHttpData(httpRequestBase, httpClient, localContext, mCacheContents);

		} catch (IOException e) {
			LogUtil.error(TAG, e.getMessage(), e);
		} finally {
			// Fills in the empty result and the URL even when getHttpData threw.
			if (data == null) {
				data = new HttpData();
			}

			data.requestedUrl = requestedUrl;
		}
		return data;
	}

	/**
	 * With caching on and no connection, the request is still sent so the cache can answer it. The
	 * status becomes -1002 for a success served from the cache offline (an error answer, such as
	 * the cache's 504, keeps its status), and -1001 if that attempt throws IOException. With
	 * caching off, the network is never tried offline and the status is -1001.
	 */
	private HttpData getHttpData(HttpRequestBase httpRequestBase, HttpClient httpClient, HttpContext localContext,
			boolean cacheContents) throws IOException, ClientProtocolException {

		HttpData data;
		if (cacheContents) {
			if (HttpUtil.verifyConnection(mContext)) {
				data = getHttpData(httpRequestBase, httpClient, localContext);
			} else {
				try {
					data = getHttpData(httpRequestBase, httpClient, localContext);
					if (data.statusCode == HttpStatus.SC_OK) {
						data.statusCode = AsyncHttpFacade.HTTP_OK_CACHED_CONTENT_WITHOUT_CONNECTION;
						LogUtil.debug(TAG, "Sem conexão de internet, conteúdo recuperado no cache.");
					}
				} catch (IOException e) {
					// ClientProtocolException is a subclass of IOException, so protocol errors in
					// the offline cache attempt land here too.
					data = getSingleHttpData(AsyncHttpFacade.HTTP_CONECTION_OUT);
					LogUtil.debug(TAG, "Sem conexão de internet, conteúdo não encontrado no cache.");
				}
			}
		} else {
			if (HttpUtil.verifyConnection(mContext)) {
				data = getHttpData(httpRequestBase, httpClient, localContext);
			} else {
				// Offline without caching, nothing is executed: the result holds only the status
				// code, with data and headers unset.
				data = getSingleHttpData(AsyncHttpFacade.HTTP_CONECTION_OUT);
			}
		}
		return data;
	}

	private HttpData getHttpData(HttpRequestBase httpRequestBase, HttpClient httpClient, HttpContext localContext)
			throws IOException, ClientProtocolException {

		// handleResponse applies the timeouts and the cookie binding before sending.
		HttpResponse response = handleResponse(httpClient, localContext, httpRequestBase);
		return getHttpData(response, httpRequestBase);
	}

	/**
	 * The request's own headers decide the body handling: an Accept that starts with "image/"
	 * (such as "image/png") puts a buffered stream in inputStream and leaves data null; every
	 * other request reads text into data. The prefix check is case-sensitive.
	 */
	private HttpData getHttpData(HttpResponse response, HttpRequestBase httpRequestBase) throws IOException {
		HttpData data;
		data = new HttpData();

		Map<String, String> requestHeaders = new HashMap<String, String>();
		// Headers go into a HashMap by name, so a repeated header keeps only its last value; two
		// Set-Cookie headers leave only the second.
		populateHeaders(httpRequestBase.getAllHeaders(), requestHeaders);

		Map<String, String> responseHeaders = new HashMap<String, String>();
		populateHeaders(response.getAllHeaders(), responseHeaders);

		int httpStatus = response.getStatusLine().getStatusCode();

		data.statusCode = httpStatus;
		data.headers = responseHeaders;
		if ((requestHeaders != null) && (requestHeaders.get("Accept") != null)
				&& (requestHeaders.get("Accept").startsWith("image/"))) {
			data.inputStream = getFileResponseContent(response);
			LogUtil.debug(TAG, "LOG_REQUESTS_AND_RESPONSES", "---- inputStream: " + data.inputStream + "\n\n");
		} else {
			data.data = getResponseContent(response);

			// Parsing happens only on exactly 200. An offline cache hit still parses, because the
			// caller relabels the status only after this method returns.
			if ((httpStatus == HttpStatus.SC_OK) && (mParseableBeanClazz != null)) {
				try {
					ParseableBean parseable;
					// Needs an accessible no-argument constructor. Instantiation failures are
					// logged and leave parsedData unset; exceptions thrown by parse itself are not
					// caught here.
					parseable = mParseableBeanClazz.newInstance();
					data.parsedData = parseable.parse(data.data);
				} catch (InstantiationException e) {
					LogUtil.error(TAG, "Erro ao instanciar ParseableBean");
				} catch (IllegalAccessException e) {
					LogUtil.error(TAG, "Erro de acesso ilegal (reflection) ao tentar instanciar ParseableBean");
				}
			}
		}

		return data;
	}

	/**
	 * Builds a result that carries only a status, for outcomes where no response exists.
	 */
	private HttpData getSingleHttpData(int httpStatus) {
		HttpData data = new HttpData();
		data.statusCode = httpStatus;
		return data;
	}

	/**
	 * The timeouts go on the request's own params, so they apply to this request whichever client
	 * executes it.
	 */
	public HttpResponse handleResponse(HttpClient httpclient, HttpContext localContext, HttpRequestBase httpRequestBase)
			throws IOException, ClientProtocolException {
		HttpResponse response;

		configTimeout(httpRequestBase.getParams(), mConnectionConfig.getConnectionTimeout(),
				mConnectionConfig.getSocketTimeout());

		if (mConnectionConfig.isUsesPersistentCookies()) {
			// A new persistent store is built from mContext for every request, and the anonymous
			// CookieStore forwards all four of its methods to it.
			final CookieStore realCookieStore = new NewPersistentCookieStore(mContext);
			final CookieStore cookieStore = new CookieStore() {

				@Override
				public List<Cookie> getCookies() {
					return realCookieStore.getCookies();
				}

				@Override
				public boolean clearExpired(Date date) {
					return realCookieStore.clearExpired(date);
				}

				@Override
				public void clear() {
					realCookieStore.clear();
				}

				@Override
				public void addCookie(Cookie cookie) {
					realCookieStore.addCookie(cookie);
				}

			};
			// With COOKIE_STORE bound in the local context, the client reads and writes cookies
			// there instead of in its own store. The else branch uses the default store of the
			// client, which executeRequest creates new for each request.
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			response = httpclient.execute(httpRequestBase, localContext);
		} else {
			response = httpclient.execute(httpRequestBase);
		}

		return response;
	}

	/**
	 * BufferedHttpEntity reads the whole body into memory, so the stream stays readable after the
	 * connection is released. Returns null when the answer has no body (such as a 204 or 304) or
	 * its length is unknown (negative).
	 */
	private InputStream getFileResponseContent(HttpResponse response) throws IOException {
		HttpEntity originalEntity = response.getEntity();
		if (originalEntity == null) {
			return null;
		}
		HttpEntity entity = new BufferedHttpEntity(originalEntity);
		return entity.getContentLength() >= 0 ? entity.getContent() : null;
	}

	/**
	 * Returns false when there is no active network or it is neither connected nor connecting; a
	 * network that is still connecting counts as available.
	 */
	public boolean verifyConnection(Context context) {
		boolean haveConnection = true;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if ((netInfo == null) || (!netInfo.isConnectedOrConnecting()))
			haveConnection = false;

		return haveConnection;
	}

	/**
	 * Both values are in milliseconds, and HttpClient treats 0 as no timeout.
	 */
	public void configTimeout(HttpParams params, int timeoutConnection, int timeoutSocket) {
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);

		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);
	}

	/**
	 * Reads line by line and appends "\n" after each line, so "a\r\nb" becomes "a\nb\n" and an
	 * empty body gives "". The charset comes from the config, or from the platform default. With
	 * no entity it returns null.
	 */
	private String getResponseContent(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		BufferedReader reader;
		if (entity != null) {
			InputStream is = entity.getContent();

			if ((mConnectionConfig != null) && (mConnectionConfig.getResponseCharset() != null)) {
				reader = new BufferedReader(new InputStreamReader(is, mConnectionConfig.getResponseCharset()));
			} else {
				reader = new BufferedReader(new InputStreamReader(is));
			}

			StringBuilder str = new StringBuilder();
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					str.append(line).append("\n");
				}
			} finally {
				// The stream is closed even if reading throws; consumeContent is reached only
				// after a full read.
				is.close();
			}
			entity.consumeContent();
			return str.toString();
		} else {
			// entity null
			return null;
		}
	}

	/**
	 * Volatile, because the UI-thread task writes it while a worker thread polls and then reads
	 * it.
	 */
	volatile String userAgent;

	public void setUserAgent(final Context context, HttpRequestBase httpRequestBase) {
		String userAgent = getUserAgent(context);

		httpRequestBase.setHeader("User-Agent", userAgent);

		LogUtil.debug(TAG, "User-Agent - " + userAgent);
	}

	/**
	 * The user agent is cached in preferences. A WebView is built only when nothing is stored yet,
	 * and the result is saved for later calls. The WebView is always built on the UI thread; another
	 * thread waits until it has run there.
	 */
	private String getUserAgent(final Context context) {
		// The empty-string default marks a user agent that has not been saved yet.
		String savedUserAgent = PreferencesUtils.getStringPreference(context, PREFERENCE_USER_AGENT, "");
		if (savedUserAgent == null || savedUserAgent.compareTo("") == 0) {
			// On the main thread the WebView is built directly; posting the task and waiting here
			// would block the very thread that has to run it.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				WebView webView = new WebView(context);
				userAgent = webView.getSettings().getUserAgentString();
			} else {
				FutureTask<Void> userAgentTask = new FutureTask<Void>(new Runnable() {

					@Override
					public void run() {
						WebView webView = new WebView(context);
						userAgent = webView.getSettings().getUserAgentString();
					}
				}, null);
				// An Activity runs the task through runOnUiThread.
				if (context instanceof Activity) {
					((Activity) context).runOnUiThread(userAgentTask);
				} else {
					// Any other context reaches the UI thread through the main looper.
					new Handler(Looper.getMainLooper()).post(userAgentTask);
				}

				// The do-while sleeps at least once, so a worker thread's first call waits 500 ms
				// or more. isDone turns true once run finishes, whether it returned normally or
				// threw.
				do {
					SystemClock.sleep(500);
				} while (!userAgentTask.isDone());
			}
			// Saves whatever the task wrote, so later calls read the preference and skip the
			// WebView.
			PreferencesUtils.savePreference(context, PREFERENCE_USER_AGENT, userAgent);

			savedUserAgent = userAgent;

		}
		return savedUserAgent;
	}

	/**
	 * A null or empty map leaves the request untouched; setHeader replaces any header of the same
	 * name already set.
	 */
	public void populateHeaders(final Map<String, String> headers, HttpRequestBase httpRequestBase) {

		if ((headers != null) && (!headers.isEmpty())) {
			for (Entry<String, String> header : headers.entrySet()) {
				httpRequestBase.setHeader(header.getKey(), header.getValue());
			}
		}
	}

	/**
	 * Later headers with the same name overwrite earlier ones in the destination map.
	 */
	public void populateHeaders(final Header[] source, final Map<String, String> destination) {
		for (int i = 0; i < source.length; i++) {
			destination.put(source[i].getName(), source[i].getValue());
		}
	}

	/**
	 * Uses the config's request charset, or the library default charset when no config is set. An
	 * unsupported charset is logged and leaves the request without an entity.
	 */
	public void setEntity(String data, HttpEntityEnclosingRequestBase httpEntityEnclosingRequestBase) {
		StringEntity se;
		try {
			if (mConnectionConfig != null) {
				se = new StringEntity(data, mConnectionConfig.getEntityCharsetToRequest());
			} else {
				se = new StringEntity(data);
			}
			httpEntityEnclosingRequestBase.setEntity(se);
		} catch (UnsupportedEncodingException e) {
			LogUtil.error(TAG, "Erro ao tentar enviar dados em PUT.", e);
		}
	}

	/**
	 * Up to 10000 entries, each at most 108192 bytes; larger responses are passed through without
	 * being stored. A shared cache does not store responses marked Cache-Control: private, so
	 * isIgnorePrivateCacheHeader switches to a private cache that does store them.
	 */
	private CachingHttpClient getCachingHttpClient(HttpClient httpClient) {
		CacheConfig cacheConfig = new CacheConfig();
		cacheConfig.setMaxCacheEntries(10000);
		cacheConfig.setMaxObjectSizeBytes(108192);
		cacheConfig.setSharedCache(true);

		if ((mConnectionConfig != null) && (mConnectionConfig.isIgnorePrivateCacheHeader())) {
			cacheConfig.setSharedCache(false);
		}

		File cacheDir;
		// isUsesCacheDirectory selects the internal cache dir; otherwise an "androidFramework"
		// folder under external cache is used, falling back to the internal dir when external
		// storage is unavailable.
		if (mConnectionConfig.isUsesCacheDirectory()) {
			cacheDir = mContext.getCacheDir();
		} else {
			File externalCacheDir = mContext.getExternalCacheDir();
			if (externalCacheDir != null) {
				cacheDir = new File(externalCacheDir, "androidFramework");
				cacheDir.mkdir();
			} else {
				cacheDir = mContext.getCacheDir();
			}
		}

		// The resource factory and the storage share one directory, so cached bodies and their
		// entries persist together across requests.
		PersistentFileResourceFactory fileResourcefactory = new PersistentFileResourceFactory(cacheDir);
		PersistentHttpCacheStorage cache = new PersistentHttpCacheStorage(cacheDir);

		return new CachingHttpClient(httpClient, fileResourcefactory, cache, cacheConfig);
	}

	private void configRedirecting(HttpClient httpClient) {
		// Whether redirects are followed comes from the connection config, applied to the inner
		// client's params.
		HttpClientParams.setRedirecting(httpClient.getParams(), mConnectionConfig.isFollowRedirects());
	}

	private void configCredentialsProvider(HttpClient httpClient) {
		// Executed only when a provider is configured, replacing the client's default credentials
		// provider.
		if (mConnectionConfig.getCredProvider() != null) {
			((DefaultHttpClient) httpClient).setCredentialsProvider(mConnectionConfig.getCredProvider());
		}
	}

}
