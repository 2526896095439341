/*
 * Carries a list of competition ids together with whether they are being added or removed, and
 * passes the class name to Tracker.log each time one is built.
 */
package com.dralenix.livefootball.Bus;

import com.dralenix.livefootball.Utils.Tracker;

import java.util.Collections;
import java.util.List;

public class CompetitionFavEvent {

    public enum Type { ADD, REMOVE }

    private final List<Integer> competitionCommonIdList;
    private final Type type;

    public CompetitionFavEvent(final List<Integer> competitionCommonIdList, final Type type) {
        Tracker.log("CompetitionFavEvent");
        // The caller's list is stored as given, not copied, so later changes to that list show
        // through this object.
        this.competitionCommonIdList = competitionCommonIdList;
        this.type                    = type;
    }

    public CompetitionFavEvent(final int competitionCommonId, final Type type) {
        Tracker.log("CompetitionFavEvent");
        // A single id is wrapped in an immutable one-element list, so both constructors leave the
        // field as a list.
        this.competitionCommonIdList = Collections.singletonList(competitionCommonId);
        this.type                    = type;
    }

}
