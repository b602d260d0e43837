/*
 * Reads search-input settings from JSON. The getX calls throw JSONException when a key is missing
 * or has the wrong type, while optX calls fall back to "" or 0. A null object leaves every field
 * at its Java default: false, 0 or null.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchInputConfig {

	// "enabled": true, "placeHolder": "algo", "scope": Lista Campos [], "inputType": 1, "minLength": 2, "maxLength": 20, "searchCallback": "ciMethod", "scopeCallback": "ciScopeCallback"
	public int inputType;
	public boolean enabled;
	public String[] scope;
	public String placeHolder;
	public String keyword;
	public int minLength;
	public int maxLength;
	public int scopeIndex;
	public String searchCallback;
	public String scopeCallback;

	public SearchInputConfig(JSONObject inputConfig) throws JSONException {
		if (inputConfig != null) {
			// required
			this.enabled = inputConfig.getBoolean("enabled");
			// optString yields "" when the key is absent.
			this.placeHolder = inputConfig.optString("placeHolder");

			// optional
			JSONArray scopeArray = inputConfig.optJSONArray("scope");
			if (scopeArray != null) {
				// Only the first two array entries are kept. A shorter array makes get throw
				// JSONException, and a non-string entry fails the cast.
				this.scope = new String[2];
				this.scope[0] = (String) scopeArray.get(0);
				this.scope[1] = (String) scopeArray.get(1);
			}

			// required
			this.inputType = inputConfig.getInt("inputType");

			// required
			this.keyword = inputConfig.getString("keyword");

			// required
			this.minLength = inputConfig.getInt("minLength");

			// required
			this.maxLength = inputConfig.getInt("maxLength");

			// optional, default = 0
			this.scopeIndex = inputConfig.optInt("scopeIndex");

			// required
			this.searchCallback = inputConfig.getString("searchCallback");

			// optional
			this.scopeCallback = inputConfig.optString("scopeCallback");
		}
	}
}
