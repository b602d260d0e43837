package br.com.bellalio.android.framework.async.http.facade.cache.persist;

import android.content.Context;

import java.io.IOException;

/**
 * Where the cache layer keeps response bodies, by key.
 */
public interface SimplePersistCacheInterface {

	void putEntry(Context context, String key, String jsonResult) throws IOException;

	String getEntry(Context context, String key) throws IOException;

	void removeEntry(Context context, String key) throws IOException;
}
