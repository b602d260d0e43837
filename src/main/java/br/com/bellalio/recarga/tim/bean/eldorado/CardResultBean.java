package br.com.bellalio.recarga.tim.bean.eldorado;

import org.json.JSONException;
import org.json.JSONObject;

public class CardResultBean {
	
	public ResultBean result;
	
	public CardBean card;
	
	public String message;

	/**
	 * Each part is optional. An absent key leaves that field null, but a part that is present must
	 * be complete.
	 */
	public CardResultBean(JSONObject jO) throws JSONException {
		if (jO != null) {
			if (jO.has("result")) {
				this.result = new ResultBean(jO.getJSONObject("result"));
			}
			if (jO.has("card")) {
				this.card = new CardBean(jO.getJSONObject("card"));
			}
			if (jO.has("mensagem")) {
				this.message = jO.getString("mensagem");
			}
		}
	}	
		
	
	
	
}
