/*
 * Reads or deletes cookies held by a NewPersistentCookieStore built from the given Context. Each
 * method creates a new store and wraps it in an anonymous CookieStore. The wrapper forwards clear,
 * clearExpired and getCookies to the store and ignores addCookie, and the method then calls the
 * wrapper. The two clearing methods call clear first and then clearExpired with the current time.
 * The domain variant's wrapper routes clear to the store's domain-specific clear.
 */
package br.com.bellalio.android.framework.async.cookie;

import android.content.Context;

import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.cache.cookie.NewPersistentCookieStore;

/**
 * A simple manager which uses the {@link NewPersistentCookieStore}.
 * It's main purpose is reading and clearing the stored cookies, for all domains or for a single one.
 */
public class CookieManager {

    /**
     * Clear all cookies.
     */
    public static void clearCookies(Context context) {
    	// A new store is opened on every call, so this class keeps nothing between calls.
    	final NewPersistentCookieStore realCookieStore = new NewPersistentCookieStore(context);
    	
    	CookieStore cookieStore = new CookieStore() {
			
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
			}

			@Override
			public List<Cookie> getCookies() {
				return realCookieStore.getCookies();
			}
		};
        
        cookieStore.clear();
        cookieStore.clearExpired(new Date());
    }

    public static List<Cookie> getCookies(Context context) {
    	final NewPersistentCookieStore realCookieStore = new NewPersistentCookieStore(context);
    	
    	CookieStore cookieStore = new CookieStore() {
			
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
			}

			@Override
			public List<Cookie> getCookies() {
				return realCookieStore.getCookies();
			}
		};

        // The result is whatever list the underlying store returns; the wrapper adds nothing to
        // it.
        return cookieStore.getCookies();
    }
    
    /**
     * Clear cookies based in the domain param.
     */
    public static void clearCookies(Context context, final String domain) {
    	final NewPersistentCookieStore realCookieStore = new NewPersistentCookieStore(context);
        
    	CookieStore cookieStore = new CookieStore() {
			
			@Override
			public boolean clearExpired(Date date) {
				return realCookieStore.clearExpired(date);
			}
			
			@Override
			public void clear() {
				// Only here does clear pass the captured domain; the clearExpired call that
				// follows still gets no domain.
				realCookieStore.clear(domain);
			}
			
			@Override
			public void addCookie(Cookie cookie) {
			}

			@Override
			public List<Cookie> getCookies() {
				return realCookieStore.getCookies();
			}
		};
        
        cookieStore.clear();
        cookieStore.clearExpired(new Date());
    }
}
