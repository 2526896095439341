/*
 * Callback through which the tips list adapters report a tapped event.
 */
package com.dralenix.livefootball.Navigation.Menu.Prono.eventList;

import com.dralenix.livefootball.WebServices.Models.Event;

interface PronoEventListListener
{
	void onEventClicked(Event event);
}
