package br.com.bellalio.android.framework.async.http;

/**
 * A listener that also gets the body stored for the URL before the network answers.
 */
public interface CachedHttpResponseStatusListener extends SimpleHttpResponseStatusListener {

	void onCacheSuccess(String result);
}
