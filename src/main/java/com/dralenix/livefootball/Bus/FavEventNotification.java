/*
 * Signals a change to favourite events, with an optional flag telling whether it is an update.
 */
package com.dralenix.livefootball.Bus;

import com.dralenix.livefootball.Utils.Tracker;

public class FavEventNotification {

    private boolean isUpdate;

    /**
     * Without an argument, isUpdate keeps its default of false.
     */
    public FavEventNotification() {
        Tracker.log("FavEventNotification");
    }

    public FavEventNotification(final boolean isUpdate) {
        Tracker.log("FavEventNotification");
        this.isUpdate = isUpdate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

}
