package com.dralenix.livefootball.webservices.parsers.JSON.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.entity.Location;
import com.dralenix.livefootball.structure.manager.ILocationManager;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICountryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ILocationJSONParser;

import org.json.JSONObject;

/**
 * JSON Parser to convert jSON into Location objects.
 */
public class LocationJSONParser extends SimpleJSONParser<Location> implements ILocationJSONParser
{
	//
	//region Keys
	//////////////////////////////////////////////////
	/** Key for image URL, Type:String */
	private static final String KEY_IMAGE_URL = "imageURL";
	/** Key for name, Type:String */
	private static final String KEY_NAME = "name";
	/** Key for capacity, Type:Integer */
	private static final String KEY_SPECTATORS = "capacity";
	/** Key for town, Type:String */
	private static final String KEY_TOWN = "town";
	/** Key for Country, Type:Country or Integer */
	private static final String KEY_COUNTRY = "country";
	//////////////////////////////////////////////////
	//endregion


	private ILocationManager locationManager;
	private Provider<Location> locationProvider;
	
	private ICountryJSONParser countryParser;
	/**
	 * Creates a JSON parser for the conversion of an Location objects.
	 * @param locationManager	Injected location manager.
	 * @param countryParser		Injected Country parser for internal Countries.
	 * @param locationProvider	Injected Location provider to obtain or create Location objects.
	 */
    @Inject
	public LocationJSONParser(ILocationManager locationManager, Provider<Location> locationProvider, ICountryJSONParser countryParser)
	{
		this.locationManager = locationManager;
		this.locationProvider = locationProvider;
		this.countryParser = countryParser;
	}
	
	/**
	 * The returned object is obtained through the manager and provider; if none is obtained, the answer is null.
	 */
	@Override
	public Location parse(JSONObject jLocation, boolean isBackground, Location locationToLink)
	{
		//Obtaining the correct Location
		final Location location = getEntity(jLocation, locationToLink, this.locationManager, this.locationProvider);
		// Unlike the event parser there is no empty-json check, so an empty object still goes
		// through updateBegin and the setters, which keep their current values.
		if(location == null) return null;
		
		location.updateBegin();
		location.setImageURL(this.optString(KEY_IMAGE_URL, jLocation, location.getImageURL((byte)1, null)));
		location.setName(this.optString(KEY_NAME, jLocation, location.getName((byte)1, null)));
		// The json key is "capacity", which is stored as spectators.
		location.setSpectators(this.optInteger(KEY_SPECTATORS, jLocation, location.getSpectators((byte)1, null)));
		location.setTown(this.optString(KEY_TOWN, jLocation, location.getTown((byte)1, null)));

		//if the Country isn't null, country is an object else it should be an identifier.
		if(jLocation.has(KEY_COUNTRY)){
			JSONObject jCountry = jLocation.optJSONObject(KEY_COUNTRY);
			final Country country = location.getCountry((byte)1, null);
			if(jCountry != null){
				location.setCountry(this.countryParser.parse(jCountry, country));
			}else{
				// A non-numeric country value keeps the current country's identifier, or 0 when no
				// country is linked.
				location.setCountryId(jLocation.optInt(KEY_COUNTRY, country != null ? country.getIdentifier() : 0));
			}
		}
		
		// For background parses updateEnd is not called, so the update opened by updateBegin stays
		// open on return.
		if(!isBackground) location.updateEnd();
		
		return location;
	}
}
