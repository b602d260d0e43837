/*
 * Device token record serialized to JSON by Gson, limited to its exposed fields, with operating
 * system and provider prefilled with fixed defaults.
 */
package com.bellalio.tim.recarga.model;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class DeviceToken implements Serializable {
	
	private static final long serialVersionUID = -1692288484362649104L;
	
	public static final String JSON_KEY = "credential";
	
	@Expose
	public String operatingSystem = "2";
	@Expose
	public String token;
	@Expose
	public String msisdn;
	@Expose
	public String provider = "oi";
	
	public DeviceToken() {}
	
	public DeviceToken(String token, String msisdn) {
		this.token = token;
		this.msisdn = msisdn;
	}
	
	/**
	 * All four fields are exposed, so the output holds each non-null one; Gson omits a null token
	 * or msisdn.
	 */
	public String getJson() {
		Type type = new TypeToken<DeviceToken>() {}.getType();
		return new GsonBuilder()
							.excludeFieldsWithoutExposeAnnotation()
							.create()
							.toJson(this, type);
	}
	
	
}
