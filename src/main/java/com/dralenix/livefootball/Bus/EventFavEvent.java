/*
 * Carries a list of event ids with an ADD or REMOVE type, and passes the class name to Tracker.log
 * on construction.
 */
package com.dralenix.livefootball.Bus;

import com.dralenix.livefootball.Utils.Tracker;

import java.util.Collections;
import java.util.List;

public class EventFavEvent {

    public enum Type { ADD, REMOVE }

    private final List<Integer> eventIdList;
    private final Type           type;

    public EventFavEvent(final List<Integer> eventIdList, final Type type) {
        Tracker.log("EventFavEvent");
        // The caller's list reference is kept as is, so edits to it later are visible here.
        this.eventIdList = eventIdList;
        this.type        = type;
    }

    public EventFavEvent(final int eventId, final Type type) {
        Tracker.log("EventFavEvent");
        // One id becomes an immutable singleton list, matching the list constructor's field.
        this.eventIdList = Collections.singletonList(eventId);
        this.type        = type;
    }
}
