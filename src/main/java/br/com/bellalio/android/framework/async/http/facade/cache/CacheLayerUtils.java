/*
 * Static helpers for writing into a SimplePersistCacheInterface outside the request flow.
 */
package br.com.bellalio.android.framework.async.http.facade.cache;

import android.content.Context;

import br.com.bellalio.android.framework.async.http.facade.cache.persist.SimplePersistCacheInterface;
import unnamed.HashUtil;

import java.io.IOException;
import java.util.HashMap;

public class CacheLayerUtils {
	
	/**
	 * Stores content under the MD5 of the URL, the key AsyncHttpCacheLayerFacade reads, so a later
	 * GET through that layer reports it through onCacheSuccess.
	 */
	public static void saveContent(Context context, String url, String content, SimplePersistCacheInterface cacheManager) throws IOException {
		cacheManager.putEntry(context, HashUtil.md5(url), content);
	}
	
	public static void saveContent(Context context, HashMap<String, String> urlContentHashMap, SimplePersistCacheInterface cacheManager) throws IOException {
		
	}
	
	public static void saveContentWithRaw(Context context, HashMap<String, Integer> urlRawHashMap, SimplePersistCacheInterface cacheManager) throws IOException {
		
	}
	
}
