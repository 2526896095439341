/*
 * Base for expandable match-calendar adapters: a subclass must implement replacing one group's
 * matches, and getChild returns null unless overridden.
 */
package com.dralenix.livefootball.adapter;

import com.dralenix.livefootball.entities.Match;

import java.util.List;

abstract public class ListeCalendrierAdapter extends MyExpandableListAdapter<Match> {
	abstract public void replaceChildrenForGroup(int groupPosition, List<Match> newChildren);
	
	
	@Override
	public Match getChild(int groupPosition, int childPosition) {
		return null;
	}
	
}
