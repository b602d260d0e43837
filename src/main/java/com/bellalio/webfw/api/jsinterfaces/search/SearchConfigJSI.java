package com.bellalio.webfw.api.jsinterfaces.search;

import com.bellalio.webfw.api.activity.MCWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseWebPage;
import unnamed.Logger;
import unnamed.PluginState;
import unnamed.SearchInputConfig;

public class SearchConfigJSI {
	public static final String SEARCH_CONFIG_REQUEST_FUNCTION = "requestSearchConfig";
	
	private static final String TAG = SearchConfigJSI.class.getSimpleName();
	
	private BaseWebPage mWebviewClient;

	public SearchConfigJSI(BaseWebPage webviewClient) {
		mWebviewClient = webviewClient;
	}

	/**
	 * Configura a busca da página a partir do json recebido. Se o json for
	 * inválido, apenas registra o erro no log.
	 */
	public void setSearchConfig(String json) {
		try {
			final SearchInputConfig config = new SearchInputConfig(new JSONObject(json));
			
			// Assumes the host is an MCWebViewActivity. Any other activity throws
			// ClassCastException, which the JSON catch does not handle.
			final MCWebViewActivity activity = (MCWebViewActivity)mWebviewClient.getActivity();
			if (config.enabled) {
				activity.enableSearch();
			}
			
			// The callbacks are registered whether or not search is enabled.
			PluginState.setPendingEntry(config.searchCallback, config.scopeCallback);
			
			// seta scope, indicando o index como default
			if (config.scope != null && 2 == config.scope.length) {
				activity.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						activity.setupToggles(config.scope, config.scopeIndex);
					}
				});
			}
			
		} catch (JSONException e) {
			Logger.error(TAG, "Erro ao fazer o parse do SearchConfig. Página sem função de 'pesquisa'. json: " + json);
		}
	}
}
