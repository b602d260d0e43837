/*
 * Puts a cache lookup in front of each GET and PUT request. The public methods start a task that
 * reads the stored body for the MD5 of the URL on a background thread. Its onPostExecute hands any
 * hit to onCacheSuccess and then starts the real request on an AsyncHttpFacade that has this
 * object as its listener. Network results therefore come back through onSuccess and onGenericError
 * here, which write the cache and forward to the caller's CachedHttpResponseStatusListener.
 */
package br.com.bellalio.android.framework.async.http.facade.cache;

import android.content.Context;
import android.os.AsyncTask;

import br.com.bellalio.android.framework.async.http.CachedHttpResponseStatusListener;
import br.com.bellalio.android.framework.async.http.ConnectionConfig;
import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;
import br.com.bellalio.android.framework.async.http.facade.AsyncHttpFacade;
import br.com.bellalio.android.framework.async.http.facade.cache.persist.SimplePersistCacheInterface;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.android.framework.util.LogUtil;
import unnamed.HashUtil;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Cache layer in front of AsyncHttpFacade. Any stored body for the URL is delivered first, then
 * the network request still runs. A valid response is stored under the MD5 of its URL (when there
 * is a cache manager) and then forwarded, also when storing it fails.
 */
public class AsyncHttpCacheLayerFacade implements SimpleHttpResponseStatusListener  {
	
	private static final String TAG = "AsyncHttpCacheLayerFacade";
	
	private Context mContext;
	private CachedHttpResponseStatusListener mListener;
	/**
	 * May be null; then lookups return nothing and responses are forwarded without being stored.
	 */
	private SimplePersistCacheInterface cacheManager;
	private AsyncHttpFacade mAsyncHttpFacade = null;
    
   public AsyncHttpCacheLayerFacade(Context context, CachedHttpResponseStatusListener listener, SimplePersistCacheInterface cacheManager) {
            mContext = context;
            mListener = listener;
            // Passing this makes the cache layer the listener of every network request, which is
            // how responses get stored before the caller sees them.
            mAsyncHttpFacade = new AsyncHttpFacade(this);
            this.cacheManager = cacheManager;
   }

   @Deprecated
   public static AsyncHttpCacheLayerFacade getInstance(Context context, CachedHttpResponseStatusListener listener, SimplePersistCacheInterface cacheManager) throws Este_metodo_nao_pode_mais_ser_utilizado {
            return new AsyncHttpCacheLayerFacade(context, listener, cacheManager);
   }
   
   private class Este_metodo_nao_pode_mais_ser_utilizado extends Exception {
            private static final long serialVersionUID = 12349394L;
   }
   
	   
	/**
	 * Holds the request arguments until the lookup finishes, since the network PUT starts only
	 * from onPostExecute.
	 */
	protected class AsyncPutHttpCachedLayerTask extends AsyncTask<Void, Void, String> {
		
		Context context;
		String url;
		String data;
		Map<String, String> headers;
		ConnectionConfig connectionConfig;
		boolean cacheContent;
		
		public AsyncPutHttpCachedLayerTask(Context context, String url, String data, Map<String, String> headers, ConnectionConfig connectionConfig, boolean cacheContent) {
			this.context = context;
			this.url = url;
			this.data = data;
			this.headers = headers;
			this.connectionConfig = connectionConfig;
			this.cacheContent = cacheContent;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// An IOException from the lookup is logged and leaves cache null, so no cache callback
			// fires.
			String cache = null;
			if (cacheManager != null) {
				try {
					cache = cacheManager.getEntry(context, HashUtil.md5(url));
					LogUtil.debug(TAG, "LOG_CACHE_LAYER", "--------------- Cache recuperado para a url: " + url);
					LogUtil.debug(TAG, "LOG_CACHE_LAYER", "--------------- Conteúdo do cache: " + cache);
				} catch (IOException e) {
					LogUtil.error(TAG, "LOG_CACHE_LAYER", "--------------- Não existe cache para a url: " + url + " Erro: " + e);
				}
			}
			return cache;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The network request starts whether or not there was a hit, so a caller may receive
			// onCacheSuccess and later onSuccess for the same URL.
			if (result != null) {
				mListener.onCacheSuccess(result);
			}
			mAsyncHttpFacade.putDataToURL(context, url, data, headers, connectionConfig, cacheContent);
		}

	}
	
	protected class AsyncGetHttpCachedLayerTask extends AsyncTask<Void, Void, String> {

		Context context;
		String url;
		Map<String, String> headers;
		ConnectionConfig connectionConfig;
		boolean cacheContent;

