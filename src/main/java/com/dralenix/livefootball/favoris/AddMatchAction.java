/*
 * Adds a single match as a favourite, storing its id, start time in milliseconds and team names.
 * It updates the cache under "mid" and reloads the favourites list. notify then marks only the
 * match and its view, since this action has no adapter.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.services.CacheServices;

public class AddMatchAction extends ActionFavoris<Match> {

	public AddMatchAction() {
		super("mid", "sm", true);
	}

	@Override
	public void callActionRunnable(Activity a, Match match, int id_Sport, View view) {
	  ((LiveFootball) a.getApplication()).getDataFavoritesHelper().addMatchFavoris(
			Long.toString(match.getId()), match.getDebut().getTime(), match.getEquipe1().getNom(),
			match.getEquipe2().getNom(),id_Sport);
		// The cache is updated before the favourites list is reloaded.
		CacheServices.majFavoris((LiveFootball) a.getApplication(),id_Sport, match.getId(), "mid", true);
		refreshFavorisList(a,id_Sport);
		notify(match, view);
	}

	@Override
	public void notify(Match match, View v) {
		v.setSelected(highlight);
		match.setFavorites(highlight);
		v.invalidate();
		v.setEnabled(true);
	}

}
