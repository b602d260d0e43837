/*
 * Parses a store record from JSON into id, name, type, formatted telephone numbers, and an
 * optional address and coordinates. Address and Coordinates are non-static inner classes, so the
 * Store constructor creates them tied to the Store being built.
 */
package com.bellalio.tim.recarga.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representa um objeto da classe Store.
 */
public class Store {

	public static final String JSON_KEY = "storeList";

	public static final String JSON_KEY_ITEM = "store";
	
	public int id;
	
	public String name;
	
	public String type;
	
	public List<String> telephones;
	
	public Address address;
	
	public Coordinates coordinates;
	
	public Store(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	/**
	 * id and type are required and throw JSONException when missing, while a missing name becomes
	 * an empty string; a null object leaves every field at its default.
	 */
	public Store(JSONObject jsonObject) throws JSONException {
		if(jsonObject != null) {
			this.id = jsonObject.getInt("id");
			this.name = jsonObject.optString("name");
			this.type = jsonObject.getString("type");
			JSONArray jsonTelephones = jsonObject.optJSONArray("telephone");
			// The list is created even without a telephone array, so callers get an empty list,
			// not null, whenever the JSON object was non-null.
			this.telephones = new ArrayList<String>();
			if (jsonTelephones != null)
				for (int i = 0; i < jsonTelephones.length(); i++) {
					String telefoneOriginal = jsonTelephones.getString(i);
					// Entries whose text is {} are skipped rather than formatted.
					if(!telefoneOriginal.equals("{}")){
						this.telephones.add(formatPhone(telefoneOriginal));
					}
					
				}
			if (jsonObject.optJSONObject("address") != null)
				this.address = new Address(jsonObject.optJSONObject("address"));
			if (jsonObject.optJSONObject("coordinates") != null)
				this.coordinates = new Coordinates(jsonObject.optJSONObject("coordinates"));
		}
	}


	/**
	 * Keeps digits only and, with six or more, formats them as area code, four digits and the
	 * rest: 11 3456-7890 gives 1134567890, then (11) 3456-7890; five digits or fewer come back
	 * unformatted.
	 */
	private static String formatPhone(String telefone){
		telefone = telefone.replaceAll("[^0-9]", "");
		if (telefone.length() < 6)
			return telefone;
		telefone = "(" + telefone.substring(0, 2) + ") " + telefone.substring(2, 6) + "-" + telefone.substring(6);
		return telefone;
	}
	
	public class Address {
		
		public String type;
		public String name;
		public String number;
		public String zipCode;
		public String neighborhood;
		public String city;
		public String state;
		public String country;
	
		public Address(String name) {
			this.name = name;
		}
		
		public Address(JSONObject jsonObject) throws JSONException {
			this.type = jsonObject.optString("type");
			this.name = jsonObject.getString("name");
			this.number = jsonObject.optString("number");
			this.zipCode = jsonObject.optString("zipCode");
			this.neighborhood = jsonObject.optString("neighborhood");
			this.city = jsonObject.optString("city");
			this.state = jsonObject.optString("state");
			this.country = jsonObject.optString("country");
		}
	}
	
	public class Coordinates {
		
		public double latitude;
		public double longitude;

		public Coordinates(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}
		
		/**
		 * Reads the lat and long keys; either one missing makes getDouble throw.
		 */
		public Coordinates(JSONObject jsonObject) throws JSONException {
			this.latitude = jsonObject.getDouble("lat");
			this.longitude = jsonObject.getDouble("long");
		}
	}
}
