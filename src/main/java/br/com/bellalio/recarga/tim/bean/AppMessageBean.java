/*
 * Holds one app message as a key and value pair, read from the JSON fields messageKey and
 * messageValue; a null object leaves both fields null.
 */
package br.com.bellalio.recarga.tim.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppMessageBean implements Serializable {

	private static final long serialVersionUID = -5505615389493139306L;

	public String key, value;
	
	public AppMessageBean(JSONObject json) throws JSONException {
		if (json != null) {
			key = json.getString("messageKey");
			value = json.getString("messageValue");
		}
	}
	
}
