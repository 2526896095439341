/*
 * Carries a list of team ids with an ADD or REMOVE type, and passes the class name to Tracker.log
 * when built.
 */
package com.dralenix.livefootball.Bus;

import com.dralenix.livefootball.Utils.Tracker;

import java.util.Collections;
import java.util.List;

public class TeamFavEvent {

    public enum Type {ADD, REMOVE}

    private final List<Integer> teamIdList;
    private final Type type;

    public TeamFavEvent(final int teamId, final Type type) {
        Tracker.log("TeamFavEvent");
        // A single id is wrapped in an immutable one-element list.
        this.teamIdList = Collections.singletonList(teamId);
        this.type = type;
    }

    public TeamFavEvent(final List<Integer> teamIdList, final Type type) {
        Tracker.log("TeamFavEvent");
        // The caller's list is kept by reference, not copied.
        this.teamIdList = teamIdList;
        this.type = type;
    }

}
