/*
 * Maps a card JSON object onto public fields; a null object leaves every field at its default.
 */
package br.com.bellalio.recarga.tim.bean.eldorado;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CardBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String last;
	
	public int expirationMonth;

	public int expirationYear;

	public String brand;
	
	public int length;
	
	public String pan;
	
	public String key;

	/**
	 * getString and getInt throw JSONException on a missing or mistyped key, so all five keys are
	 * required; length and pan are not set here.
	 */
	public CardBean(JSONObject cardJson) throws JSONException {
		if (cardJson != null) {
			this.last = cardJson.getString("last");
			this.expirationMonth = cardJson.getInt("expirationMonth");
			this.expirationYear = cardJson.getInt("expirationYear");
			this.brand = cardJson.getString("brand");
			this.key = cardJson.getString("key");
		}
	}

}
