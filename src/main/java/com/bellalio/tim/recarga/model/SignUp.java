/*
 * Sign-up response whose constructor builds a Navigation from the required userData object; its
 * other fields are not filled here.
 */
package com.bellalio.tim.recarga.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUp {
	
	public String messageType;
	public String value;
	public String code;
		
	public String mNavigation;
	public Navigation navigation;
	
	public SignUp(JSONObject jsonUserData) throws JSONException {
		if (jsonUserData != null) {
			this.navigation = new Navigation(jsonUserData.getJSONObject("userData"));
		}
		
	}
}
