/*
 * Callbacks from the event list adapters: an event was clicked, or the list needs reloading.
 */
package com.dralenix.livefootball.prono.eventList;

import com.dralenix.livefootball.structure.entity.Event;

public interface PronoEventListListener {

    void onEventClicked(Event event);
    void onNeedToRefresh();

}
