/*
 * Carries a day-tab index, read back through getTabDay.
 */
package com.dralenix.livefootball.Bus;

import com.dralenix.livefootball.Utils.Tracker;

public class MatchListEvent {

    private int tabDay;

    /**
     * This form leaves tabDay at its default of 0.
     */
    public MatchListEvent() {
        Tracker.log("MatchListEvent");
    }

    public int getTabDay() {
        return tabDay;
    }

    public MatchListEvent(final int tabDay) {
        Tracker.log("MatchListEvent");
        this.tabDay = tabDay;
    }

}
