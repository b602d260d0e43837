/*
 * Saves JSON sent by the page. The value is URL-decoded and, only for the key "applicationData",
 * stored under "NAVIGATON_DATA", the preference NavigatorJSI.pushAsRoot also writes and reads. Any
 * other key is decoded and dropped.
 */
package com.bellalio.webfw.api.jsinterfaces.propertyconfig;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import unnamed.BaseWebPage;
import unnamed.PrefsUtil;

public class PropertyConfigJSI {
	private static final String JSON_KEY_APPLICATION_DATA = "applicationData";

	private BaseWebPage mWebviewClient;
	protected Activity mActivity;

	public PropertyConfigJSI(BaseWebPage webviewClient) {
		this.mWebviewClient = webviewClient;
		mActivity = webviewClient.getActivity();
	}

	public void setJson(String key, String data) {
		try {
			data = URLDecoder.decode(data, "UTF-8");
			if (JSON_KEY_APPLICATION_DATA.equals(key)) {
				PrefsUtil.putString(mActivity, "NAVIGATON_DATA", data);
			}		
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
