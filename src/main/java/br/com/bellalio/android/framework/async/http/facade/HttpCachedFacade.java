/*
 * Sends GET and PUT requests off the main thread through an Apache CachingHttpClient whose entries
 * are kept on disk, then reports the outcome to a SimpleHttpResponseStatusListener. The public
 * methods build the request, copy the caller's headers, set the User-Agent from a WebView and
 * start an AsyncHttpRequestTask. Its doInBackground sets up the cache and the client and runs the
 * request through handleResponse and getHttpData, which turn cache hits into negative status codes
 * from AsyncHttpFacade. onPostExecute then picks the listener callback from the status. The
 * Context, listener and ConnectionConfig given to the constructor are shared by every task this
 * instance starts.
 */
package br.com.bellalio.android.framework.async.http.facade;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.webkit.WebView;

import br.com.bellalio.android.framework.async.http.ConnectionConfig;
import br.com.bellalio.android.framework.async.http.HttpResponseStatusListener;
import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.android.framework.http.HttpUtil;
import br.com.bellalio.android.framework.http.client.fake.AndroidHttpClient;
import br.com.bellalio.android.framework.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.cache.CacheConfig;
import org.apache.http.impl.client.cache.CachingHttpClient;
import org.apache.http.impl.client.cache.PersistentFileResourceFactory;
import org.apache.http.impl.client.cache.PersistentHttpCacheStorage;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Classe responsável por utilizar o cache como recurso para as chamadas HTTP.
 */
class HttpCachedFacade {
    private static final String TAG = HttpCachedFacade.class.getSimpleName();

    private Context mContext;
    private SimpleHttpResponseStatusListener mListener;
    private ConnectionConfig mConnectionConfig;

    /**
     * A null config is replaced by a default ConnectionConfig, so later reads of the timeouts and
     * the cache-directory flag never hit null.
     */
    public HttpCachedFacade(Context context, SimpleHttpResponseStatusListener listener, ConnectionConfig connectionConfig) {
        mContext = context;
        mListener = listener;

        if (connectionConfig != null) {
            mConnectionConfig = connectionConfig;
        } else {
            mConnectionConfig = new ConnectionConfig();
        }
    }

    public void getResultFromURL(final Context context, final String url, Map<String, String> headers) {
        HttpRequestBase httpGet = new HttpGet(url);

        if (headers != null && !headers.isEmpty()) {
            // Headers are copied in map iteration order; setHeader replaces any earlier header of
            // the same name.
            Iterator it = headers.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> pairs = (Entry<String, String>) it.next();
                httpGet.setHeader(pairs.getKey(), pairs.getValue());
            }
        }

        //seta o User-Agent para essa requisição
        WebView wv = new WebView(context);
        // Set after the caller's headers, so this overrides any User-Agent passed in headers.
        // Creating a WebView requires the main thread.
        httpGet.setHeader("User-Agent", wv.getSettings().getUserAgentString());
        LogUtil.debug(TAG, "User-Agent - " + wv.getSettings().getUserAgentString());

