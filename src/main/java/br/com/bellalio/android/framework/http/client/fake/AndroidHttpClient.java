package br.com.bellalio.android.framework.http.client.fake;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The plain HttpClient that HttpCachedFacade wraps in its cache.
 */
public class AndroidHttpClient {

	public static HttpClient getHttpClient() {
		return new DefaultHttpClient();
	}
}
