package br.com.bellalio.android.framework.sync.http.facade;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import br.com.bellalio.android.framework.async.http.ConnectionConfig;
import br.com.bellalio.android.framework.async.http.facade.AsyncHttpFacade;
import br.com.bellalio.android.framework.async.parser.ParseableBean;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.android.framework.http.HttpUtil;
import br.com.bellalio.android.framework.util.LogUtil;
import br.com.bellalio.android.framework.util.PreferencesUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.cache.CacheConfig;
import org.apache.http.impl.client.cache.CachingHttpClient;
import org.apache.http.impl.client.cache.PersistentFileResourceFactory;
import org.apache.http.impl.client.cache.PersistentHttpCacheStorage;
import org.apache.http.impl.client.cache.cookie.NewPersistentCookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Each prepareFor* call stores the context, connection config, cache flag and parser class in
 * fields that executeRequest and its helpers read later. A prepare and its executeRequest must
 * therefore run as a pair on one instance. Interleaved calls from several threads would mix their
 * settings.
 */
public class SyncHttpFacade {

    /**
     * Nome utilizado para salvar o valor do useragent nas preferências
     */
    private static final String PREFERENCE_USER_AGENT = "pref_user_agent";

    private static final String TAG = "SyncHttpFacade";

    private ConnectionConfig mConnectionConfig;

    private Context mContext;

    private Class<? extends ParseableBean> mParseableBeanClazz;

    private boolean mCacheContents = false;

    /**
     * Valor do UTF-8
     */
    private static final String UTF8 = "UTF-8";

    /**
     * After any prepare method, mConnectionConfig is non-null, and later code such as
     * configRedirecting, configCredentialsProvider and the cache directory choice uses it without
     * checking.
     */
    private void initConnectionConfig(ConnectionConfig conConfig) {
        if (conConfig != null) {
            mConnectionConfig = conConfig;
        } else {
            mConnectionConfig = new ConnectionConfig();
        }
    }

    /**
     * Recurso para utilização genérica dos métodos http get
     *
     * @param context
     * @param url
     * @param headers
     * @return
     */
    public HttpData getResultFromURL(Context context, String url, Map<String, String> headers) {
        return getResultFromURL(context, url, headers, null, false, null);
    }

    public HttpData getResultFromURL(Context context, String url, Map<String, String> headers, Class<? extends ParseableBean> parseableBeanClazz) {
        return getResultFromURL(context, url, headers, null, false, parseableBeanClazz);
    }

    /**
     * Recurso para utilização genérica dos métodos http get
     *
     * @param context
     * @param url
     * @param headers
     * @return
     */
    public HttpData getResultFromURL(Context context, String url, Map<String, String> headers, boolean cacheContent) {
        return getResultFromURL(context, url, headers, null, cacheContent, null);
    }

    public HttpData getResultFromURL(Context context, String url, Map<String, String> headers, boolean cacheContent, Class<? extends ParseableBean> parseableBeanClazz) {
        return getResultFromURL(context, url, headers, null, cacheContent, parseableBeanClazz);
    }

    /**
     * Recurso para utilização genérica dos métodos http get
     *
     * @param context
     * @param url
     * @param headers
     * @param connectionConfig
     * @return
     */
    public HttpData getResultFromURL(Context context, String url, Map<String, String> headers, ConnectionConfig connectionConfig) {
        return getResultFromURL(context, url, headers, connectionConfig, false, null);
    }

    public HttpData getResultFromURL(Context context, String url, Map<String, String> headers, ConnectionConfig connectionConfig, Class<? extends ParseableBean> parseableBeanClazz) {
        return getResultFromURL(context, url, headers, connectionConfig, false, parseableBeanClazz);
    }

    /**
     * Recurso para utilização genérica dos métodos http get
     *
     * @param context
     * @param url
     * @param headers
     * @param connectionConfig
     * @return
     */
    public HttpData getResultFromURL(Context context, String url, Map<String, String> headers, ConnectionConfig connectionConfig, boolean cacheContent) {
        return getResultFromURL(context, url, headers, connectionConfig, cacheContent, null);
    }

