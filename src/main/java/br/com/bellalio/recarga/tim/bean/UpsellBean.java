/*
 * Describes an upsell offer attached to a recharge value, with its amount, enabled flag and
 * display texts, built directly or from JSON.
 */
package br.com.bellalio.recarga.tim.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UpsellBean implements Serializable {

	private static final long serialVersionUID = -3141398556632400899L;

	public double value;
	public boolean enabled;
	public String validityText;
	public String upsellText;
	public String upsellQuestion;

	public UpsellBean(){}
	
	public UpsellBean(Double value, boolean enabled, String validityText, String upsellText, String upsellQuestion){

		this.value = value;
		this.enabled = enabled;
		this.validityText = validityText;
		this.upsellText = upsellText;
		this.upsellQuestion = upsellQuestion;
	}
	
	/**
	 * value and enabled are required and throw JSONException when missing. The three texts default
	 * to empty strings, and a null JSON leaves every field at its default.
	 */
	public UpsellBean(JSONObject json) throws JSONException{
		if(json!=null){				
			this.value = json.getDouble("value");
			this.enabled = json.getBoolean("enabled");
			this.validityText = json.optString("validityText");
			this.upsellText = json.optString("upsellText");
			this.upsellQuestion = json.optString("upsellQuestion");
		}		
	}

}
