/*
 * Builds or updates a People record from one JSON object sent by the web service. getEntity
 * supplies the instance, starting from the one passed in and using the people manager and
 * provider. Scalar fields are copied with the entity's current value as fallback. Nested country,
 * event and statistic-category objects go to their own injected parsers. Statistic categories
 * arrive as a flat list and as two maps keyed by season id and by event id. Every write happens
 * after updateBegin, and updateEnd is called only when isAutoUpdate is false.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.statistic.IStatisticCategoryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICountryJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeopleJSONParser extends SimpleJSONParser<People> implements IPeopleJSONParser
{
	private static final String KEY_FULL_NAME = "fullName";
	private static final String KEY_NAME = "name";
	private static final String KEY_LASTNAME = "lastname";
	private static final String KEY_FIRSTNAME = "firstname";
	private static final String KEY_IMAGE_NAME_URL = "imageName";
	private static final String KEY_IMAGE_URL = "imageURL";
	private static final String KEY_COUNTRY = "country";
	private static final String KEY_ORIGIN_COUNTRY = "originCountry";
	private static final String KEY_BIRTHDATE = "birthdate";
	private static final String KEY_WEIGHT = "weight";
	private static final String KEY_HEIGHT = "height";
	private static final String KEY_DETAIL = "details";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_FORM = "form";
	private static final String KEY_AGE = "age";
	private static final String KEY_MISSING = "missing";
	private static final String KEY_LAST_EVENT_LIST = "lastEventList";
	private static final String KEY_STATISTIC_CATEGORY_LIST = "statisticCategoryList";
	private static final String KEY_STATISTIC_CATEGORY_FOR_SEASON_LIST = "statisticCategoryForSeasonList";
	private static final String KEY_STATISTIC_CATEGORY_FOR_EVENT_LIST = "statisticCategoryForEventList";

	/**
	 * Collaborators supplied by Guice through the constructor; the manager and provider are passed
	 * to getEntity, and the three parsers handle nested objects.
	 */
	private IPeopleManager peopleManager;
	private Provider<People> peopleProvider;
	private ICountryJSONParser countryParser;
	private IEventJSONParser eventParser;
	protected IStatisticCategoryJSONParser statisticCategoryParser;
	
	@Inject
    public PeopleJSONParser(IPeopleManager peopleManager,
    		Provider<People> peopleProvider,
    		ICountryJSONParser countryParser,
    		IEventJSONParser eventParser,
    		IStatisticCategoryJSONParser statisticCategoryParser)
    {
    	super();
    	this.peopleManager = peopleManager;
    	this.peopleProvider = peopleProvider;
    	this.countryParser = countryParser;
    	this.eventParser = eventParser;
    	this.statisticCategoryParser = statisticCategoryParser;
    }

	@Override
    public People parse(JSONObject json, boolean isAutoUpdate, People entity)
	{
		// getEntity resolves which People instance to fill; when it yields null the method returns
		// before updateBegin, so nothing is written.
		entity = getEntity(json, entity, peopleManager, peopleProvider);
		
		if (entity == null)
		{
			return null;
		}
		
		// Opens the update that every setter below runs inside; it is closed at the end of the
		// method unless isAutoUpdate is set.
		entity.updateBegin();
		
		// Each scalar field is set from its key, with the entity's current value passed as the
		// fallback, so a JSON holding only "name" leaves the other scalar fields as they were.
		entity.setName(optString(KEY_NAME, json, entity.getName((byte)1, null)));
		
		entity.setFullName(optString(KEY_FULL_NAME, json, entity.getFullName((byte)1, null)));
		
		entity.setImageUrl(optString(KEY_IMAGE_URL, json, entity.getImageUrl((byte)1, null)));
		
		entity.setImageName(optString(KEY_IMAGE_NAME_URL, json, entity.getImageName((byte)1, null)));
		
		entity.setBirthDate(optDate(KEY_BIRTHDATE, json, entity.getBirthDate((byte)1, null)));
		
		entity.setWeight(optInteger(KEY_WEIGHT, json, entity.getWeight((byte)1, null)));
		
		entity.setHeight(optInteger(KEY_HEIGHT, json, entity.getHeight((byte)1, null)));
		
		entity.setDetail(optInteger(KEY_DETAIL, json, entity.getDetail((byte)1, null)));
		
		entity.setDescription(optString(KEY_DESCRIPTION, json, entity.getDescription((byte)1, null)));
		
		entity.setForm(optString(KEY_FORM, json, entity.getForm((byte)1, null)));
		
		// Unlike the neighbouring fields, missing is given null as its fallback instead of the
		// entity's current value.
		entity.setMissing(optInteger(KEY_MISSING, json, null));
		
		entity.setAge(optString(KEY_AGE, json, entity.getAge((byte)1, null)));
		
		entity.setLastname(optString(KEY_LASTNAME, json, entity.getLastName((byte)0, null)));
		
		entity.setFirstname(optString(KEY_FIRSTNAME, json, entity.getFirstName((byte)0, null)));
		
		// The has() check means an absent key leaves the country untouched. The value may be a
		// full country object or just a numeric id.
		if (json.has(KEY_COUNTRY)) {

			JSONObject countryJson = json.optJSONObject(KEY_COUNTRY);
			Country oldCountry = entity.getCountry((byte)1, null);
			
		    if (countryJson != null) {
		    	entity.setCountry(countryParser.parse(countryJson, oldCountry));
		    } else {
		    	// For "country": 12, optJSONObject gives null and optInt gives 12, so
		    	// setCountryId(12) runs. For "country": null or a non-numeric string, optInt falls
		    	// back to the old country's id, or 0 when there was none.
		    	int defaultCountryId = oldCountry != null ? oldCountry.getIdentifier() : 0;
			    entity.setCountryId(json.optInt(KEY_COUNTRY, defaultCountryId));
		    }
		}
		
		// Same object-or-id handling as for the country, applied to the origin country.
		if (json.has(KEY_ORIGIN_COUNTRY)) {
			
			JSONObject originCountryJson = json.optJSONObject(KEY_ORIGIN_COUNTRY);
			Country oldCountry = entity.getOriginCountry((byte)1, null);
			
			if (originCountryJson != null) {
				
				entity.setOriginCountry(countryParser.parse(originCountryJson, oldCountry));
			} else {
				int defaultCountryId = oldCountry != null ? oldCountry.getIdentifier() : 0;
				entity.setOriginCountryId(json.optInt(KEY_ORIGIN_COUNTRY, defaultCountryId));
			}
		}
		
		// When the key is missing or not an array, the stored last-event list is left alone. When
		// it is present, the whole id list is replaced, and an empty array clears it.
		JSONArray lastEventListJson = json.optJSONArray(KEY_LAST_EVENT_LIST);
		if (lastEventListJson != null)
		{
			List<Integer> lastEventIdList = new ArrayList<Integer>();
			
			for (int i = 0;
				i < lastEventListJson.length();
				i++)
			{
				JSONObject lastEventJSON = lastEventListJson.optJSONObject(i);
				
				if (lastEventJSON != null)
				{
					// Matches the JSON against the events already held, so the event parser can
					// update an existing Event instead of building a new one.
					Event oldEntity = searchEntityInList(lastEventJSON, entity.getLastEventList((byte)1, null));
					Event lastEvent = eventParser.parse(lastEventJSON, oldEntity);
					
					if (lastEvent != null)
					{
						lastEventIdList.add(lastEvent.getIdentifier());
					}
				}
				else
				{
					// Bare entries are read as event ids, and optInt returns 0 for anything that
					// isn't numeric. For [ {…id 5…}, 7, "x" ] the resulting list is [5, 7].
					int lastEventId = lastEventListJson.optInt(i);
					
					if (lastEventId != 0)
					{
						lastEventIdList.add(lastEventId);
					}
				}
			}
			
			entity.setLastEventIdList(lastEventIdList);
		}
		
		// Only object entries are parsed; bare numbers in this array are skipped, unlike in the
		// event list above, and the whole list is replaced.
		JSONArray statisticCategoryListJson = json.optJSONArray(KEY_STATISTIC_CATEGORY_LIST);
		if (statisticCategoryListJson != null)
		{
			List<StatisticCategory> statisticcategoryList = new ArrayList<StatisticCategory>();
			
			for (int i = 0;
				i < statisticCategoryListJson.length();
				i++)
			{
				JSONObject statisticCategoryJSON = statisticCategoryListJson.optJSONObject(i);
				
				if (statisticCategoryJSON != null)
				{
					StatisticCategory oldStatisticCategory = searchDataInList(statisticCategoryJSON, entity.getStatisticCategoryList((byte)1, null));
					
					StatisticCategory statisticCategory = statisticCategoryParser.parse(statisticCategoryJSON, oldStatisticCategory);
					
					if (statisticCategory != null)
					{
						statisticcategoryList.add(statisticCategory);
					}
				}
			}
			
			entity.setStatisticCategoryList(statisticcategoryList);
		}

		// An object whose keys are season ids and whose values are arrays of statistic-category
		// objects.
		JSONObject statisticCategoryForSeasonListJson = json.optJSONObject(KEY_STATISTIC_CATEGORY_FOR_SEASON_LIST);
		if (statisticCategoryForSeasonListJson != null) {
			
			Iterator<String> seasonIdIter = statisticCategoryForSeasonListJson.keys();
			
			while (seasonIdIter.hasNext()) {
				String seasonIdStr = seasonIdIter.next();
				// Keys must be decimal integers; a key such as "s1" makes parseInt throw
				// NumberFormatException, which leaves parse before updateEnd is reached.
				int seasonId = Integer.parseInt(seasonIdStr);
				
				JSONArray seasonStatisticCatForSeasonListJson = statisticCategoryForSeasonListJson.optJSONArray(seasonIdStr);
				
				if (seasonStatisticCatForSeasonListJson != null)
				{
					// The categories already stored for this season are the candidates that
					// searchDataInList matches each incoming object against.
					List<StatisticCategory> seasonStatisticCatForSeasonList = entity.getStatisticCategoriesForSeason(seasonId, (byte)1, null);
					List<StatisticCategory> statisticcategoryList = new ArrayList<StatisticCategory>();
					
					for (int i = 0;
						i < seasonStatisticCatForSeasonListJson.length();
						i++)
					{
						JSONObject statisticCategoryJSON = seasonStatisticCatForSeasonListJson.optJSONObject(i);
						
						if (statisticCategoryJSON != null)
						{
							StatisticCategory oldStatisticCategory = searchDataInList(statisticCategoryJSON, seasonStatisticCatForSeasonList);
							
							StatisticCategory statisticCategory = statisticCategoryParser.parse(statisticCategoryJSON, oldStatisticCategory);
							
							if (statisticCategory != null)
							{
								statisticcategoryList.add(statisticCategory);
							}
						}
					}
					
					// Only the season ids present as keys are put. Seasons absent from the JSON
					// are not touched by this call, and a key whose value isn't an array is
					// skipped.
					entity.putStatisticCategoriesForSeason(statisticcategoryList, seasonId);
				}
				
			}
		}
		
		// The same shape and handling as the season map, keyed by event id instead.
		JSONObject statisticCategoryForEventListJson = json.optJSONObject(KEY_STATISTIC_CATEGORY_FOR_EVENT_LIST);
		if (statisticCategoryForEventListJson != null) {
			
			Iterator<String> eventIdIter = statisticCategoryForEventListJson.keys();
			
			while (eventIdIter.hasNext()) {
				String eventIdStr = eventIdIter.next();
				// As with season keys, a non-numeric event key throws from parseInt.
				int eventId = Integer.parseInt(eventIdStr);
				
				JSONArray eventStatisticCatForEventListJson = statisticCategoryForEventListJson.optJSONArray(eventIdStr);
				
				if (eventStatisticCatForEventListJson != null)
				{
					List<StatisticCategory> eventStatisticCategoryList = entity.getStatisticCategoriesForEvent(eventId, (byte)1, null);
					List<StatisticCategory> statisticcategoryList = new ArrayList<StatisticCategory>();
					
					for (int i = 0;
						i < eventStatisticCatForEventListJson.length();
						i++)
					{
						JSONObject statisticCategoryJSON = eventStatisticCatForEventListJson.optJSONObject(i);
						
						if (statisticCategoryJSON != null)
						{
							StatisticCategory oldStatisticCategory = (StatisticCategory) searchDataInList(statisticCategoryJSON, eventStatisticCategoryList);
							
							StatisticCategory statisticCategory = statisticCategoryParser.parse(statisticCategoryJSON, oldStatisticCategory);
							
							if (statisticCategory != null)
							{
								statisticcategoryList.add(statisticCategory);
							}
						}
					}
					
					entity.putStatisticCategoriesForEvent(statisticcategoryList, eventId);
				}
				
			}
		}
		
		// With isAutoUpdate true the update begun above is left open here, and updateEnd is not
		// called.
		if (!isAutoUpdate)
		{
			entity.updateEnd();
		}

		return entity;
	}

}
