package org.apache.http.impl.client.cache.cookie;

import org.apache.http.impl.client.BasicCookieStore;

/**
 * The cookie store that the captcha, login and page requests share for the life of the process.
 */
public class PersistentCookieStore extends BasicCookieStore {

	private static final long serialVersionUID = 1L;

	private static final PersistentCookieStore instance = new PersistentCookieStore();

	public static PersistentCookieStore getInstance() {
		return instance;
	}
}