    public HttpData getResultFromURL(Context context, String url, Map<String, String> headers, ConnectionConfig connectionConfig, boolean cacheContent, Class<? extends ParseableBean> parseableBeanClazz) {
        return executeRequest(prepareForHttpGet(context, url, headers, connectionConfig, cacheContent, parseableBeanClazz));
    }

    /**
     * Recurso para utilização genérica dos métodos http put
     *
     * @param context
     * @param url
     * @param object
     * @param headers
     */
    public void putDataToURL(Context context, String url, String object, Map<String, String> headers) {
        putDataToURL(context, url, object, headers, null, false);
    }

    /**
     * Recurso para utilização genérica dos métodos http put
     *
     * @param context
     * @param url
     * @param object
     * @param headers
     */
    public void putDataToURL(Context context, String url, String object, Map<String, String> headers, boolean cacheContent) {
        putDataToURL(context, url, object, headers, null, cacheContent);
    }

    /**
     * Recurso para utilização genérica dos métodos http put
     *
     * @param context
     * @param url
     * @param object
     * @param headers
     */
    public void putDataToURL(Context context, String url, String object, Map<String, String> headers, ConnectionConfig connectionConfig) {
        putDataToURL(context, url, object, headers, connectionConfig, false);
    }

    /**
     * Recurso para utilização genérica dos métodos http put
     *
     * @param context
     * @param url
     * @param object
     * @param headers
     * @return
     */
    public HttpData putDataToURL(Context context, String url, String object, Map<String, String> headers, ConnectionConfig connectionConfig, boolean cacheContent) {
        return executeRequest(prepareForHttpPut(context, url, object, headers, connectionConfig, cacheContent));
    }

    /**
     * Recurso para utilização genérica dos métodos http post
     *
     * @param context
     * @param url
     * @param object
     * @param headers
     * @return
     */
    public HttpData postDataToURL(Context context, String url, String object, Map<String, String> headers) {
        return postDataToURL(context, url, object, headers, null);
    }

    /**
     * Recurso para utilização genérica dos métodos http post
     *
     * @param context
     * @param url
     * @param object
     * @param headers
     * @param connectionConfig
     * @return
     */
    public HttpData postDataToURL(Context context, String url, String object, Map<String, String> headers, ConnectionConfig connectionConfig) {
        return executeRequest(prepareForHttpPost(context, url, object, headers, connectionConfig));
    }

    /**
     * Recurso para utilização genérica dos métodos http post
     *
     * @param context
     * @param url
     * @param postEntityParams
     * @param headers
     * @return
     * @throws java.io.UnsupportedEncodingException
     */
    public HttpData postDataToURL(Context context, String url, Map<String, String> postEntityParams, Map<String, String> headers) throws UnsupportedEncodingException {
        return postDataToURL(context, url, postEntityParams, headers, null);
    }

    /**
     * Recurso para utilização genérica dos métodos http post
     *
     * @param context
     * @param url
     * @param postEntityParams
     * @param headers
     * @param connectionConfig
     * @return
     * @throws java.io.UnsupportedEncodingException
     */
    public HttpData postDataToURL(Context context, String url, Map<String, String> postEntityParams, Map<String, String> headers, ConnectionConfig connectionConfig) throws UnsupportedEncodingException {
        return executeRequest(prepareForHttpPost(context, url, postEntityParams, headers, connectionConfig));
    }

    /**
     * Recurso para utilização genérica dos métodos http delete
     *
     * @param context
     * @param url
     * @param headers
     * @return
     */
    public HttpData deleteFromURL(Context context, String url, Map<String, String> headers) {
        return deleteFromURL(context, url, headers, null);
    }

    /**
     * Recurso para utilização genérica dos métodos http delete
     *
     * @param context
     * @param url
     * @param headers
     * @param connectionConfig
     * @return
     */
    public HttpData deleteFromURL(Context context, String url, Map<String, String> headers, ConnectionConfig connectionConfig) {
        return executeRequest(prepareForHttpDelete(context, url, headers, connectionConfig));
    }

