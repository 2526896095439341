/*
 * Adds a single match as a favourite from the favourites screen, passing the match id, its start
 * time in milliseconds and both team names. It updates the cache under "mid" without reloading the
 * favourites list. notify then marks the match and tells the adapter which row changed.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.adapter.ListMatchFavorisAdapter;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.services.CacheServices;

public class AddFavorisMatchAction extends ActionFavoris<Match> {
	private ListMatchFavorisAdapter adapter;
	private int groupId, childId;

	public AddFavorisMatchAction(ListMatchFavorisAdapter adapter, int groupId, int childId) {
		super("mid", "sm", true);
		this.adapter = adapter;
		this.groupId = groupId;
		this.childId = childId;
	}

	@Override
	public void callActionRunnable(Activity activity, Match match, int idSport, View view) {
		
	  ((LiveFootball) activity.getApplication()).getDataFavoritesHelper().addMatchFavoris(
			Long.toString(match.getId()), match.getDebut().getTime(), match.getEquipe1().getNom(),
			match.getEquipe2().getNom(), idSport);
		CacheServices.majFavoris((LiveFootball) activity.getApplication(),idSport, match.getId(), "mid", true);
		notify(match, view);

	}

	@Override
	public void notify(Match match, View v) {
		v.setSelected(highlight);
		match.setFavorites(highlight);
		v.invalidate();
		v.setEnabled(true);
		// Sends the "mid" type together with the group and child positions stored at construction.
		adapter.notifyData(type, groupId, childId, highlight);
	}

}
