package unnamed;

import android.webkit.CookieManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BestMatchSpec;
import org.apache.http.message.BasicHeader;

/**
 * Loja de cookie da {@link CookieManager} para o HttpClient
 * <p>
 * {@link Cookie cookies} a partir da respostas são compartilhados entre a
 * webview e o pedidos HttpClient.
 * </p>
 * <p>
 * Este CookieStore agrega dois repositórios:
 * <ol>
 * <li>A persistente armazenar usado pelo cliente HTTP.</li>
 * <li>A {@link CookieManager} repositório do WebView</li>
 * </ol>
 * Cada um deles pode conter cookies ignorados pela outra.
 * </p>
 */
class WebViewCookieStore2 implements CookieStore {

    private final String url;
    CookieManager webCookieManager;

    private final CookieStore delegateStore;


    /**
     * Cria um novo armazenamento de cookies do WebView especificando uma loja
     * para aditivo.
     */
    WebViewCookieStore2(String url, CookieStore delegateStore) {
        this.url = url;
        this.delegateStore = delegateStore;
        webCookieManager = CookieManager.getInstance();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.http.client.CookieStore#addCookie(org.apache.http.cookie.
     * Cookie)
     */
    public void addCookie(Cookie cookie) {

        delegateStore.addCookie(cookie);
        String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain()
                + "; path=" + cookie.getPath();
        webCookieManager.setCookie(this.url, cookieString);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.http.client.CookieStore#clear()
     */
    public void clear() {
        delegateStore.clear();
        webCookieManager.removeAllCookie();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.apache.http.client.CookieStore#clearExpired(java.util.Date)
     */
    public boolean clearExpired(Date date) {
        // aqui, só podemos deseja deletar Cookies expirados.
        webCookieManager.removeExpiredCookie();
        return delegateStore.clearExpired(date);
    }


    public List<Cookie> getCookies() {


        final List<Cookie> cookies = new ArrayList<Cookie>(1);
        final CookieSpec cookieParser = new BestMatchSpec();
        // Os cookies são lidos do CookieManager do WebView para a URL informada.

        URL pathAndPort=null;
        int port=0;
		try {
			pathAndPort = new URL(url);
			port = pathAndPort.getPort();
			if (port == -1){
                port = pathAndPort.getDefaultPort();
            }
            Logger.debug(WebRequests.logTag, "pathAndPort.getHost(): " + pathAndPort.getHost());
            Logger.debug(WebRequests.logTag, "port: " + port);
		} catch (MalformedURLException e) {
			Logger.error(WebRequests.logTag, "Erro montar a URL para armazenar os cookies", e);
		}
        
        CookieOrigin cookieOrigin = new CookieOrigin(pathAndPort.getHost(), port, "/mcare", false); 
        String webCookies = webCookieManager.getCookie(url);
        Logger.debug(WebRequests.logTag, "MCARE_COOKIES > ", webCookies);
        // The WebView joins the URL's cookies with "; ", so each one is parsed as a Set-Cookie of its own.
        for (String webCookie : webCookies == null ? new String[0] : webCookies.split(";")) {
        	org.apache.http.Header header = new BasicHeader("Set-Cookie", webCookie.trim());
        	try {
        		cookies.addAll(cookieParser.parse(header, cookieOrigin));
        	} catch (MalformedCookieException e) {
        		Logger.error(WebRequests.logTag, "Erro ao recuperar cookies", e);
        	}
        }

        return cookies;

    }

}
