/*
 * Parses a JSON repeat rule into a frequency and an optional expiry date. Only the frequency and
 * expires keys are accepted; any of the day, week or month arrays makes parsing fail, so finer
 * patterns are rejected rather than simplified. An empty string yields null instead of a rule, and
 * the scheduler reads the result through the two getters.
 */
package com.alviro.sdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MraidCalendarRepeatRule {
    private static final String JSON_FREQUENCY = "frequency";
    private static final String JSON_EXPIRES = "expires";
    private static final String JSON_DAYS_IN_WEEK = "daysInWeek";
    private static final String JSON_DAYS_IN_MONTH = "daysInMonth";
    private static final String JSON_DAYS_IN_YEAR = "daysInYear";
    private static final String JSON_WEEKS_IN_MONTH = "weeksInMonth";
    private static final String JSON_MONTH_IN_YEAR = "monthsInYear";
    
    /**
     * Parses minute-precision timestamps followed by a numeric zone offset such as +0200; the one
     * instance is shared by every call of createFromJSON.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.US);
    
    private MraidFrequency frequency;
    private Date expires;

    
    public static MraidCalendarRepeatRule createFromJSON(String json) throws JSONException {
    	MraidCalendarRepeatRule rule;
    	// Only the exact empty string maps to null; any other text goes to the JSONObject
    	// constructor, which throws on malformed JSON.
    	if ("".equals(json)) {
    		rule = null;
    	} else {
    		JSONObject jsonObj = new JSONObject(json);
        
	    	// getString throws JSONException when frequency is missing, so a rule without it fails
	    	// as a whole.
	    	String freq_string = jsonObj.getString(JSON_FREQUENCY);
	        MraidFrequency frequency = MraidFrequency.createFromJson(freq_string);
	        
	        JSONArray daysInWeekJSONArray = jsonObj.optJSONArray(JSON_DAYS_IN_WEEK);
	        JSONArray daysInMonthJSONArray = jsonObj.optJSONArray(JSON_DAYS_IN_MONTH);
	        JSONArray daysInYearJSONArray = jsonObj.optJSONArray(JSON_DAYS_IN_YEAR);
	        JSONArray weeksInMonthJSONArray = jsonObj.optJSONArray(JSON_WEEKS_IN_MONTH);
	        JSONArray monthsInYearJSONArray = jsonObj.optJSONArray(JSON_MONTH_IN_YEAR);
	        
	        Date expires = null;
	        
	        // The presence of any one of these arrays, even an empty one, rejects the whole rule.
	        if (daysInWeekJSONArray != null || daysInMonthJSONArray != null
	                || daysInYearJSONArray != null || weeksInMonthJSONArray != null
	                || monthsInYearJSONArray != null) {
	            throw new JSONException("Parse exception: unsupported RepeatRule format.");
	        }
	        
	        try {
	            // A missing expires becomes "", which fails to parse like a malformed value; the
	            // ParseException is swallowed and expires stays null, so the scheduler adds no
	            // UNTIL bound.
	            expires = SIMPLE_DATE_FORMAT.parse(jsonObj.optString(JSON_EXPIRES, ""));
	        } catch (ParseException e) {}
	        
	        rule = new MraidCalendarRepeatRule(frequency, expires);
    	}
        return rule;
    }
    
    public MraidCalendarRepeatRule(MraidFrequency frequency, Date expires) {
        this.frequency = frequency;
        this.expires = expires;
    }
    
    public MraidFrequency getFrequency() {
    	return frequency;
    }

    public Date getExpires() {
    	return expires;
    }

}
