package com.dralenix.livefootball.event;

import com.dralenix.livefootball.entity.AllFootballEventSoccer;

/**
 * This interface is used for fragment that need to be updated for an event
 * change
 * 
 * 
 */
public interface EventUpdateListener {
	
	/**
	 * Event has been changed, need to update fragment with new event
	 * 
	 * @param pEvent
	 *            Current event to get detail from
	 * @param pIfResfresh
	 *            Defines if data need to be refresh
	 */
	public void update(final AllFootballEventSoccer pEvent, final boolean pIfResfresh);
}
