/*
 * Gives callers one shared facade for fetching a file from a URL and reporting to a
 * FileHttpResponseListener. getInstance creates the instance on first use and, on later calls,
 * swaps in the new listener, so whoever called getInstance last receives the callbacks. Requests
 * go through getResultFromURL, whose short form forwards to the full form with cacheFirst false.
 */
package br.com.bellalio.android.framework.async.image.facade;

import android.content.Context;

import br.com.bellalio.android.framework.async.http.ConnectionConfig;
import br.com.bellalio.android.framework.async.image.FileHttpResponseListener;
import br.com.bellalio.android.framework.util.LogUtil;

import java.util.Map;

public class AsyncFileFacade {

	private static final String TAG = AsyncFileFacade.class.getSimpleName();

	/** Singleton instance */
	private static AsyncFileFacade instance;

	/** Callback listener instance */
	protected FileHttpResponseListener mListener;

	public static AsyncFileFacade getInstance(FileHttpResponseListener listener) {

		if (instance == null) {
			instance = new AsyncFileFacade(listener);
		} else {
			// The listener is replaced rather than added, so an earlier caller's listener stops
			// being used.
			instance.mListener = null;
			instance.mListener = listener;
		}

		return instance;
	}

	private AsyncFileFacade(FileHttpResponseListener listener) {
		super();
		mListener = listener;
	}

	public void getResultFromURL(Context context, final String url,
			Map<String, String> headers, ConnectionConfig connectionConfig) {

		// Defaults cacheFirst to false.
		getResultFromURL(context, url, headers, connectionConfig, false);
	}

	public void getResultFromURL(final Context context, final String url,
			final Map<String, String> headers,
			final ConnectionConfig connectionConfig,
			final boolean cacheFirst) {

		LogUtil.debug(TAG, "--------------- GET METHOD ------------");
		LogUtil.debug(TAG, "---------- URL: " + url);
		LogUtil.debug(TAG, "---------- headers: " + headers);
	}
}
