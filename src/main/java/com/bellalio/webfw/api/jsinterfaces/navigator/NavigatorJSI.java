package com.bellalio.webfw.api.jsinterfaces.navigator;

import android.app.Activity;
import android.content.Intent;

import com.bellalio.tim.recarga.R;
import com.bellalio.tim.recarga.activity.LoginActivity;
import com.bellalio.tim.recarga.model.Navigation;
import com.bellalio.tim.recarga.model.SignUp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseWebPage;
import unnamed.Logger;
import unnamed.PluginState;
import unnamed.PrefsUtil;
import unnamed.UrlUtil;
import unnamed.WebViewLauncher;

/**
 * Bridge that page scripts call to move between screens. The activity is read once from the web
 * page when this object is built.
 */
public class NavigatorJSI {
	private static final String TAG = NavigatorJSI.class.getSimpleName();
	
	private BaseWebPage mWebviewClient;
	protected Activity mActivity;

	public NavigatorJSI(BaseWebPage webviewClient) {
		mWebviewClient = webviewClient;
		mActivity = webviewClient.getActivity();
	}

	public void evictCurrentURLFromCache() {
		mWebviewClient.clearCache();
	}

	public void hideProgress() {
		mWebviewClient.hideProgressDialog();
	}

	/**
	 * Fecha a activity atual.
	 */
	public void pop() {
		// The activity may be null, in which case nothing is closed.
		if (mActivity != null) {
			mActivity.finish();
		}
	}
	
	/**
	 * Guarda o script como resultado e fecha a activity atual.
	 */
	public void popWithScript(String resultScript) {
		// The result is stored before the null check, so it is set even when there is no activity
		// to finish.
		PluginState.setResult(resultScript);
		
		if (mActivity != null) {
			mActivity.finish();
		}
	}

	/**
	 * Leva até uma página nova na webview.
	 */
	public void push(String url) {
		try {
			// The url arrives URL-encoded and relative to the base URL; for example "%2Fhome"
			// opens base + "/home". A decode failure is only logged and nothing opens.
			WebViewLauncher.openWebView(mActivity, UrlUtil.getBaseUrl(mActivity) + URLDecoder.decode(url, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Logger.error(TAG, "Erro ao fazer o decode da url: " + url, e);
		}
	}
	
	/**
	 * Abre uma webview limpando a pilha de Activities existentes e salva os
	 * dados de navegação recebidos.
	 * 
	 * @param url url da página inicial que será carregada
	 * @param navigationData json de navegação (codificado em url)
	 */
	public void pushAsRoot(String url, String navigationData) {
		try {
			navigationData = URLDecoder.decode(navigationData, "UTF-8");
			
			// A JSON error here aborts before anything is stored.
			SignUp login = new SignUp(new JSONObject(navigationData));
			// The navigation JSON is written and then read straight back, so the title uses the
			// same stored string that later readers of "NAVIGATON_DATA" see.
			PrefsUtil.putString(mActivity, "NAVIGATON_DATA", login.navigation.getNewJson());
			
			// pega dados do navigatorData
			final Navigation navigation = new Navigation(new JSONObject(PrefsUtil.getString(mActivity, "NAVIGATON_DATA", "")));
			Class<?> activityClazz = PluginState.getActivityClass();
			Intent intent = new Intent(mActivity, activityClazz);
			// CLEAR_TOP removes any activities above an existing instance of the target class, so
			// the new page becomes the root.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Only the url is decoded; the title, with the user name, is encoded.
			intent.putExtra("URL", UrlUtil.getBaseUrl(mActivity) + URLDecoder.decode(url, "UTF-8") + "?title=" + URLEncoder.encode(LoginActivity.buildSpanned(mActivity.getString(R.string.welcome_mask).toUpperCase(), navigation.userName).toString(), "UTF-8"));
			mActivity.startActivity(intent);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showProgress(String title, String message, boolean cancelable) {
		mWebviewClient.showProgress(title, message, cancelable);
	}
}
