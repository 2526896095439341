package com.dralenix.livefootball.Utils;

import com.dralenix.livefootball.WebServices.Models.Event;

import org.joda.time.LocalDateTime;

public abstract class EventUtils {
	/**
	 * A null state or a running event always refreshes. Any other state not handled here never
	 * does.
	 */
	public static boolean shouldRefresh(Event event) {
		if (event.getState() == null) {
			return true;
		} else if (event.getState() == Event.State.RUNNING) {
			return true;
		} else if (event.getState() == Event.State.INCOMMING) {
    		// Refresh if the event date is unknown or the event starts within 5 minutes
        	if (event.getDate() == null) {
    			return true;
    		} else {
    			// For a 20:00 kickoff, refreshing starts at 19:55.
    			return event.getDateTime().minusMinutes(5).isBefore(LocalDateTime.now());
    		}
    	}

		return false;
	}

}
