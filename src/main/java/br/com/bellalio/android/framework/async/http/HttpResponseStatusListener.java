package br.com.bellalio.android.framework.async.http;

import br.com.bellalio.android.framework.http.HttpData;

/**
 * A listener that gets a failed answer by its status class instead of onGenericError.
 */
public interface HttpResponseStatusListener extends SimpleHttpResponseStatusListener {

	void onRedirect(HttpData httpData);

	void onClientError(HttpData httpData);

	void onServerError(HttpData httpData);
}
