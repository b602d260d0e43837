/*
 * Runs HTTP GET, PUT, POST and DELETE requests off the UI thread and reports each outcome to one
 * listener. Each public request method has SyncHttpFacade build the request, and executeAsyncTask
 * then starts a new AsyncHttpRequestTask. That task's doInBackground performs the blocking call
 * through the same SyncHttpFacade, and its onPostExecute routes the resulting HttpData to the
 * listener by status code. The ConnectionConfig, cache flag and bean class fixed at construction
 * apply to every request made through one instance.
 */
package br.com.bellalio.android.framework.async.http.facade;

import android.content.Context;
import android.os.AsyncTask;

import br.com.bellalio.android.framework.async.http.ConnectionConfig;
import br.com.bellalio.android.framework.async.http.HttpResponseStatusListener;
import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;
import br.com.bellalio.android.framework.async.parser.ParseableBean;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.android.framework.sync.http.facade.SyncHttpFacade;
import br.com.bellalio.android.framework.util.LogUtil;
import br.com.bellalio.android.framework.util.VersionUtil;

import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * FACHADA RESPONSAVEL POR FAZER CONEXAO COM API HTTP
 * 
 * FACADE_PATTERN
 */
class HttpFacade {
	
	private static final String TAG = HttpFacade.class.getSimpleName(); 

	private Context mContext = null;
	private SimpleHttpResponseStatusListener mListener = null;
	private ConnectionConfig mConnectionConfig;
	private SyncHttpFacade mSyncHttpFacade;
	private Class<? extends ParseableBean> mParseableBeanClazz;
	private boolean mCacheContent;
	/**
	 * Shared by every HttpFacade instance and incremented once per task created; in this class it
	 * is read only by the debug log lines.
	 */
	static int id = 0;

	public HttpFacade(Context context, SimpleHttpResponseStatusListener listener, ConnectionConfig connectionConfig, boolean cacheContent) {
		mContext = context;
		mListener = listener;
		mCacheContent = cacheContent;
		initConnectionConfig(connectionConfig);
		mSyncHttpFacade = new SyncHttpFacade();
	}

	/**
	 * Same as the other constructor, but also keeps a ParseableBean class, which only the GET
	 * preparation receives; the other constructor leaves it null.
	 */
	public HttpFacade(Context context, SimpleHttpResponseStatusListener listener, ConnectionConfig connectionConfig,
			boolean cacheContent, Class<? extends ParseableBean> parseableBeanClazz) {
		mContext = context;
		mListener = listener;
		mCacheContent = cacheContent;
		initConnectionConfig(connectionConfig);
		mParseableBeanClazz = parseableBeanClazz;
		mSyncHttpFacade = new SyncHttpFacade();
	}
	
	/**
	 * A null config falls back to a default ConnectionConfig, so mConnectionConfig is set after
	 * either constructor and executeAsyncTask can read it without a check.
	 */
	private void initConnectionConfig(ConnectionConfig connectionConfig){
		if(connectionConfig != null){
			mConnectionConfig = connectionConfig;
		} else {
			mConnectionConfig = new ConnectionConfig();
		}
	}

	public void getResultFromURL(Context context, String URL, Map<String, String> headers) {
		HttpRequestBase httpRequestBase = mSyncHttpFacade.prepareForHttpGet(context, URL, headers, mConnectionConfig, mCacheContent, mParseableBeanClazz);
		executeAsyncTask(httpRequestBase);
	}

	public void putDataToURL(Context context, String URL, String data, Map<String, String> headers) {
		HttpRequestBase httpRequestBase = mSyncHttpFacade.prepareForHttpPut(context, URL, data, headers, mConnectionConfig, mCacheContent);
		executeAsyncTask(httpRequestBase);
	}
	
	public void postDataToURL(Context context, String URL, String data, Map<String, String> headers) {
		HttpRequestBase httpRequestBase = mSyncHttpFacade.prepareForHttpPost(context, URL, data, headers, mConnectionConfig);
		executeAsyncTask(httpRequestBase);
	}
	
	public void deleteFromURL(Context context, String URL, Map<String, String> headers) {
		HttpRequestBase httpRequestBase = mSyncHttpFacade.prepareForHttpDelete(context, URL, headers, mConnectionConfig);
		executeAsyncTask(httpRequestBase);
	}
	
	private void executeAsyncTask(HttpRequestBase httpRequestBase){
		// Parallel execution on the thread pool needs both a platform newer than Android 2 and the
		// config flag; otherwise execute() is used, which on Honeycomb and later runs tasks one
		// after another.
		if (!VersionUtil.isAndroid_2() && mConnectionConfig.isAllowConcurrentAsyncTasksInHoneycomb()){
			new AsyncHttpRequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpRequestBase[] { httpRequestBase });
		} else{
			new AsyncHttpRequestTask().execute(new HttpRequestBase[] { httpRequestBase });
		}
	}

	protected class AsyncHttpRequestTask extends AsyncTask<HttpRequestBase, Void, HttpData> {
		
		/**
		 * Each new task bumps the shared counter and hands itself to the listener through setTask
		 * before it is started.
		 */
		public AsyncHttpRequestTask() {
			id++;
			mListener.setTask(this);
		}
		
		@Override
        protected void onPreExecute() {
        	super.onPreExecute();
        	LogUtil.debug(TAG, "HTTPFACADE_ - >>>>>>>>>>>>>>>> onPreExecute() - PASSEI NA ASYNC DE ID: " + id);
        }
		
		@Override
		protected HttpData doInBackground(HttpRequestBase... httpRequestBase) {
			LogUtil.debug(TAG, "HTTPFACADE_ - >>>>>>>>>>>>>>>> doInBackground() - PASSEI NA ASYNC DE ID: " + id + " URL: " + httpRequestBase[0].getURI().toString());
			return mSyncHttpFacade.executeRequest(httpRequestBase[0]);
		}

		@Override
        protected void onCancelled() {
			super.onCancelled();
			LogUtil.debug(TAG, "HTTPFACADE_ - >>>>>>>>>>>>>>>> onCancelled() - PASSEI NA ASYNC DE ID: " + id);
        }
		
		@Override
		protected void onPostExecute(HttpData httpData) {
			super.onPostExecute(httpData);
			LogUtil.debug(TAG, "HTTPFACADE_ - >>>>>>>>>>>>>>>> onPostExecute() - PASSEI NA ASYNC DE ID: " + id);
			// -1002 and -1003 are framework status codes that also count as success
			if (httpData != null && (httpData.statusCode == HttpStatus.SC_OK || httpData.statusCode == AsyncHttpFacade.HTTP_OK_CACHED_CONTENT_WITHOUT_CONNECTION || httpData.statusCode == AsyncHttpFacade.HTTP_OK_CACHED_CONTENT_WITH_CONNECTION)) {
				mListener.onSuccess(httpData);
			}
			else if (httpData != null) {
				if (mListener instanceof HttpResponseStatusListener) {
					HttpResponseStatusListener httpResponseStatusListener = (HttpResponseStatusListener) mListener;
					if (httpData.statusCode >= 300 && httpData.statusCode < 400) {
						httpResponseStatusListener.onRedirect(httpData);
					} else if (httpData.statusCode >= 400 && httpData.statusCode < 500) {
						httpResponseStatusListener.onClientError(httpData);
					} else {
						httpResponseStatusListener.onServerError(httpData);
					}
				} else {
					mListener.onGenericError(httpData);
				}
			}else {
				// A null result from executeRequest is reported as a generic error with a null
				// argument.
				mListener.onGenericError(httpData);
			}
		}
	}
}
