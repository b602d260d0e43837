package br.com.bellalio.android.framework.async.http;

import android.os.AsyncTask;

import br.com.bellalio.android.framework.http.HttpData;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Receives the result of an asynchronous request: 200 goes to onSuccess, anything else to
 * onGenericError (both with the HttpData). setTask hands over the task that runs the request.
 */
public interface SimpleHttpResponseStatusListener {

	void onSuccess(Object result);

	void onGenericError(Object result);

	void setTask(AsyncTask<HttpRequestBase, Void, HttpData> asyncTask);
}
