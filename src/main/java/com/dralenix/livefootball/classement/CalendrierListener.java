/*
 * Declares one callback that receives a view, a list group position and a selected match.
 */
package com.dralenix.livefootball.classement;

import android.view.View;

import com.dralenix.livefootball.entities.Match;

public interface CalendrierListener {
	void loadCalendar(View v,int groupPosition, Match selectedMatch);
}
