/*
 * Batches observer notifications. Outside a batch, every setChanged call notifies at once. Between
 * updateBegin and updateEnd, changes are only flagged, and one notification goes out when the
 * outermost updateEnd closes the batch.
 */
package com.dralenix.livefootball.structure.utils;

import java.util.Observable;

public class SimpleObservable extends Observable {

    private int updateCounter = 0;

    public SimpleObservable() {
        super();
    }

    public void updateBegin() {
        updateCounter++;
    }

    public void updateEnd() {
        updateCounter--;

        // The count is reset to zero so that an extra, unmatched updateEnd cannot leave it
        // negative. A negative count would make the next updateBegin stay at zero instead of
        // opening a batch.
        if (updateCounter <= 0) {
            notifyObservers();
            updateCounter = 0;
        }
    }

    private boolean isInUpdate() {
        return updateCounter > 0;
    }

    @Override
    protected void setChanged() {
        super.setChanged();
        if (!isInUpdate()) {
            notifyObservers();
        }
    }
}
