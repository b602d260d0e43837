/*
 * Represents one recharge amount offered to the user, with its enabled and selected flags,
 * validity text and optional upsell. It is built from JSON, copied from another instance, or set
 * directly.
 */
package br.com.bellalio.recarga.tim.bean;

import br.com.bellalio.recarga.tim.util.UIFormatterUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeValueBean implements Serializable {

	private static final long serialVersionUID = -3141398556632400899L;

	public double value;
	public boolean enabled;
	public String currency = "reais";
	public String validityText;
	public boolean selected; //Se recarga foi escolhida
	public UpsellBean upsell;

	public RechargeValueBean(){

	}

	/**
	 * The copy shares the same UpsellBean instance and does not copy currency, which keeps its
	 * "reais" default.
	 */
	public RechargeValueBean(RechargeValueBean old){

		this.value = old.value;
		this.enabled = old.enabled;
		this.validityText = old.validityText;
		this.selected = old.selected;
		if(old.upsell!=null){
			this.upsell = old.upsell;
		}
	}
	
	public RechargeValueBean(Double value, boolean enabled, String currencyParam, String validityText, boolean selected){
		this.value = value;
		currency = currencyParam;
		this.enabled = enabled;
		this.validityText = validityText;
		this.selected = selected;
	}
	
	/**
	 * value, enabled and selected are required and throw JSONException if missing. validityText
	 * defaults to an empty string, and upsell stays null without its key.
	 */
	public RechargeValueBean(JSONObject json) throws JSONException{
		if(json!=null){				
			this.value = json.getDouble("value");
			this.enabled = json.getBoolean("enabled");
			this.validityText = json.optString("validityText");

			this.selected = json.getBoolean("selected");
			if(json.has("upsell"))
				this.upsell = new UpsellBean(json.getJSONObject("upsell"));
		}		
	}

	/**
	 * Passes an empty symbol and the pattern "#,##0", which has no decimal places.
	 */
	public String getValue(){
		return UIFormatterUtils.formatCurrency(value, "", "#,##0");
	}

	public String getCurrency(){
		return currency;
	}


	public String getValidityText(){
		return validityText;
	}
}
