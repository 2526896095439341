/*
 * Adds a calendar event described by JSON in the launching intent and closes the ad activity when
 * the user returns. It broadcasts a leave-application event only when the event is scheduled.
 */
package com.alviro.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import org.json.JSONException;

public class AdActivityCreateCalendarEvent implements AdActivity.Command {
	
	static final String INTENT_EXTRA_CALENDAR_EVENT_JSON = "CalendarEventJSON";
	
	private AdActivity activity;
	boolean initialized;
	
	@Override
	public boolean initialize(
			final AdActivity activity, FrameLayout layout, Intent intent, int communicationToken) {
		this.activity = activity;
		String calendarEventJSON = intent.getStringExtra(INTENT_EXTRA_CALENDAR_EVENT_JSON);
		MraidCalendarEvent calendarEvent = null;
		try {
			// A parse failure is logged and leaves calendarEvent null, so initialize returns false
			// and AdActivity finishes.
			calendarEvent = MraidCalendarEvent.createFromJson(calendarEventJSON);
		} catch (JSONException e) {
			if (Logger.isLoggable(6)) {
				Logger.e(this, "Invalid calendar event json.", e);
			}
		}
		boolean success = calendarEvent != null;
		if (success) {
			success = MraidCalendarEventScheduler.scheduleEvent(calendarEvent, activity);
		}
		if (success) {
			activity.notifyReceiver(communicationToken, AdActivity.ACTION_LEAVE_APPLICATION);
		}
		return success;
	}

	@Override
	public void onResume() {
		// The first resume follows creation; the next one means the user has come back, so the
		// activity closes.
		if (!initialized) {
			initialized = true;
		} else {
			activity.finish();
		}
	}

	@Override
	public void onPause() {
		// noop
	}

	@Override
	public void onBackPressed() {
		// noop
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// noop
	}
	
}
