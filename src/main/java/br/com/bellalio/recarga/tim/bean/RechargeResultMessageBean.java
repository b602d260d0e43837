/*
 * Reads a recharge result from a JSON object with opt getters, so absent keys give 0 or an empty
 * string instead of throwing.
 */
package br.com.bellalio.recarga.tim.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeResultMessageBean implements Serializable  {
	
	private static final long serialVersionUID = 8577035202934159400L;

	public long code;
	public int source;
	public String message;
	public String detailMessage;
	public String infoMessage;
	public String transactionId;


	public RechargeResultMessageBean(JSONObject json) throws JSONException {
		if(json!=null){
			this.code = json.optLong("code");
			this.source = json.optInt("source");
			if(json.has("message"))
				this.message = json.optString("message");
			// If both "message" and "mensagem" are present, "mensagem" wins because it is read
			// second. If neither is present, message stays null.
			if(json.has("mensagem"))
				this.message = json.optString("mensagem");
			this.detailMessage = json.optString("detailMessage");
			this.infoMessage = json.optString("infoMessage");
			this.transactionId = json.optString("transactionId");
		}		
	}
}
