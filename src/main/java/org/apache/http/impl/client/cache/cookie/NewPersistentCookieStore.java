/*
 * Cookie store that mirrors every change to a private preferences file. Each cookie is
 * Java-serialized, Base64-encoded and stored under its domain, path and name, and the constructor
 * reads them all back. Every mutating method calls save, which rewrites the whole file from the
 * in-memory store.
 */
package org.apache.http.impl.client.cache.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * A cookie store kept in the app's preferences, so cookies outlive the process.
 */
public class NewPersistentCookieStore extends BasicCookieStore {

	private static final String PREFS_NAME = "CookiePrefsFile";

	private final SharedPreferences prefs;

	public NewPersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		for (Object value : prefs.getAll().values()) {
			try {
				// Goes to the base class directly so that loading does not call save once per
				// cookie; each stored value must be a Base64 string as written by save.
				super.addCookie((Cookie) new ObjectInputStream(new ByteArrayInputStream(Base64.decode((String) value, Base64.DEFAULT))).readObject());
			} catch (Exception e) {
				// an unreadable cookie is dropped
			}
		}
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		super.addCookie(cookie);
		save();
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		boolean cleared = super.clearExpired(date);
		save();
		return cleared;
	}

	@Override
	public synchronized void clear() {
		super.clear();
		save();
	}

	/** Removes the cookies of one domain. */
	public synchronized void clear(String domain) {
		java.util.List<Cookie> others = new java.util.ArrayList<Cookie>();
		for (Cookie cookie : getCookies()) {
			// This is a suffix match, so clearing a domain also clears its subdomains' cookies;
			// cookies without a domain are kept.
			if (cookie.getDomain() == null || !cookie.getDomain().endsWith(domain)) {
				others.add(cookie);
			}
		}
		// The kept cookies are re-added through the base class so that save runs only once, at the
		// end.
		super.clear();
		for (Cookie cookie : others) {
			super.addCookie(cookie);
		}
		save();
	}

	private void save() {
		// Clearing the file first drops entries for cookies the store no longer holds, such as
		// expired or replaced ones.
		SharedPreferences.Editor editor = prefs.edit().clear();
		for (Cookie cookie : getCookies()) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(cookie);
				out.close();
				editor.putString(cookie.getDomain() + cookie.getPath() + cookie.getName(), Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
			} catch (Exception e) {
				// a cookie that cannot be written is kept for this process only
			}
		}
		editor.commit();
	}
}
