/*
 * Only usesPersistentCookies can be changed on an instance; every other getter returns a fixed
 * value, so a different timeout, charset or redirect rule needs a subclass that overrides the
 * getter.
 */
package br.com.bellalio.android.framework.async.http;

import org.apache.http.client.CredentialsProvider;

/**
 * Settings of one request; a new instance holds the defaults the facades use when given none.
 */
public class ConnectionConfig {

	/**
	 * Shared by getResponseCharset and getEntityCharsetToRequest, so replies are decoded and
	 * request bodies encoded with the same charset.
	 */
	private static final String UTF8 = "UTF-8";

	private boolean usesPersistentCookies = false;

	public boolean isUsesPersistentCookies() {
		return usesPersistentCookies;
	}

	public void setUsesPersistentCookies(boolean usesPersistentCookies) {
		this.usesPersistentCookies = usesPersistentCookies;
	}

	public boolean isAllowConcurrentAsyncTasksInHoneycomb() {
		return true;
	}

	public boolean isUsesCacheDirectory() {
		return true;
	}

	/** milliseconds */
	public int getConnectionTimeout() {
		// 30000 ms is 30 seconds; getSocketTimeout returns the same figure.
		return 30000;
	}

	/** milliseconds */
	public int getSocketTimeout() {
		return 30000;
	}

	public String getResponseCharset() {
		return UTF8;
	}

	public String getEntityCharsetToRequest() {
		return UTF8;
	}

	public boolean isIgnorePrivateCacheHeader() {
		return false;
	}

	public boolean isFollowRedirects() {
		return true;
	}

	public CredentialsProvider getCredProvider() {
		return null;
	}
}
