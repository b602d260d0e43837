/*
 * Parses a success object; code and description are both required, and getLong throws
 * JSONException when description is not numeric.
 */
package br.com.bellalio.recarga.tim.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessBean {

	public String code;

	public long description;

	public SuccessBean(JSONObject json) throws JSONException {
		if (json != null) {
			this.code = json.getString("code");
			this.description = json.getLong("description");
		}
	}

}
