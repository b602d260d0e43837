/*
 * CookieStore that keeps the Apache client and the Android WebView in step for one URL. Added
 * cookies go to the delegate store and are also written into the WebView's CookieManager. The
 * cookies it returns are rebuilt from the WebView's cookie string for that URL, not read from the
 * delegate. Clearing affects both sides, while clearExpired returns only the delegate's answer.
 */
package unnamed;

import android.webkit.CookieManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BestMatchSpec;
import org.apache.http.message.BasicHeader;

class WebViewCookieStore implements CookieStore {

    private final String url;
    /**
     * Receives every added cookie and answers clearExpired; getCookies never reads it.
     */
    private final CookieStore delegate;

    /**
     * The process-wide WebView cookie manager, fetched once in the constructor.
     */
    CookieManager webCookieManager;

    WebViewCookieStore(String url, CookieStore delegate) {
        this.url = url;
        this.delegate = delegate;
        this.webCookieManager = CookieManager.getInstance();
    }

    public void addCookie(Cookie cookie) {
        delegate.addCookie(cookie);

        // The WebView copy keeps only name, value, domain and path; expiry and the secure flag are
        // not carried over.
        String cookieString = cookie.getName() + "=" + cookie.getValue() +
                "; domain=" + cookie.getDomain() +
                "; path=" + cookie.getPath();

        webCookieManager.setCookie(url, cookieString);
    }

    public void clear() {
        delegate.clear();
        // removeAllCookie empties every WebView cookie, not only those for this URL.
        webCookieManager.removeAllCookie();
    }

    public List<Cookie> getCookies() {
        List<Cookie> cookies = new ArrayList<Cookie>(1);
        CookieSpec cookieSpec = new BestMatchSpec();
        URL pathAndPort = null;
        int port = 0;
		try {
			pathAndPort = new URL(url);
			port = pathAndPort.getPort();
			// getPort returns -1 when the URL names no port, so the scheme's default is used
			// instead, for example 443 for an https URL.
			if (port == -1) {
				port = pathAndPort.getDefaultPort();
			}

			Logger.debug(HttpCacheRequest.TAG,
					"pathAndPort.getHost(): " + pathAndPort.getHost());
			Logger.debug(HttpCacheRequest.TAG, "port: " + port);
		} catch (MalformedURLException e) {
			Logger.error(HttpCacheRequest.TAG,
					"Erro montar a URL para armazenar os cookies", e);
		}

		// Parsed cookies are validated as if received from this host and port on path "/mcare"
		// over a non-secure connection.
		CookieOrigin cookieOrigin = new CookieOrigin(pathAndPort.getHost(),
				port, "/mcare", false);
        // The WebView joins the URL's cookies with "; ", so each one is fed to the Set-Cookie parser
        // on its own to rebuild the Cookie objects.
        String webCookies = webCookieManager.getCookie(url);
       	Logger.debug(HttpCacheRequest.TAG, "MCARE_COOKIES > ", "***");
        // A null cookie string means the WebView holds none for the URL, which yields an empty
        // list.
        for (String webCookie : webCookies == null ? new String[0] : webCookies.split(";")) {
        	// Each trimmed name=value pair is wrapped as a Set-Cookie header so BestMatchSpec can
        	// build a Cookie from it; a pair it rejects is logged and skipped, and the others are
        	// kept.
        	Header h = new BasicHeader("Set-Cookie", webCookie.trim());
        	try {
				cookies.addAll(cookieSpec.parse(h, cookieOrigin));
			} catch (MalformedCookieException e) {
				Logger.error(HttpCacheRequest.TAG,
						"Erro ao recuperar cookies", e);
			}
        }

        return cookies;
    }

    /**
     * Removes expired {@link Cookie}s from the store.
     *
     * @param date the {@link Date} to compare the expiry date of
     *             the cookies to
     * @return true if any cookies were purged.
     */
    public boolean clearExpired(Date date) {
        // Expired WebView cookies are removed as well, but the returned flag comes only from the
        // delegate.
        webCookieManager.removeExpiredCookie();
        return this.delegate.clearExpired(date);
    }
}
