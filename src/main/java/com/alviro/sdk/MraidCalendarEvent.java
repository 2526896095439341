/*
 * Builds a calendar event from a JSON string and exposes its fields through getters.
 * createFromJson reads each known key and applies defaults for the optional ones. It converts the
 * id to a Long and the dates to Date, reporting every conversion failure as a JSONException so
 * callers catch one exception type.
 */
package com.alviro.sdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class MraidCalendarEvent {

    /**
     * Dates must match this pattern: the date, a literal T, then hours and minutes with no seconds
     * field, then a zone offset such as +0200. Every createFromJson call shares this one instance.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT;
    static {
        SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.US);
    }

    private Long id;
    private String description;
    private String location;
    private String summary;
    private Date start;
    private Date end;
    private String status;
    private String transparency;
    private MraidCalendarRepeatRule calendarRepeatRule;
    private String reminder;

    private static final String JSON_ID =
        "id";
    private static final String JSON_DESCRIPTION =
        "description";
    private static final String JSON_LOCATION =
        "location";
    private static final String JSON_SUMMARY =
        "summary";
    private static final String JSON_START =
        "start";
    private static final String JSON_END =
        "end";
    private static final String JSON_STATUS =
        "status";
    private static final String JSON_TRANSPARENCY =
        "freebusy";
    private static final String JSON_CALENDAR_REPEAT_RULE =
        "recurrence";
    private static final String JSON_REMINDER =
        "reminder";

    public static MraidCalendarEvent createFromJson(String jsonString)
        throws JSONException
    {
        JSONObject jsonObject = new JSONObject(jsonString);

        // id is optional and read as text. A missing key gives null; text that is not a whole
        // number, such as "12a", is rethrown as a JSONException.
        String idString = jsonObject.optString(JSON_ID, null);
        Long id = null;
        if (idString != null) {
            try {
                id = Long.valueOf(idString);
            } catch (NumberFormatException e) {
                throw new JSONException(
                    "Failed to parse calendarEvent.id. " + e.getMessage());
            }
        }

        // description and start are required: getString throws JSONException when either key is
        // absent.
        String description = jsonObject.getString(JSON_DESCRIPTION);

        // location, summary, status, freebusy and reminder fall back to the empty string when
        // missing.
        String location = jsonObject.optString(JSON_LOCATION, "");

        String summary = jsonObject.optString(JSON_SUMMARY, "");

        Date start = null;
        try {
            start = SIMPLE_DATE_FORMAT.parse(jsonObject.getString(JSON_START));
        } catch (ParseException e) {
            throw new JSONException(
                "Failed to parse calendarEvent.start. " + e.getMessage());
        }

        Date end = null;
        try {
            // end is optional and stays null when missing. A present but malformed value fails
            // just as start does.
            String endDateString = jsonObject.optString(JSON_END, null);
            if (endDateString != null) {
                end = SIMPLE_DATE_FORMAT.parse(endDateString);
            }
        } catch (ParseException e) {
            throw new JSONException(
                "Failed to parse calendarEvent.end: " + e.getMessage());
        }

        String status = jsonObject.optString(JSON_STATUS, "");

        String transparency = jsonObject.optString(JSON_TRANSPARENCY, "");

        // The recurrence text, or an empty string when the key is missing, is handed to
        // MraidCalendarRepeatRule.createFromJSON.
        MraidCalendarRepeatRule calendarRepeatRule =
            MraidCalendarRepeatRule.createFromJSON(
                jsonObject.optString(JSON_CALENDAR_REPEAT_RULE, ""));

        String reminder = jsonObject.optString(JSON_REMINDER, "");

        return new MraidCalendarEvent(id, description, location, summary,
                start, end, status, transparency, calendarRepeatRule, reminder);
    }

    public MraidCalendarEvent(Long id, String description, String location,
                              String summary, Date start, Date end,
                              String status, String transparency,
                              MraidCalendarRepeatRule calendarRepeatRule,
                              String reminder) {
        this.id = id;
        this.description = description;
        this.location = location;
        this.summary = summary;
        this.start = start;
        this.end = end;
        this.status = status;
        this.transparency = transparency;
        this.calendarRepeatRule = calendarRepeatRule;
        this.reminder = reminder;
    }

    public Long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public String getSummary() {
        return summary;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public String getStatus() {
        return status;
    }

    public String getTransparency() {
        return transparency;
    }

    public MraidCalendarRepeatRule getCalendarRepeatRule() {
        return calendarRepeatRule;
    }

    public String getReminder() {
        return reminder;
    }

}
