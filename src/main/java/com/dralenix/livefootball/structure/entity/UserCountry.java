/*
 * Gson-mapped holder exposing the country code read from the JSON "code" field.
 */
package com.dralenix.livefootball.structure.entity;

import com.google.gson.annotations.SerializedName;

public class UserCountry {
	
	@SerializedName("code")
	private String countryCode;
	
	public String getCountryCode() {
		return countryCode;
	}
}
