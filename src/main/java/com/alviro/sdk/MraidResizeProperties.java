/*
 * Holds a resize request: size and offset in density-independent pixels, where the close control
 * sits and whether the resized view may extend off screen. createFromJson requires the four
 * numeric keys and defaults the other two, set copies another instance into this one field by
 * field, and toJson writes all six keys under the same names so a parsed object round-trips.
 */
package com.alviro.sdk;

import org.json.JSONException;
import org.json.JSONObject;

class MraidResizeProperties {
    private static final String JSON_WIDTH = "width";
    private static final String JSON_HEIGHT = "height";
    private static final String JSON_OFFSET_X = "offsetX";
    private static final String JSON_OFFSET_Y = "offsetY";
    private static final String JSON_CUSTOM_CLOSE_POSITION = "customClosePosition";
    private static final String JSON_ALLOW_OFFSCREEN = "allowOffscreen";
    
    /**
     * Values are kept as given in the JSON; nothing here checks ranges, so zero or negative sizes
     * pass through.
     */
    private int widthDp;
    private int heightDp; 
    private int offsetXDp; 
    private int offsetYDp;
    private MraidClosePosition customClosePosition;
    private boolean allowOffscreen;

    
    public static MraidResizeProperties createFromJson(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        
        // getInt throws JSONException for a missing or non-numeric value, so width, height,
        // offsetX and offsetY are all required; a numeric string such as "320" is accepted and a
        // fraction such as 50.7 is truncated to 50.
        int widthDp = jsonObj.getInt(JSON_WIDTH);
        int heightDp = jsonObj.getInt(JSON_HEIGHT);
        int offsetXDp = jsonObj.getInt(JSON_OFFSET_X);
        int offsetYDp = jsonObj.getInt(JSON_OFFSET_Y);

        // Missing optional keys default to TOP_RIGHT and to allowing offscreen; for example
        // {"width":320,"height":50,"offsetX":0,"offsetY":0} yields a top-right close position with
        // offscreen allowed.
        String customClosePositionString = jsonObj.optString(JSON_CUSTOM_CLOSE_POSITION, 
                MraidClosePosition.TOP_RIGHT.getMraidName());
        MraidClosePosition customClosePosition = 
                MraidClosePosition.createFromJson(customClosePositionString);
        
        boolean allowOffscreen = jsonObj.optBoolean(JSON_ALLOW_OFFSCREEN, true);

        return new MraidResizeProperties(
        		widthDp, heightDp, 
                offsetXDp, offsetYDp, 
                customClosePosition, allowOffscreen);
    }
    
    public MraidResizeProperties(int widthDp, int heightDp, 
            int offsetXDp, int offsetYDp, 
            MraidClosePosition customClosePosition, boolean allowOffscreen) {
    	this.widthDp = widthDp;
    	this.heightDp = heightDp;
    	this.offsetXDp = offsetXDp;
    	this.offsetYDp = offsetYDp;
    	this.customClosePosition = customClosePosition;
    	this.allowOffscreen = allowOffscreen;
    }

    public int getWidthDp() {
    	return widthDp;
    }
    
    public int getHeightDp() {
    	return heightDp;
    }

    public int getOffsetXDp() {
    	return offsetXDp;
    }

    public int getOffsetYDp() {
    	return offsetYDp;
    }
    
    public MraidClosePosition getCustomClosePosition() {
    	return customClosePosition;
    }
    
    public boolean isAllowOffscreen() {
    	return allowOffscreen;
    }

    /**
     * Field-by-field copy keeps this instance's identity for whoever holds it.
     */
    public void set(MraidResizeProperties resizeProperties) {
    	widthDp = resizeProperties.getWidthDp();
    	heightDp = resizeProperties.getHeightDp();
    	offsetXDp = resizeProperties.getOffsetXDp();
    	offsetYDp = resizeProperties.getOffsetYDp();
    	customClosePosition = resizeProperties.getCustomClosePosition();
    	allowOffscreen = resizeProperties.isAllowOffscreen();
	}

	public String toJson() throws JSONException {
		JSONObject jsonObj = new JSONObject();
		
	    jsonObj.put(JSON_WIDTH, widthDp);
	    jsonObj.put(JSON_HEIGHT, heightDp);
	    jsonObj.put(JSON_OFFSET_X, offsetXDp);
	    jsonObj.put(JSON_OFFSET_Y, offsetYDp);
	    // Written as the MRAID name string, the same form createFromJson reads back.
	    jsonObj.put(JSON_CUSTOM_CLOSE_POSITION, customClosePosition.getMraidName());
	    jsonObj.put(JSON_ALLOW_OFFSCREEN, allowOffscreen);
		
		return jsonObj.toString();
	}

}
