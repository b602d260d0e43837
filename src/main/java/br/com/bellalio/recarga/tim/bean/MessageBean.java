/*
 * Server message or error, accepting either the keys code and text or codigoErro and mensagem,
 * with code and text winning when both forms are present. Absent keys give code 0, null text,
 * source 0 and empty dialog strings.
 */
package br.com.bellalio.recarga.tim.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBean implements Serializable {

	private static final long serialVersionUID = 8577035202934159400L;

	public String text, dialogTitle, dialogText;
	public long code;
	public int source;
	
	

	public MessageBean(JSONObject json) throws JSONException {
		if (json != null) {
			source = json.optInt("source");
			if (json.has("code"))
				code = json.optLong("code");
			else if (json.has("codigoErro"))
				code = json.optLong("codigoErro");
			
			if (json.has("text"))
				text = json.optString("text");
			else if (json.has("mensagem"))
				text = json.optString("mensagem");
			
			dialogText = json.optString("dialogText");
			dialogTitle = json.optString("dialogTitle");
		}
	}
}
