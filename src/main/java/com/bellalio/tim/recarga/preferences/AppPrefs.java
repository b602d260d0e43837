/*
 * Application subclass that keeps the app's default SharedPreferences and reads and writes
 * credentials, session token, version, user agent, pixel density and dpi there. The preferences
 * are fetched in onCreate, so every accessor needs onCreate to have run first. Each setter writes
 * one or more keys and commits synchronously; getCredential and getLogin both read the login
 * stored by setCredential.
 */
package com.bellalio.tim.recarga.preferences;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.bellalio.tim.recarga.model.Credential;

public class AppPrefs extends Application {

	private SharedPreferences preferences;
	
	public AppPrefs() {}

	public int getNotificationsCount() {
		// Returns -1 when no count has ever been stored; nothing in this class writes it.
		return preferences.getInt("notificationsCount", -1);
	}
	
	public Credential getCredential() {		
		final String login = preferences.getString("credentialLogin", null);
		final String password = preferences.getString("credentialPassword", null);
		// A stored login with no password yields a Credential whose password is null; no login
		// yields null.
		if(login != null) {
			return new Credential(login, password);
		}
		return null;
	}
	
	public String getSessionToken() {
		return preferences.getString("X-MCARE-SESSION-TOKEN", null);
	}
	
	public void setCredential(Credential credential) {
		if(credential == null) {
			throw new IllegalArgumentException("O parâmetro credential não pode ser nulo!");
		}
		Editor editor = preferences.edit();
		editor.putString("credentialLogin", credential.login);
		editor.putString("credentialPassword", credential.password);
		// The password is stored under this second key as well as under credentialPassword.
		editor.putString("X-MCARE-PASSWD", credential.password);		
		editor.commit();
	}

	public void setSessionToken(String sessionToken) {
		Editor editor = preferences.edit();
		editor.putString("X-MCARE-SESSION-TOKEN", sessionToken);
		editor.commit();
	}
	
	public String getVersion() {
		return preferences.getString("X-MCARE-VERSION", null);
	}
	
	public void setVersion(String version) {
		Editor editor = preferences.edit();
		editor.putString("X-MCARE-VERSION", version);
		editor.commit();
	}
	
	/**
	 * Nothing in this class writes this key.
	 */
	public String getMcareUserId() {
		return preferences.getString("X-MCARE-USER-ID", null);
	}
	
	public void setUserAgent(String userAgent) {
		Editor editor = preferences.edit();
		editor.putString("User-Agent", userAgent);
		editor.commit();
	}

	public String getUserAgent() {
		return preferences.getString("User-Agent", null);
	}
	
	public void setPixelDensity(String text) {
		Editor editor = preferences.edit();
		editor.putString("X-MCARE-PIXEL-DENSITY", text);
		editor.commit();
	}

	public String getLogin() {
		String tempLogin = preferences.getString("credentialLogin", null);
		if(tempLogin != null){
			// Logins longer than 15 characters lose their first two characters, so a 16-character
			// login returns its last 14; shorter ones come back whole.
			if(tempLogin.length() > 15){
				tempLogin = tempLogin.substring(2, tempLogin.length());
			}
		}else{
			tempLogin = null;
		}
		return tempLogin;
	}

	public void setDpi(String text) {
		Editor editor = preferences.edit();
		editor.putString("X-MCARE-DPI", text);
		editor.commit();
	}
	
	public String getPixelDensity() {
		return  preferences.getString("X-MCARE-PIXEL-DENSITY",null);
	} 
	
	public String getDpi() {
		return  preferences.getString("X-MCARE-DPI",null);
	} 


	@Override
	public void onCreate() {
		super.onCreate();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}
}
