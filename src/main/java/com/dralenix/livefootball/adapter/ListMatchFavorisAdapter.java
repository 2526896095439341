/*
 * Callback that passes a data string to a group and child position, with a guest-team flag.
 */
package com.dralenix.livefootball.adapter;

public interface ListMatchFavorisAdapter {
	void notifyData(String data, int positionGroup, int childPosition, boolean guestTeam);
}
