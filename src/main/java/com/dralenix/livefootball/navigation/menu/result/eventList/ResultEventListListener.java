/*
 * Callbacks from a result event list to its host: an event was chosen, a favourite was removed,
 * more of a competition was requested, or there are no events.
 */
package com.dralenix.livefootball.Navigation.Menu.Result.eventList;

import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Event;

interface ResultEventListListener {
    void onEventSelected(Event mEvent);

    void onRemoveFav();

    void onCompetitionMore(CompetitionDetail competition);

    void onNoEvent();
}