    /**
     * Recurso para utilização genérica dos métodos http get
     *
     * @param context
     * @param url
     * @param headers
     * @param connectionConfig
     * @return
     */
    public HttpRequestBase prepareForHttpGet(Context context, String url, Map<String, String> headers, ConnectionConfig connectionConfig, boolean cacheContent, Class<? extends ParseableBean> parseableBeanClazz) {
        mContext = context;
        initConnectionConfig(connectionConfig);

        mCacheContents = cacheContent;
        mParseableBeanClazz = parseableBeanClazz;

        HttpRequestBase httpGet = new HttpGet(url);

        populateHeaders(headers, httpGet);
        // Headers are applied first and the User-Agent last, so a User-Agent passed in headers is
        // replaced.
        setUserAgent(context, httpGet);
        return httpGet;
    }

    /**
     * Recurso para utilização genérica dos métodos http put
     *
     * @param context
     * @param url
     * @param data
     * @param headers
     * @return
     */
    public HttpRequestBase prepareForHttpPut(Context context, String url, String data, Map<String, String> headers, ConnectionConfig connectionConfig, boolean cacheContent) {
        // Only GET takes a parser class, so one left by an earlier GET on this instance is cleared.
        mContext = context;
        initConnectionConfig(connectionConfig);
        mCacheContents = cacheContent;
        mParseableBeanClazz = null;

        HttpEntityEnclosingRequestBase httpPut = new HttpPut(url);
        setEntity(data, httpPut);

        populateHeaders(headers, httpPut);
        setUserAgent(context, httpPut);

        return httpPut;
    }

