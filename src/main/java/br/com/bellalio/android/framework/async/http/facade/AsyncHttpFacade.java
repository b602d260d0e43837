package br.com.bellalio.android.framework.async.http.facade;

import android.content.Context;

import br.com.bellalio.android.framework.async.http.ConnectionConfig;
import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;
import br.com.bellalio.android.framework.async.parser.ParseableBean;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.android.framework.mock.MockConnectionConfig;
import br.com.bellalio.android.framework.util.LogUtil;

import java.util.Map;

/**
 * Facade responsável por controlar o uso de recursos assíncronos,
 * realizando as chamadas HTTP de forma assíncrona; este objeto delega a responsabilidade para
 * {@link HttpFacade} e {@link MockHttpFacade}.
 */
public class AsyncHttpFacade {
    private static final String TAG = "AsyncHttpFacade";

    /**
     * One shared instance. Requests started after getInstance use the listener passed most
     * recently.
     */
    private static AsyncHttpFacade instance;

    protected SimpleHttpResponseStatusListener mListener;

    public static final String HTTP_HEADER_X_MC_CACHED_RESPONSE = "X-MC-CACHED-RESPONSE";
    /**
     * These codes are negative, so they never collide with real HTTP statuses and listeners can
     * tell framework outcomes from server replies.
     */
    public static final int HTTP_CONECTION_OUT = -1001;
    public static final int HTTP_OK_CACHED_CONTENT_WITHOUT_CONNECTION = -1002;
    public static final int HTTP_OK_CACHED_CONTENT_WITH_CONNECTION = -1003;
    public static final int HTTP_ERROR_INVALID_URL = -1101;
    
    /**
     * Created lazily without locking. Every later call keeps the same instance and only replaces
     * its listener.
     */
    public static AsyncHttpFacade getInstance(SimpleHttpResponseStatusListener listener) {
        if (instance == null) {
            instance = new AsyncHttpFacade(listener);
        } else {
            instance.mListener = null;
            instance.mListener = listener;
        }
        return instance;
    }

    /**
     * Public, so callers can also build separate instances with their own listener, apart from the
     * shared one.
     */
    public AsyncHttpFacade(SimpleHttpResponseStatusListener listener) {
        mListener = listener;
    }

    /**
     * Carrega o conteúdo de uma URL, obtendo o recurso através do serviço mock
     *
     * @param context
     * @param resId      id do recurso a ser lido
     * @param headers Mapa com os valores a serem passados no Header da requisição
     */
    public void getResultFromResource(final Context context, int resId, Map<String, String> headers) {
    	getResultFromResource(context, resId, headers, null);
    }
    
    /**
     * Carrega o conteúdo de uma URL, obtendo o recurso através do serviço mock
     *
     * @param context
     * @param resId      id do recurso a ser lido
     * @param headers Mapa com os valores a serem passados no Header da requisição
     * @param mockConnectionConfig MockConfig 
     */
    public void getResultFromResource(final Context context, int resId, Map<String, String> headers, MockConnectionConfig mockConnectionConfig) {
        // Mock path: the content comes from resource resId, not the network. A null config is
        // passed on unchanged.
        MockHttpFacade mockHttpFacade = new MockHttpFacade(context, mListener, mockConnectionConfig);
        mockHttpFacade.getResultFromURL(context, resId, headers);
    }

    /**
     * These overloads fill in defaults: no ConnectionConfig, no caching and no bean parsing.
     */
    public void getResultFromURL(final Context context, final String urlDestino, Map<String, String> headers) {
        getResultFromURL(context, urlDestino, headers, null, false, null);
    }

    public void getResultFromURL(final Context context, final String urlDestino, Map<String, String> headers, Class<? extends ParseableBean> parseableBeanClazz) {
        getResultFromURL(context, urlDestino, headers, null, false, parseableBeanClazz);
    }

    public void getResultFromURL(final Context context, final String urlDestino, Map<String, String> headers, boolean cacheIt) {
        getResultFromURL(context, urlDestino, headers, null, cacheIt, null);
    }
    
    public void getResultFromURL(final Context context, final String urlDestino, Map<String, String> headers, boolean cacheIt, Class<? extends ParseableBean> parseableBeanClazz) {
        getResultFromURL(context, urlDestino, headers, null, cacheIt, parseableBeanClazz);
    }

    public void getResultFromURL(final Context context, final String urlDestino, Map<String, String> headers, ConnectionConfig connectionConfig) {
        getResultFromURL(context, urlDestino, headers, connectionConfig, false, null);
    }

    public void getResultFromURL(final Context context, final String urlDestino, Map<String, String> headers, ConnectionConfig connectionConfig, Class<? extends ParseableBean> parseableBeanClazz) {
        getResultFromURL(context, urlDestino, headers, connectionConfig, false, parseableBeanClazz);
    }

    public void getResultFromURL(final Context context, final String urlDestino, Map<String, String> headers, ConnectionConfig connectionConfig, boolean cacheIt) {
        getResultFromURL(context, urlDestino, headers, connectionConfig, cacheIt, null);
    }
    
