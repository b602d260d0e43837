/*
 * Parses a navigation payload into a user name and a list of typed service URLs, then answers URL
 * lookups by service type. The constructor builds a NavigationService for each entry of the
 * serviceList array, and getNavigationServiceUrl scans that list in order.
 */
package com.bellalio.tim.recarga.model;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Navigation {
	
	public static final String JSON_KEY = "navigationData";
	
	public String userName;
	public List<NavigationService> serviceList;
	
	public Navigation(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.userName = jsonObject.getString("userName");
		}
		// An absent serviceList array leaves serviceList null rather than empty, which the lookup
		// below checks for.
		JSONArray jsonArray = jsonObject != null ? jsonObject.optJSONArray(NavigationService.JSON_KEY_LIST) : null;
		if (jsonArray != null) {
			this.serviceList = new ArrayList<NavigationService>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				this.serviceList.add(new NavigationService(jsonArray.getJSONObject(i)));
			}
		}
	}
	
	public String getNavigationServiceUrl(String serviceName) {
		if (serviceList == null) {
			return null;
		}
		// Returns the url of the first service whose type matches; serviceName must be non-null,
		// since equals is called on it.
		for (NavigationService service : serviceList) {
			if (serviceName.equals(service.type)) {
				return service.url;
			}
		}
		return null;
	}
	
	public String getNewJson() {
		Type type = new TypeToken<Navigation>() {}.getType();
		return new GsonBuilder()
							.create()
							.toJson(this, type);
	}
	
	/**
	 * Inner, non-static class, so each instance is tied to the enclosing Navigation that creates
	 * it.
	 */
	public class NavigationService {
		
		public static final String SERVICE_ABOUT = "aboutUrl";
		public static final String SERVICE_HOME = "homeUrl";
		public static final String SERVICE_CHANGE_PROFILE_OPTIONS = "changeProfileOptionsUrl";
		
		public static final String JSON_KEY_LIST = "serviceList";
		
		public String type;
		public String url;
		
		public NavigationService(JSONObject jsonService) throws JSONException {
			if (jsonService != null) {
				this.type = jsonService.getString("type");
				this.url = jsonService.getString("url");
			}
		}
	}
}