    /**
     * Recurso para utilização genérica dos métodos http post
     *
     * @param context
     * @param url
     * @param postEntityParams
     * @param headers
     * @param connectionConfig
     * @return
     * @throws java.io.UnsupportedEncodingException
     */
    public HttpEntityEnclosingRequestBase prepareForHttpPost(Context context, String url, Map<String, String> postEntityParams, Map<String, String> headers, ConnectionConfig connectionConfig) throws UnsupportedEncodingException {
        // POST is sent with caching off and no parser class, whatever an earlier prepareForHttpGet
        // or prepareForHttpPut on this instance set.
        mContext = context;
        initConnectionConfig(connectionConfig);
        mCacheContents = false;
        mParseableBeanClazz = null;

        HttpEntityEnclosingRequestBase httpPost = new HttpPost(url);

        UrlEncodedFormEntity postEntity;
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();

        // A null map gives an empty form body rather than no entity. Names and values are
        // form-encoded as UTF-8.
        if (postEntityParams != null) {
            Set<Map.Entry<String, String>> paramsSet = postEntityParams.entrySet();
            for (Map.Entry<String, String> entry : paramsSet) {
                formParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        postEntity = new UrlEncodedFormEntity(formParams, UTF8);
        httpPost.setEntity(postEntity);

        populateHeaders(headers, httpPost);
        setUserAgent(context, httpPost);

        return httpPost;
    }

    /**
     * Recurso para utilização genérica dos métodos http post
     *
     * @param context
     * @param url
     * @param data
     * @param headers
     * @param connectionConfig
     * @return
     */
    public HttpEntityEnclosingRequestBase prepareForHttpPost(Context context, String url, String data, Map<String, String> headers, ConnectionConfig connectionConfig) {
        // As with the form variant, the cache flag and parser class left by an earlier call on this
        // instance are cleared.
        mContext = context;
        initConnectionConfig(connectionConfig);
        mCacheContents = false;
        mParseableBeanClazz = null;
        HttpEntityEnclosingRequestBase httpPost = new HttpPost(url);

        setEntity(data, httpPost);

        populateHeaders(headers, httpPost);
        setUserAgent(context, httpPost);

        return httpPost;
    }

    /**
     * Recurso para utilização genérica dos métodos http delete
     *
     * @param context
     * @param url
     * @param headers
     * @param connectionConfig
     * @return
     */
    public HttpRequestBase prepareForHttpDelete(Context context, String url, Map<String, String> headers, ConnectionConfig connectionConfig) {
        // The cache flag and parser class left by an earlier call on this instance are cleared.
        mContext = context;
        initConnectionConfig(connectionConfig);
        mCacheContents = false;
        mParseableBeanClazz = null;

        HttpRequestBase httpDelete = new HttpDelete(url);

        populateHeaders(headers, httpDelete);
        setUserAgent(context, httpDelete);

        return httpDelete;
    }

    /**
     * Efetua uma requisicao de acordo com o HttpRequestBase passado
     *
     * @param httpRequestBase
     * @return HttpData com os dados e o codigo de status recebidos da url
     */
    public HttpData executeRequest(HttpRequestBase httpRequestBase) {
        // Never returns null. On an IOException, or when no result was produced, an empty HttpData
        // with statusCode 0 comes back. requestedUrl is always filled in.
        String requestedUrl = httpRequestBase.getURI().toString();
        LogUtil.debug(TAG, "---------- ANTES >>> URL: " + requestedUrl);

        HttpData httpData = null;

        boolean finalized = false;

        try {

            HttpClient httpclient = null;

            final HttpContext localContext = new BasicHttpContext();

            if (mCacheContents) {
                // Credentials and redirects are set on the DefaultHttpClient before it is wrapped,
                // because configCredentialsProvider casts to DefaultHttpClient and could not take
                // the CachingHttpClient.
                httpclient = new DefaultHttpClient();
                configCredentialsProvider(httpclient);
                configRedirecting(httpclient);
                // The caching client answers from its stored entries when it can and otherwise
                // hands the request to the wrapped client.
                httpclient = getCachingHttpClient(httpclient);
            } else {
                httpclient = new DefaultHttpClient();
                configCredentialsProvider(httpclient);
                configRedirecting(httpclient);
            }

            httpData = getHttpData(httpRequestBase, httpclient, localContext, mCacheContents);
            finalized = true;
        } catch (IOException e) {
            LogUtil.error(TAG, e.getMessage(), e);
        } finally {
            if (!finalized || httpData == null) {
                httpData = new HttpData();
            }
            httpData.requestedUrl = requestedUrl;
        }
        return httpData;
    }

    /**
     * Result codes: with the cache on and no connection, a stored success comes back with
     * statusCode -1002 (an error answer, such as the cache's 504, keeps its status), and a missing
     * one gives -1001. With the cache off and no connection, -1001 is returned and no request is
     * made. When connected, the real HTTP status is returned.
     */
    private HttpData getHttpData(HttpRequestBase httpRequestBase, HttpClient httpclient, HttpContext localContext, boolean cacheInUse) throws IOException, ClientProtocolException {
        HttpData data;
        if (cacheInUse) {
            if (!HttpUtil.verifyConnection(mContext)) {
                try {
                    // The request still goes through the caching client, which can answer from
                    // stored entries without the network. An IOException here means nothing usable
                    // was stored.
                    data = getHttpData(httpRequestBase, httpclient, localContext);
                    if (data.statusCode == HttpStatus.SC_OK) {
                        data.statusCode = AsyncHttpFacade.HTTP_OK_CACHED_CONTENT_WITHOUT_CONNECTION;
                        LogUtil.debug(TAG, "Sem conexão de internet, conteúdo recuperado no cache.");
                    }
                } catch (IOException e) {
                    data = getSingleHttpData(AsyncHttpFacade.HTTP_CONECTION_OUT);
                    LogUtil.debug(TAG, "Sem conexão de internet, conteúdo não encontrado no cache.");
                }
            } else {
                data = getHttpData(httpRequestBase, httpclient, localContext);
            }
        } else {
            if (!HttpUtil.verifyConnection(mContext)) {
                data = getSingleHttpData(AsyncHttpFacade.HTTP_CONECTION_OUT);
            } else {
                data = getHttpData(httpRequestBase, httpclient, localContext);
            }
        }
        return data;
    }


    private HttpData getHttpData(HttpRequestBase httpRequestBase, HttpClient httpclient, HttpContext localContext) throws IOException, ClientProtocolException {
        HttpResponse response = handleResponse(httpclient, localContext, httpRequestBase);
        return getHttpData(response, httpRequestBase);
    }

    /**
     * The request's Accept header decides how the body is read. A value starting with "image/"
     * keeps the raw bytes in inputStream, and anything else is read as text into data.
     */
    private HttpData getHttpData(HttpResponse response, HttpRequestBase httpRequestBase) throws IOException {
        HttpData returnData = new HttpData();
        Map<String, String> requestHeaders = new HashMap<String, String>();
        populateHeaders(httpRequestBase.getAllHeaders(), requestHeaders);
        Map<String, String> responseHeaders = new HashMap<String, String>();
        populateHeaders(response.getAllHeaders(), responseHeaders);
        returnData.statusCode = response.getStatusLine().getStatusCode();
        returnData.headers = responseHeaders;

        // Verifica se o accept é pra uma imagem
        if (requestHeaders != null && requestHeaders.get("Accept") != null && requestHeaders.get("Accept").startsWith("image/")) {
            InputStream inputStream = getFileResponseContent(response);

            returnData.inputStream = inputStream;

            LogUtil.debug(TAG, "LOG_REQUESTS_AND_RESPONSES", "---- inputStream: " + inputStream + "\n\n");
        } else {
            returnData.data = getResponseContent(response);

            // Parsing runs only on status 200. The bean class needs an accessible no-argument
            // constructor. If instantiation fails, the error is logged and parsedData stays null.
            if (returnData.statusCode == HttpStatus.SC_OK && mParseableBeanClazz != null) {
                ParseableBean parsedData;
                try {
                    parsedData = mParseableBeanClazz.newInstance();
                    returnData.parsedData = parsedData.parse(returnData.data);
                } catch (InstantiationException e) {
                    LogUtil.error(TAG, "Erro ao instanciar ParseableBean");
                } catch (IllegalAccessException e) {
                    LogUtil.error(TAG, "Erro de acesso ilegal (reflection) ao tentar instanciar ParseableBean");
                }
            }
        }

        return returnData;
    }

    /**
     * Carries only a status code. headers, data and inputStream stay null.
     */
    private HttpData getSingleHttpData(int httpStatus) {
        HttpData returnData = new HttpData();
        returnData.statusCode = httpStatus;
        return returnData;
    }


    /**
     * Efetua o handle do HttpResponse dada uma requisicao
     *
     * @param httpClient
     * @param httpContext
     * @param requestBase
     * @return
     * @throws IOException
     * @throws ClientProtocolException
     */
    public HttpResponse handleResponse(HttpClient httpClient, HttpContext httpContext, HttpRequestBase requestBase) throws IOException, ClientProtocolException {
        // Coloca os timeouts caso existam
        configTimeout(requestBase.getParams(), mConnectionConfig.getConnectionTimeout(), mConnectionConfig.getSocketTimeout());

        HttpResponse response;
        // With persistent cookies the request runs with the context, so HttpClient reads and
        // stores cookies through NewPersistentCookieStore instead of the client's own store.
        // Without them the context is not passed at all.
        if (mConnectionConfig.isUsesPersistentCookies()) {
            final CookieStore realCookieStore = new NewPersistentCookieStore(mContext);


            // Forwards every call unchanged to realCookieStore.
            CookieStore cookieStore = new CookieStore() {

                @Override
                public List<Cookie> getCookies() {
                    return realCookieStore.getCookies();
                }

                @Override
                public boolean clearExpired(Date date) {
                    return realCookieStore.clearExpired(date);
                }

                @Override
                public void clear() {
                    realCookieStore.clear();
                }

                @Override
                public void addCookie(Cookie cookie) {
                    realCookieStore.addCookie(cookie);
                }
            };


            // "http.cookie-store" is the HttpClient context key for the cookie store used by this
            // execution.
            httpContext.setAttribute("http.cookie-store", cookieStore);
            response = httpClient.execute(requestBase, httpContext);
        } else {
            response = httpClient.execute(requestBase);
        }
        return response;
    }

    /**
     * Metodo chamado somente para requisicoes de download de arquivo. Monta um
     * array de bytes a partir da resposta do servidor.
     *
     * @param httpResponse
     * @return InputStream
     * @throws IOException
     */
    private InputStream getFileResponseContent(HttpResponse httpResponse) throws IOException {
        HttpEntity httpEntity = httpResponse.getEntity();
        // An answer without a body (such as a 204 or 304) gives no stream.
        if (httpEntity == null) {
            return null;
        }
        // BufferedHttpEntity reads the whole body into memory when the entity is not repeatable or
        // its length is unknown, so the stream handed back no longer depends on the connection.
        BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(httpEntity);

        InputStream inputStream = null;

        // A negative length means unknown. In that case null is returned instead of a stream.
        if (bufHttpEntity.getContentLength() >= 0) {
            inputStream = bufHttpEntity.getContent();
        }
        return inputStream;
    }

    /**
     * Verifica se o device possua conexão com a internet
     *
     * @param context
     * @return true, se houver conexão
     */
    public boolean verifyConnection(Context context) {
        // This is the same check as HttpUtil.verifyConnection: a connecting network counts as
        // connected, and no active network gives false.
        boolean haveConnection = true;

        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            haveConnection = false;
        }
        return haveConnection;
    }

    /**
     * Configura os tempos de timeout
     *
     * @param params
     * @param timeoutConnection
     * @param timeoutSocket
     */
    public void configTimeout(HttpParams params, int timeoutConnection, int timeoutSocket) {
        // Values are in milliseconds, set on the given params only. A value of 0 disables that
        // timeout in HttpClient.
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);
    }