    /**
     * Carrega o resultado da uma página de forma assíncrona
     *
     * @param context
     * @param urlDestino
     * @param headers
     * @param connectionConfig
     * @param cacheIt
     * @param parseableBeanClazz : se não for nulo faz o parser do resultado para o objeto
     */
    public void getResultFromURL(final Context context, final String urlDestino, Map<String, String> headers, ConnectionConfig connectionConfig, boolean cacheIt, Class<? extends ParseableBean> parseableBeanClazz) {
        LogUtil.debug(TAG, "LOG_REQUESTS_AND_RESPONSES","--------------- REQUEST: GET METHOD ------------------------------------------------");
        if (urlDestino == null || !urlDestino.startsWith("http")) {
            HttpData httpData = new HttpData();
            httpData.data = "URL informada é inválida!";
            httpData.requestedUrl = urlDestino;
            httpData.statusCode = HTTP_ERROR_INVALID_URL;
            // Here the listener is called on the caller's thread, synchronously, unlike the result
            // of a real request.
            mListener.onGenericError(httpData);
            return;
        }
        // Only GET passes a bean class, so only GET results can be parsed into a ParseableBean.
        HttpFacade httpFacade = new HttpFacade(context, mListener, connectionConfig, cacheIt, parseableBeanClazz);
        httpFacade.getResultFromURL(context, urlDestino, headers);
    }

    public void putDataToURL(final Context context, final String urlDestino, final String data, Map<String, String> headers) {
        putDataToURL(context, urlDestino, data, headers, null, false);
    }

    public void putDataToURL(final Context context, final String urlDestino, final String data, Map<String, String> headers, boolean cacheIt) {
        putDataToURL(context, urlDestino, data, headers, null, cacheIt);
    }

    public void putDataToURL(final Context context, final String urlDestino, final String data, Map<String, String> headers, ConnectionConfig connectionConfig) {
        putDataToURL(context, urlDestino, data, headers, connectionConfig, false);
    }

    /**
     * Carrega o resultado da uma página de forma assíncrona, com um tempo de conexão definido por parâmetro.
     *
     * @param context
     * @param urlDestino
     * @param data
     * @param headers
     * @param connectionConfig
     * @param cacheIt
     */
    public void putDataToURL(final Context context, final String urlDestino, final String data, Map<String, String> headers, ConnectionConfig connectionConfig, boolean cacheIt) {
        // Unlike GET, this method does no URL prefix check; the URL goes straight to HttpFacade.
        LogUtil.debug(TAG, "LOG_REQUESTS_AND_RESPONSES", "--------------- REQUEST: PUT METHOD ------------------------------------------------------------");
        LogUtil.debug(TAG, "LOG_REQUESTS_AND_RESPONSES", "---- URL: " + urlDestino);
        LogUtil.debug(TAG, "LOG_REQUESTS_AND_RESPONSES", "---- headers: " + headers);
        LogUtil.debug(TAG, "LOG_REQUESTS_AND_RESPONSES", "---- data: " + data + "\n\n");

        HttpFacade httpFacade = new HttpFacade(context, mListener, connectionConfig, cacheIt);
        httpFacade.putDataToURL(context, urlDestino, data, headers);

    }

    /**
     * With no ConnectionConfig, HttpFacade receives null and chooses its own defaults.
     */
    public void postDataToURL(final Context context, final String urlDestino, final String data, Map<String, String> headers) {
        postDataToURL(context, urlDestino, data, headers, null);
    }

    public void postDataToURL(final Context context, final String urlDestino, final String data, Map<String, String> headers, ConnectionConfig connectionConfig) {
        LogUtil.debug(TAG, "LOG_REQUESTS_AND_RESPONSES","---------------REQUEST: POST METHOD ------------------------------------------------------------");
        LogUtil.debug(TAG, "LOG_REQUESTS_AND_RESPONSES", "---- URL: " + urlDestino);
        LogUtil.debug(TAG, "LOG_REQUESTS_AND_RESPONSES", "---- headers: " + headers);
        LogUtil.debug(TAG, "LOG_REQUESTS_AND_RESPONSES", "---- data: " + data + "\n\n");

        // POST is always sent with caching off, whatever the caller wants.
        HttpFacade httpFacade = new HttpFacade(context, mListener, connectionConfig, false);
        httpFacade.postDataToURL(context, urlDestino, data, headers);

    }

    public void deleteFromURL(final Context context, final String urlDestino, Map<String, String> headers) {
        deleteFromURL(context, urlDestino, headers, null);
    }

    /**
     * Carrega o resultado da uma página de forma assíncrona, com um tempo de conexão definido por parâmetro.
     *
     * @param context
     * @param urlDestino
     * @param headers
     * @param connectionConfig
     */
    public void deleteFromURL(final Context context, final String urlDestino, Map<String, String> headers, ConnectionConfig connectionConfig) {
        LogUtil.debug(TAG, "LOG_REQUESTS_AND_RESPONSES","---------------REQUEST: DELETE METHOD ------------------------------------------------------------");
        LogUtil.debug(TAG, "LOG_REQUESTS_AND_RESPONSES", "---- URL: " + urlDestino);
        LogUtil.debug(TAG, "LOG_REQUESTS_AND_RESPONSES", "---- headers: " + headers);
        // DELETE is always sent with caching off as well.
        HttpFacade httpFacade = new HttpFacade(context, mListener, connectionConfig, false);
        httpFacade.deleteFromURL(context, urlDestino, headers);
    }
}
