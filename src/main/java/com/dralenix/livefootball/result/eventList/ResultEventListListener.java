/*
 * Callbacks for a chosen event, paging a competition's events, refresh requests and an empty
 * result.
 */
package com.dralenix.livefootball.result.eventList;

import com.dralenix.livefootball.structure.entity.Event;

public interface ResultEventListListener
{
	void onEventSelected(Event event);
	void onCompetitionMore(int id, int page);
	void onNeedToRefresh();
	void onNoEvent();
}
