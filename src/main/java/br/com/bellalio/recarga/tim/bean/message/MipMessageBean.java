package br.com.bellalio.recarga.tim.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

public class MipMessageBean {

	public ErrorBean error;

	public SuccessBean success;

	/**
	 * Error and success are each optional. An absent key leaves that field null, so callers check
	 * both.
	 */
	public MipMessageBean(JSONObject jO) throws JSONException {
		if (jO != null) {
			if (jO.has("error")) {
				this.error = new ErrorBean(jO.getJSONObject("error"));
			}
			if (jO.has("success")) {
				this.success = new SuccessBean(jO.getJSONObject("success"));
			}
		}
	}

}
