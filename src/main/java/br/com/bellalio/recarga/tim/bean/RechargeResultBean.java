/*
 * Wraps a recharge result message parsed from JSON. The no-arg constructor and a null JSON object
 * both leave message null.
 */
package br.com.bellalio.recarga.tim.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeResultBean implements Serializable  {
	
	private static final long serialVersionUID = 8577035202934159400L;
	
	public RechargeResultMessageBean message;
	
	public RechargeResultBean(){}
	
	public RechargeResultBean(JSONObject json) throws JSONException {
		if(json!=null){
			this.message = new RechargeResultMessageBean(json);
		}		
	}
}
