/*
 * Stores, reads and deletes cached JSON strings as files through IOUtils, one file per key; each
 * method builds the file name the same way, so an entry written by putEntry is found by getEntry
 * and removeEntry.
 */
package br.com.bellalio.android.framework.async.http.facade.cache.persist;

import android.content.Context;

import br.com.bellalio.android.framework.util.IOUtils;

import java.io.IOException;

public class PersistentCache implements SimplePersistCacheInterface {

	/**
	 * Prefix added to every key to form the file name.
	 */
	private static final String TAG_FILE = "cacheLayer";

	@Override
	public void putEntry(Context context, String key, String jsonResult)
			throws IOException {
		IOUtils.writeFile(context, TAG_FILE + key, jsonResult);
	}

	@Override
	public String getEntry(Context context, String key) throws IOException {
		return IOUtils.readFile(context, TAG_FILE + key);
	}

	@Override
	public void removeEntry(Context context, String key) throws IOException {
		IOUtils.deleteFile(context, TAG_FILE + key);
	}

}