        // AsyncTask.execute is expected on the main thread; the request then runs in
        // doInBackground, and the result returns to onPostExecute on the main thread.
        new AsyncHttpRequestTask().execute(httpGet);
    }

    public void putDataToURL(final Context context, final String urlDestino, final String data, Map<String, String> headers) {
        HttpPut httpPut = new HttpPut(urlDestino);
        try {
            // The body is encoded as UTF-8. If the entity can't be built, the error is only logged
            // and the PUT is still sent with no body.
            StringEntity se = new StringEntity(data, "UTF-8");
            httpPut.setEntity(se);
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            LogUtil.error(TAG, "Erro ao tentar enviar dados em PUT.", e);
        }

        if (headers != null && !headers.isEmpty()) {
            Iterator it = headers.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> pairs = (Entry<String, String>) it.next();
                httpPut.setHeader(pairs.getKey(), pairs.getValue());
            }
        }

        //seta o User-Agent para essa requisição
        WebView wv = new WebView(context);
        httpPut.setHeader("User-Agent", wv.getSettings().getUserAgentString());
        LogUtil.debug(TAG, "User-Agent - " + wv.getSettings().getUserAgentString());

        new AsyncHttpRequestTask().execute(httpPut);
    }

    protected class AsyncHttpRequestTask extends AsyncTask<HttpRequestBase, Void, HttpData> {
        public AsyncHttpRequestTask() {
            // The task hands itself to the listener through setTask when it is created, before
            // execute starts it.
            mListener.setTask(this);
        }

        @Override
        protected HttpData doInBackground(HttpRequestBase... httpRequestBase) {
            HttpData httpData = null;

            //configura o cache
            CacheConfig cacheConfig = new CacheConfig();
            // At most 10000 entries are kept, and responses whose body is over 108192 bytes are
            // not stored.
            cacheConfig.setMaxCacheEntries(10000);
            cacheConfig.setMaxObjectSizeBytes(108192);

            File cachedDir;
            try {
                // The flag picks either the system cache directory, whose files Android may delete
                // when storage runs low, or the private directory that getDir returns for the name
                // androidFramework.
                if (mConnectionConfig.isUsesCacheDirectory()) {
                    cachedDir = mContext.getCacheDir();
                } else {
            		cachedDir = mContext.getDir("androidFramework", Context.MODE_PRIVATE);
                }

                // Resource bodies and cache storage are both rooted in the chosen directory.
                PersistentFileResourceFactory fileResourcefactory = new PersistentFileResourceFactory(cachedDir);
                PersistentHttpCacheStorage cache = new PersistentHttpCacheStorage(cachedDir);
                // The cache wraps the client from AndroidHttpClient.getHttpClient and is rebuilt
                // for every task.
                CachingHttpClient httpclient = new CachingHttpClient(AndroidHttpClient.getHttpClient(), fileResourcefactory, cache, cacheConfig);

                //desabilita o tratamento de redirect
                HttpClientParams.setRedirecting(httpclient.getParams(), false);
                HttpContext localContext = new BasicHttpContext();

                // While connected, status codes from getHttpData pass through unchanged, including
                // the Age-based cached code.
                if (HttpUtil.verifyConnection(mContext)) {
                    httpData = handleResponse(httpclient, localContext, httpRequestBase[0]);                   
                } else {
                    // Offline: the same request is still tried so a cached copy can answer. A
                    // success is relabelled as a cached success; an error, such as the cache's 504,
                    // keeps its status.
                    try {
                        httpData = handleResponse(httpclient, localContext, httpRequestBase[0]);
                        // Example: a 200 carrying an Age header comes out of getHttpData as -1003,
                        // and this step changes it to -1002.
                        if (httpData.statusCode == HttpStatus.SC_OK || httpData.statusCode == AsyncHttpFacade.HTTP_OK_CACHED_CONTENT_WITH_CONNECTION) {
                            httpData.statusCode = AsyncHttpFacade.HTTP_OK_CACHED_CONTENT_WITHOUT_CONNECTION;

                            LogUtil.debug(TAG, "Sem conexão de internet, conteúdo recuperado no cache.");
                        }
                    } catch(IOException e) {
                        //Apenas engole essa exception
                    	httpData = new HttpData();
                        // An IOException while disconnected becomes HTTP_CONECTION_OUT (-1001)
                        // instead of leaving httpData null.
                        httpData.statusCode = AsyncHttpFacade.HTTP_CONECTION_OUT;
                        LogUtil.debug(TAG, "Sem conexão de internet, conteúdo não encontrado no cache.");

                    }
                }

                // Both branches leave httpData non-null here, so the requested URL is recorded
                // whenever no exception escapes.
                httpData.requestedUrl = httpRequestBase[0].getURI().toString();
            } catch (IOException e) {
                // An IOException raised while connected ends up here. It is logged, the URL step
                // is skipped, and null is returned, which onPostExecute passes to onGenericError.
                LogUtil.error(TAG, e.getMessage(), e);
            }
            return httpData;
        }

        @Override
        protected void onPostExecute(HttpData httpData) {
            super.onPostExecute(httpData);
            // Success means 200 or either cached code (-1002 or -1003); any other non-null result
            // is treated as an error.
            if (httpData != null && (httpData.statusCode == HttpStatus.SC_OK || httpData.statusCode == AsyncHttpFacade.HTTP_OK_CACHED_CONTENT_WITHOUT_CONNECTION || httpData.statusCode == AsyncHttpFacade.HTTP_OK_CACHED_CONTENT_WITH_CONNECTION)) {
                mListener.onSuccess(httpData);
            } else if(httpData != null) {
                if (mListener instanceof HttpResponseStatusListener) {
                    HttpResponseStatusListener httpListener = (HttpResponseStatusListener) mListener;
                    // Redirects are switched off on the client, so 3xx responses arrive here
                    // unchanged. Any code outside 300 to 499 goes to onServerError, including
                    // -1001 for no connection and no cache.
                    if (httpData.statusCode >= 300 && httpData.statusCode < 400) {
                        httpListener.onRedirect(httpData);
                    } else if (httpData.statusCode >= 400 && httpData.statusCode < 500) {
                        httpListener.onClientError(httpData);
                    } else {
                        httpListener.onServerError(httpData);
                    }

                } else {
                    // Listeners that are only a SimpleHttpResponseStatusListener get every
                    // non-success through onGenericError.
                    mListener.onGenericError(httpData);
                }
            } else {
                // With a null result, the listener receives null.
                mListener.onGenericError(httpData);
            }
        }

        /**
         * Applies the configured connection and socket timeouts to the request's own params,
         * executes the request through the caching client and converts the response; IOExceptions
         * from execute propagate to the caller.
         */
        private HttpData handleResponse(CachingHttpClient httpclient, HttpContext localContext, HttpRequestBase httpRequestBase)  throws IOException {
            HttpResponse response;
            //aplica os timeouts configurados

            configTimeout(httpRequestBase.getParams(), mConnectionConfig.getConnectionTimeout(), mConnectionConfig.getSocketTimeout());
            response = httpclient.execute(httpRequestBase, localContext);

       
            return getHttpData(response);

        }
    }

    private HttpData getHttpData(HttpResponse response) throws IOException {
        HttpData httpData = new HttpData();
        Header[] headers = response.getAllHeaders();
        Map<String, String> responseHeaders = new HashMap<String, String>();
        for (Header header : headers) {
            // For duplicate header names only the last value is kept, and keys keep the case the
            // server sent.
            responseHeaders.put(header.getName(), header.getValue());
            LogUtil.debug(TAG, "header.getName(): " + header.getName() + " | getValue(): " + header.getValue());
        }

        // An Age header on a 200 marks a response served from cache: a 200 with Age 30 becomes
        // -1003, while a 304 with Age keeps 304. The lookup is case-sensitive, so only the exact
        // name Age matches.
        if (responseHeaders.containsKey("Age") && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            httpData.statusCode = AsyncHttpFacade.HTTP_OK_CACHED_CONTENT_WITH_CONNECTION;
        } else {
            httpData.statusCode = response.getStatusLine().getStatusCode();
        }
        httpData.headers = responseHeaders;
        httpData.data = getResponseContent(response);
        LogUtil.debug(TAG, "----------------------- RESPONSE ------------");
        LogUtil.debug(TAG, "---------- statusCode: " + httpData.statusCode);
        LogUtil.debug(TAG, "---------- headers: " + httpData.headers);
        LogUtil.debug(TAG, "---------- data: " + httpData.data);
        return httpData;
    }

    public boolean verifyConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // A network that is connected or still connecting counts as available; with no active
        // network the method returns false.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public void configTimeout(HttpParams httpParameters, int connectionTimeout, int socketTimeout) {
        HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
    }


    private String getResponseContent(HttpResponse response) throws IOException {
        final HttpEntity entity = response.getEntity();
        if (entity != null) {
            InputStream is = entity.getContent();
            // No charset is given, so the reader decodes with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            final StringBuilder str = new StringBuilder();
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    // Each line gets a trailing newline, so a body "a\r\nb" comes back as
                    // "a\nb\n".
                    str.append(line + "\n");
                }
            } finally {
                //força o fechamento do InputStream
                is.close();
            }
            // The stream is closed in finally even if reading fails; consumeContent runs only
            // after a successful read.
            entity.consumeContent();
            return str.toString();
        }
        // A response with no entity yields null data.
        return null;
    }
}
