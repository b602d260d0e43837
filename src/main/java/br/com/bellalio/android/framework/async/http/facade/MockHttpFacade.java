/*
 * Simulates the asynchronous HTTP facade by serving a local resource instead of calling the
 * network. getResultFromURL starts an AsyncHttpRequestTask for a resource id. Its doInBackground
 * builds an HttpData from the MockConnectionConfig's fake status and wait time plus the JSON that
 * MockHelper reads. Its onPostExecute routes the result to the listener the way HttpFacade does,
 * except that only status 200 counts as success.
 */
package br.com.bellalio.android.framework.async.http.facade;

import android.content.Context;
import android.os.AsyncTask;

import br.com.bellalio.android.framework.async.http.HttpResponseStatusListener;
import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.android.framework.mock.MockConnectionConfig;
import br.com.bellalio.android.framework.mock.MockHelper;
import br.com.bellalio.android.framework.util.LogUtil;
import br.com.bellalio.android.framework.util.VersionUtil;

import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;

public class MockHttpFacade {
	
	private static final String TAG = MockHttpFacade.class.getSimpleName();
	
	private SimpleHttpResponseStatusListener mListener = null;
	private Context mContext = null;
	private MockConnectionConfig mockConnectionConfig;

	public MockHttpFacade(Context context, SimpleHttpResponseStatusListener listener) {
		mListener = listener;
		mContext = context;
		this.mockConnectionConfig = new MockConnectionConfig();
	}
	
	/**
	 * A null config falls back to a default MockConnectionConfig, matching the two-argument
	 * constructor.
	 */
	public MockHttpFacade(Context context, SimpleHttpResponseStatusListener listener, MockConnectionConfig mockConnectionConfig) {
		mListener = listener;
		mContext = context;
		if(mockConnectionConfig != null){
			this.mockConnectionConfig = mockConnectionConfig;
		} else {
			this.mockConnectionConfig = new MockConnectionConfig();
		}
	}
	
	public void getResultFromURL(Context context, int resourceId, Map<String, String> headers) {
		executeAsyncTask(resourceId);
	}
	
	private void executeAsyncTask(int resourceId){
		if (!VersionUtil.isAndroid_2() && mockConnectionConfig.isAllowConcurrentAsyncTasksInHoneycomb()){
			// The task takes its input from resourceId, so an empty request array is passed.
			new AsyncHttpRequestTask(resourceId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new HttpRequestBase[]{});
		} else{
			new AsyncHttpRequestTask(resourceId).execute(new HttpRequestBase[]{});
		}
	}

	protected class AsyncHttpRequestTask extends AsyncTask<HttpRequestBase, Void, HttpData> {
		
		private int resourceId;
		
		public AsyncHttpRequestTask(int resourceId) {
			this.resourceId = resourceId;
			mListener.setTask(this);
		}
		
		@Override
		protected HttpData doInBackground(HttpRequestBase... httpRequestBase) {
			// httpData exists once its constructor returns, so if getJson throws, the status code
			// set below is still delivered without a body from getJson, and the listener sees the
			// configured status rather than an error.
			HttpData httpData = null;
			try {
				httpData = new HttpData(); 
				httpData.headers = null;
				
				int fakeHttpStatus = mockConnectionConfig.getFakeHttpStatus();
				// -1 means no fake status was configured
				if(mockConnectionConfig.getFakeHttpStatus() == -1){
					httpData.statusCode = HttpStatus.SC_OK;
				} else {
					httpData.statusCode = fakeHttpStatus;
				}
				
				httpData.data = MockHelper.getJson(mContext, resourceId, mockConnectionConfig.getWaitTime());
			} catch (Exception e) {
				LogUtil.error(TAG, "Erro desconhecido.", e);
			}
			return httpData;
		}

		@Override
		protected void onPostExecute(HttpData httpData) {
			super.onPostExecute(httpData);
			// Unlike HttpFacade, the cached-content status codes are not treated as success here,
			// so a fake status of either one goes to onServerError for an
			// HttpResponseStatusListener.
			if (httpData != null && httpData.statusCode == HttpStatus.SC_OK) {
				mListener.onSuccess(httpData);
			} else if (httpData != null) {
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
				mListener.onGenericError(httpData);
			}
		}
	}


}
