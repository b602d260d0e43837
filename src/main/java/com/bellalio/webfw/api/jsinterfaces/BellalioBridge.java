/*
 * Stores a session token on the application object by casting it to AppPrefs, so the page's
 * activity must belong to an application of that type.
 */
package com.bellalio.webfw.api.jsinterfaces;

import com.bellalio.tim.recarga.preferences.AppPrefs;

import unnamed.BaseWebPage;

public class BellalioBridge {

	private BaseWebPage mWebviewClient;

	public BellalioBridge(BaseWebPage webviewClient) {

		this.mWebviewClient = webviewClient;

	}

	public void setSessionToken(String sessionToken) {
		AppPrefs conf = (AppPrefs) mWebviewClient.getActivity().getApplication();
		conf.setSessionToken(sessionToken);
	}

}