    /**
     * Recupera o valor da requisicao a partir da resposta do servidor
     *
     * @param httpResponse
     * @return
     * @throws IOException
     */
    private String getResponseContent(HttpResponse httpResponse) throws IOException {
        // Returns null when the response has no entity.
        String result = null;
        final HttpEntity entity = httpResponse.getEntity();
        if (entity != null) {
            final InputStream is = entity.getContent();
            BufferedReader reader;

            //Caso tenha sido colocado pra usar o charset com encoding, ira utilizar o reader com este encoding, senao usa o padrao do sistema mesmo
            if ((mConnectionConfig != null) && (mConnectionConfig.getResponseCharset() != null)) {
                reader = new BufferedReader(new InputStreamReader(is, mConnectionConfig.getResponseCharset()));
            } else {
                reader = new BufferedReader(new InputStreamReader(is));
            }

            final StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line terminators and each line gets "\n" back, so "a\r\nb" becomes
            // "a\nb\n". Line endings are normalized, a final newline is always added, and an empty
            // body gives "".
            try {
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }
            } finally {
                is.close();
            }
            result = builder.toString();

            // Consuming the entity after reading lets HttpClient reuse or release the connection.
            entity.consumeContent();
        }
        return result;
    }

    /**
     * Useragent utilizado para identificar qual dispositivo está fazendo o request para o servidor.
     */
    volatile String userAgent;

    /**
     * Metodo para pegar o userageantdo dispositivo e setar no request
     */
    public void setUserAgent(final Context context, HttpRequestBase httpRequestBase) {
        String userAgent = getUserAgent(context);

        // setHeader replaces any User-Agent already set by populateHeaders.
        httpRequestBase.setHeader("User-Agent", userAgent);

        LogUtil.debug(TAG, "User-Agent - " + userAgent);
    }

    /**
     * Retorna o UserAgent do celular
     * Verifica se o mesmo ja foi solicitado anteriormente, caso contrario salva o mesmo para utilizacao futura. Evitando solicitacoes constantes do mesmo valor
     *
     * @return useragent do celular
     */
    private String getUserAgent(final Context context) {
        // The user agent is read from a WebView once and then stored in preferences, so only the
        // first call creates a WebView. A missing or empty preference triggers the lookup.
        String savedUserAgent = PreferencesUtils.getStringPreference(context, PREFERENCE_USER_AGENT, "");

        if ((savedUserAgent == null) || (savedUserAgent.compareTo("") == 0)) {
            final Looper myLooper = Looper.myLooper();

            final Looper mainLooper = Looper.getMainLooper();

            //verifica se e na MainThread
            if (myLooper == mainLooper) {
                // A WebView must be created on the UI thread, and this branch is already on it.
                WebView webView = new WebView(context);
                userAgent = webView.getSettings().getUserAgentString();
            } else {
                // Off the main thread, the WebView creation is posted to the UI thread: through the
                // Activity, or else through the main looper. userAgent is volatile so the value
                // written there is visible to this thread.
                final FutureTask<Void> userAgentTask = new FutureTask<Void>(new Runnable() {
                    @Override
                    public void run() {
                        WebView webView = new WebView(context);
                        userAgent = webView.getSettings().getUserAgentString();
                    }
                }, null);

                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(userAgentTask);
                } else {
                    new Handler(Looper.getMainLooper()).post(userAgentTask);
                }

                //aguarda o Runnable setar o valor do useragent
                do {
                    SystemClock.sleep(500);
                    //fica no loop enquanto o Runnable nao terminar
                } while (!userAgentTask.isDone());
            }

            savedUserAgent = userAgent;
            PreferencesUtils.savePreference(context, PREFERENCE_USER_AGENT, userAgent);
        }

        return savedUserAgent;
    }

    /**
     * Popula o HttpRequestBase com os headers
     *
     * @param headers
     * @param httpRequestBase
     */
    public void populateHeaders(Map<String, String> headers, HttpRequestBase httpRequestBase) {
        // setHeader replaces earlier headers of the same name, so each key ends up as exactly one
        // header on the request.
        if ((headers != null) && (!headers.isEmpty())) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                httpRequestBase.setHeader(header.getKey(), header.getValue());

            }
        }
    }

    /**
     * Duplicate header names keep only the last value. For example, two Set-Cookie headers leave
     * just the second one in dest.
     */
    public void populateHeaders(Header[] source, Map<String, String> dest) {
        for (int x = 0; x < source.length; x++) {
            dest.put(source[x].getName(), source[x].getValue());
        }
    }


    /**
     * The charset comes from the connection config. If the charset is unsupported, the error is
     * logged and the request is left with no entity.
     */
    public void setEntity(String data, HttpEntityEnclosingRequestBase httpEntityEnclosingRequestBase) {
        StringEntity se;
        try {

            if (mConnectionConfig != null) {
                se = new StringEntity(data, mConnectionConfig.getEntityCharsetToRequest());
            } else {
                se = new StringEntity(data);
            }

            httpEntityEnclosingRequestBase.setEntity(se);
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(TAG, "Erro ao tentar enviar dados em PUT.", e);
        }
    }


    private CachingHttpClient getCachingHttpClient(HttpClient httpClient) {
        final CacheConfig cacheConfig = new CacheConfig();

        // At most 10000 entries are kept, and bodies larger than 108192 bytes are not stored.
        cacheConfig.setMaxCacheEntries(10000);
        cacheConfig.setMaxObjectSizeBytes(108192);
        // As a shared cache it does not store responses marked Cache-Control: private, unless the
        // config asks to ignore that header.
        cacheConfig.setSharedCache(true);

        // The option is only ever switched on here. When false, the library default stays.
        if ((mConnectionConfig != null) && mConnectionConfig.isIgnorePrivateCacheHeader()) {
            cacheConfig.setSharedCache(false);
        }

        File cacheDir;

        // mConnectionConfig is non-null here because initConnectionConfig ran in the prepare
        // method.
        if (mConnectionConfig.isUsesCacheDirectory()) {
            // diretorio de cache interno da aplicacao
            cacheDir = mContext.getCacheDir();
        } else {
            // diretorio de cache externo exclusivo da aplicacao
            cacheDir = mContext.getExternalCacheDir();
            // getExternalCacheDir returns null when external storage is unavailable, so the
            // internal cache directory is used instead.
            if (cacheDir == null) {
                cacheDir = mContext.getCacheDir();
            }

        }

        PersistentFileResourceFactory fileResourcefactory = new PersistentFileResourceFactory(cacheDir);

        PersistentHttpCacheStorage cache = new PersistentHttpCacheStorage(cacheDir);
        return new CachingHttpClient(httpClient, fileResourcefactory, cache, cacheConfig);
    }

    private void configRedirecting(HttpClient httpClient) {
        // When isFollowRedirects is false, a 3xx status and its Location header reach the caller
        // instead of being followed by HttpClient.
        HttpClientParams.setRedirecting(httpClient.getParams(), mConnectionConfig.isFollowRedirects());
    }

    private void configCredentialsProvider(HttpClient httpClient) {
        // The cast requires a DefaultHttpClient, which is why this runs before the client is
        // wrapped for caching.
        if (mConnectionConfig.getCredProvider() != null) {
            ((DefaultHttpClient) httpClient).setCredentialsProvider(mConnectionConfig.getCredProvider());
        }
    }

}
