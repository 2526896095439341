/*
 * Signals a change to favourite teams, optionally flagged as an update.
 */
package com.dralenix.livefootball.Bus;

import com.dralenix.livefootball.Utils.Tracker;

public class FavTeamNotification {

    private boolean isUpdate;

    /**
     * With no argument, isUpdate stays at its default false.
     */
    public FavTeamNotification() {
        Tracker.log("FavTeamNotification");
    }

    public FavTeamNotification(final boolean isUpdate) {
        Tracker.log("FavTeamNotification");
        this.isUpdate = isUpdate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

}
