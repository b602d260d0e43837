/*
 * Parses an error object into a numeric code, a description and a type.
 */
package br.com.bellalio.recarga.tim.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorBean {

	public static final String ERROR_TYPE_FATAL = "FATAL";

	public static final String ERROR_TYPE_NORMAL = "NORMAL";

	public long code;

	public String description;

	public String type;

	/**
	 * code is required through getLong, while optString lets description and type be absent
	 * without throwing.
	 */
	public ErrorBean(JSONObject errorJson) throws JSONException {
		if (errorJson != null) {
			this.code = errorJson.getLong("code");
			this.description = errorJson.optString("description");
			this.type = errorJson.optString("type");
		}
	}

}
