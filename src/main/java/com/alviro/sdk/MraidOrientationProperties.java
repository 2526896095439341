/*
 * Holds the orientation settings: whether the view may follow device rotation and which
 * orientation it forces. createFromJson fills absent keys with defaults, set copies another
 * instance into this one so holders keep their reference, and toJson writes the same two keys
 * back.
 */
package com.alviro.sdk;

import org.json.JSONException;
import org.json.JSONObject;

class MraidOrientationProperties {
    private static final String JSON_ALLOW_ORIENTATION_CHANGE = "allowOrientationChange";
    private static final String JSON_FORCE_ORIENTATION = "forceOrientation";
    
    private boolean allowOrientationChange;
    private MraidForceOrientation forceOrientation;
    

    public static MraidOrientationProperties createFromJson(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        
        // For "{}", allowOrientationChange becomes true and the orientation string defaults to
        // NONE's MRAID name, which createFromJson then turns back into the enum.
        boolean allowOrientationChange = jsonObj.optBoolean(JSON_ALLOW_ORIENTATION_CHANGE, true);
        String forceOrientationString = jsonObj.optString(JSON_FORCE_ORIENTATION, 
                MraidForceOrientation.NONE.getMraidName());

        MraidForceOrientation forceOrientation = MraidForceOrientation.createFromJson(forceOrientationString);
        
        return new MraidOrientationProperties(allowOrientationChange, forceOrientation);
    }
    
    public MraidOrientationProperties(boolean allowOrientationChange, MraidForceOrientation forceOrientation) {
    	this.allowOrientationChange = allowOrientationChange;
        this.forceOrientation = forceOrientation;
    }
    
    public boolean isAllowOrientationChange() {
    	return allowOrientationChange;
    }

    public MraidForceOrientation getForceOrientation() {
    	return forceOrientation;
    }

	/**
	 * Copies field by field instead of swapping the object, so any code holding this instance sees
	 * the update.
	 */
	public void set(MraidOrientationProperties orientationProperties) {
		allowOrientationChange = orientationProperties.isAllowOrientationChange();
		forceOrientation = orientationProperties.getForceOrientation();
	}

	public String toJson() throws JSONException {
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put(JSON_ALLOW_ORIENTATION_CHANGE, allowOrientationChange);
		// The orientation enum supplies its own JSON form through its toJson.
		jsonObj.put(JSON_FORCE_ORIENTATION , forceOrientation.toJson());
		
		return jsonObj.toString();
	}

}
