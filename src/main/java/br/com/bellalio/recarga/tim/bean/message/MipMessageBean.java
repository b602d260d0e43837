/*
 * Wraps a message that may carry an error part, a success part, both or neither; absent parts stay
 * null, as do both when the object is null.
 */
package br.com.bellalio.recarga.tim.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

public class MipMessageBean {

	public ErrorBean error;

	public SuccessBean success;

	public MipMessageBean(JSONObject json) throws JSONException {
		if (json != null) {
			if (json.has("error")) {
				this.error = new ErrorBean(json.getJSONObject("error"));
			}
			if (json.has("success")) {
				this.success = new SuccessBean(json.getJSONObject("success"));
			}
		}
	}

}
