/*
 * Wraps a card response whose result, card and message parts are each parsed only when their key
 * is present.
 */
package br.com.bellalio.recarga.tim.bean.eldorado;

import org.json.JSONException;
import org.json.JSONObject;

public class CardResultBean {
	
	public ResultBean result;
	
	public CardBean card;
	
	public String message;

	public CardResultBean(JSONObject json) throws JSONException {
		if (json != null) {
			if (json.has("result")) {
				this.result = new ResultBean(json.getJSONObject("result"));
			}
			if (json.has("card")) {
				this.card = new CardBean(json.getJSONObject("card"));
			}
			// The message comes from the key "mensagem"; any absent part stays null.
			if (json.has("mensagem")) {
				this.message = json.getString("mensagem");
			}
		}
	}	
		
	
	
	
}
