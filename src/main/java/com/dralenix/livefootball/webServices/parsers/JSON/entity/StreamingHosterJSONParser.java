/*
 * Builds or updates a StreamingHoster from a JSON object, with getEntity supplying the instance
 * through the manager and provider. Each of the five fields is read with the entity's current
 * value as fallback, so keys missing from the JSON keep what was stored. The writes are wrapped in
 * updateBegin, and updateEnd follows only when isAutoUpdate is false.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.entity.StreamingHoster;
import com.dralenix.livefootball.structure.manager.IStreamingHosterManager;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IStreamingHosterJSONParser;

import org.json.JSONObject;

public class StreamingHosterJSONParser extends SimpleJSONParser<StreamingHoster> implements IStreamingHosterJSONParser
{
	private static final String KEY_NAME = "name";
	private static final String KEY_IMAGE_URL = "imageURL";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_URL = "URL";
	private static final String KEY_IS_PARTNER = "isPartner";

	private IStreamingHosterManager streamingHosterManager;
	private Provider<StreamingHoster> streamingHosterProvider;
	
	@Inject
    public StreamingHosterJSONParser(IStreamingHosterManager streamingHosterManager,
    		Provider<StreamingHoster> streamingHosterProvider)
    {
    	super();
    	
    	this.streamingHosterManager = streamingHosterManager;
    	this.streamingHosterProvider = streamingHosterProvider;
    }
	
	@Override
    public StreamingHoster parse(JSONObject json, boolean isAutoUpdate, StreamingHoster entity)
    {
		// A null result from getEntity returns null before any field is written.
		entity = getEntity(json, entity, streamingHosterManager, streamingHosterProvider);
		
		if (entity == null)
		{
			return null;
		}
		
		entity.updateBegin();
		
		entity.setName(optString(KEY_NAME, json, entity.getName((byte)1, null)));
		
		entity.setImageURL(optString(KEY_IMAGE_URL, json, entity.getImageURL((byte)1, null)));
		
		entity.setDescription(optString(KEY_DESCRIPTION, json, entity.getDescription((byte)1, null)));
		
		entity.setURL(optString(KEY_URL, json, entity.getURL((byte)1, null)));
		
		// isPartner is read as a boolean, again falling back to the stored flag when the key is
		// absent.
		entity.setIsPartner(optBoolean(KEY_IS_PARTNER, json, entity.isPartner((byte)1, null)));

		// With isAutoUpdate true the update opened by updateBegin is not closed here.
		if (!isAutoUpdate) {
			entity.updateEnd();
		}

		return entity;
    }

}
