/*
 * Holds a login and password and turns them into JSON in two ways: one wrapped under the
 * credential key with only the exposed fields, and one with every field. captchaValue is left out
 * of the wrapped form because it carries no Expose annotation.
 */
package com.bellalio.tim.recarga.model;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class Credential implements Serializable {
	
	private static final long serialVersionUID = -6700202357214480932L;

	public static final String JSON_KEY = "credential";
	
	@Expose
	public String login;
	@Expose
	public String password;
	public String captchaValue;	
	
	public Credential() {}
	
	public Credential(String login) {
		this.login = login;
	}
	
	public Credential(String login, String password) {
		this.login = login;
		this.password = password;
	}
	
	/**
	 * A null object leaves both fields null; a missing login or password key makes getString throw
	 * JSONException.
	 */
	public Credential(JSONObject jsonObject) throws JSONException {
		if(jsonObject != null) {
			this.login = jsonObject.getString("login");
			this.password = jsonObject.getString("password");
		}
	}
	
	public String getJson() {
		Type type = new TypeToken<Credential>() {}.getType();
		String json = new GsonBuilder()
							.excludeFieldsWithoutExposeAnnotation()
							.create()
							.toJson(this, type);
		// With login a and password b this yields {"credential": {"login":"a","password":"b"}};
		// Gson leaves null fields out.
		json = "{\"" + JSON_KEY + "\": " + json + "}";
		return json.replace("xmlns", "@xmlns");
	}
	
	public String getNewJson() {
		Type type = new TypeToken<Credential>() {}.getType();
		return new GsonBuilder()
							.create()
							.toJson(this, type);
	}
}
