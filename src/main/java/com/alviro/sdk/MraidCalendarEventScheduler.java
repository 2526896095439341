/*
 * Builds a calendar edit intent from an event and hands it to whichever activity handles the
 * calendar item type, so the user confirms the event in that app. isSupported checks that some
 * activity resolves the same action and type; scheduleEvent sets extras only for fields that are
 * present, derives a recurrence string from the repeat rule, and reports whether an activity was
 * started. The helpers are static and keep no state.
 */
package com.alviro.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

class MraidCalendarEventScheduler {
	private static final String ID = "id";
	private static final String DESCRIPTION = "description";
	private static final String EVENT_LOCATION = "eventLocation";
	
	private static final String BEGIN_TIME = "beginTime";
	private static final String END_TIME = "endTime";
	private static final String RRULE = "rrule";
	
	/**
	 * Returns true when at least one installed activity resolves an edit intent of the event item
	 * type, the same action and type scheduleEvent launches.
	 */
	public static boolean isSupported(Context context) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        return deviceCanHandleIntent(context, intent);
	}
	
	public static boolean scheduleEvent(MraidCalendarEvent event, Context context) {
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		
		// Each extra is only set when its field exists, so a missing start or end leaves the
		// calendar app's own defaults in place.
		if (event.getId() != null)
			intent.putExtra(ID,					event.getId());
		if (event.getStart() != null)
			intent.putExtra(BEGIN_TIME,			event.getStart().getTime());
		if (event.getEnd() != null)
			intent.putExtra(END_TIME,			event.getEnd().getTime());
		if (event.getLocation() != null)
			intent.putExtra(EVENT_LOCATION,		event.getLocation());

		if (event.getCalendarRepeatRule() != null && event.getCalendarRepeatRule().getFrequency() != null) {
			MraidFrequency frequency = event.getCalendarRepeatRule().getFrequency();
			// The rule starts as FREQ= followed by the frequency's toString text, and weekly rules
			// with a start gain a BYDAY part.
			String rrule = "FREQ=" + frequency.toString();
			if (frequency == MraidFrequency.WEEKLY && event.getStart() != null) {
				// Weekly events repeat on the weekday of their start.
				rrule += ";BYDAY=" + weekdayCode(event.getStart().getTime());
			}
			// The plain rule is stored first; when an expiry exists, the same key is overwritten
			// with the rule plus UNTIL, so only one rule reaches the intent.
			intent.putExtra(RRULE,			rrule);
			
			// The expiry bounds the recurrence through UNTIL in the rrule.
			if (event.getCalendarRepeatRule().getExpires() != null)
				intent.putExtra(RRULE,			rrule + ";UNTIL=" + formatUntil(event.getCalendarRepeatRule().getExpires().getTime()));
		}
		
		if (event.getDescription() != null)
			intent.putExtra(DESCRIPTION,		event.getDescription());
			
		// Returns false only when no activity accepts the intent; whether the user saves the event
		// afterwards is not reported.
		boolean ok = true;
		try {
			context.startActivity(intent);
		} catch(ActivityNotFoundException e) {
			if (Logger.isLoggable(android.util.Log.ERROR))
				Logger.e(MraidCalendarEventScheduler.class, "Failed to create calendar event.", e);
			ok = false;
		}
		return ok;
	}
	
	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array;
	 * for example Wednesday is 4, giving index 3 and "WE". The default time zone decides the
	 * weekday.
	 */
	private static String weekdayCode(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		return new String[] {"SU", "MO", "TU", "WE", "TH", "FR", "SA"}[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}
	
	/**
	 * Formats in UTC with a literal Z, so 0 ms becomes "19700101T000000Z"; Locale.US keeps the
	 * digits ASCII.
	 */
	private static String formatUntil(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}
	
	private static boolean deviceCanHandleIntent(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
		return (apps.size() > 0);
	}
}