		public AsyncGetHttpCachedLayerTask(Context context, String url, Map<String, String> headers, ConnectionConfig connectionConfig, boolean cacheContent) {
			this.context = context;
			this.url = url;
			this.headers = headers;
			this.connectionConfig = connectionConfig;
			this.cacheContent = cacheContent;
		}

		@Override
		protected String doInBackground(Void... params) {
			String cache = null;
			if (cacheManager != null) {
				try {
					// Same key scheme as onSuccess, the MD5 of the URL string, so a GET finds what
					// an earlier response with the same requestedUrl string stored.
					cache = cacheManager.getEntry(context, HashUtil.md5(url));
					LogUtil.debug(TAG, "LOG_CACHE_LAYER", "--------------- Cache recuperado para a url: " + url);
					LogUtil.debug(TAG, "LOG_CACHE_LAYER", "--------------- Conteúdo do cache: " + cache);
				} catch (IOException e) {
					LogUtil.error(TAG, "LOG_CACHE_LAYER", "--------------- Não existe cache para a url: " + url + " Erro: " + e);
				}
			}
			return cache;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				mListener.onCacheSuccess(result);
			}
			mAsyncHttpFacade.getResultFromURL(context, url, headers, connectionConfig, cacheContent);
		}

	}
	   
	/**
	 * The shorter overloads pass a null ConnectionConfig and cacheContent true.
	 */
	public void getResultFromURL(Context context, String URL, Map<String, String> headers) {
		getResultFromURL(context, URL, headers, null, true);
	}
	
	public void getResultFromURL(Context context, String URL, Map<String, String> headers, ConnectionConfig connectionConfig) {
		getResultFromURL(context, URL, headers, connectionConfig, true); 
	}
	
	public void getResultFromURL(Context context, String url, Map<String, String> headers, ConnectionConfig connectionConfig, boolean cacheContent) {
		LogUtil.debug(TAG, "LOG_CACHE_LAYER", "--------------- GET METHOD ------------");
		LogUtil.debug(TAG, "LOG_CACHE_LAYER", "---------- URL: " + url);
		LogUtil.debug(TAG, "LOG_CACHE_LAYER", "---------- headers: " + headers);
		// Lookups use the default AsyncTask executor whatever the ConnectionConfig says.
		new AsyncGetHttpCachedLayerTask(context, url, headers, connectionConfig, cacheContent).execute();
	}

	public void putDataToURL(Context context, String URL, String data, Map<String, String> headers) {
		putDataToURL(context, URL, data, headers, null, true);
	}
	
	public void putDataToURL(Context context, String URL, String data, Map<String, String> headers, ConnectionConfig connectionConfig) {
		putDataToURL(context, URL, data, headers, connectionConfig, true);
	}
	
	public void putDataToURL(Context context, String url, String data, Map<String, String> headers, ConnectionConfig connectionConfig, boolean cacheContent) {
		LogUtil.debug(TAG, "LOG_CACHE_LAYER", "--------------- PUT METHOD ------------");
		LogUtil.debug(TAG, "LOG_CACHE_LAYER", "---------- URL: " + url);
		LogUtil.debug(TAG, "LOG_CACHE_LAYER", "---------- headers: " + headers);
		LogUtil.debug(TAG, "LOG_CACHE_LAYER", "---------- data: " + data);
		new AsyncPutHttpCachedLayerTask(context, url, data, headers, connectionConfig, cacheContent).execute();
	}

	@Override
	public void onSuccess(Object object) {
		if (object != null) {
			try {
				HttpData httpData = (HttpData) object;
				if (httpData.isValid()) {
					if (cacheManager != null) {
						cacheManager.putEntry(mContext, HashUtil.md5(httpData.requestedUrl), httpData.data);
						LogUtil.debug(TAG, "LOG_CACHE_LAYER", "--------------- Salvando cache para a url: " + httpData.requestedUrl);
					}
					mListener.onSuccess(object);
				} else {
					mListener.onGenericError(object);
				}
			} catch (IOException e) {
				LogUtil.error(TAG, "LOG_CACHE_LAYER", "--------------- Erro ao salvar o cache: " + e);
				// Only storing failed: the valid response still reaches the listener.
				mListener.onSuccess(object);
			}
		}
	}

	@Override
	public void onGenericError(Object object) {
		LogUtil.debug(TAG, "LOG_CACHE_LAYER", "--------------- onGenericError");
		mListener.onGenericError(object);
	}

	@Override
	public void setTask(AsyncTask<HttpRequestBase, Void, HttpData> asyncTask) {
		mListener.setTask(asyncTask);
		
	}
	      
	   
}
