/*
 * Adds a team as a favourite with its cote id, type code 1100 and its name, then marks the team
 * and the view inline; it has no adapter to refresh. Here the cache is updated before the
 * favourites list is reloaded.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.services.CacheServices;

public class AddEquipeAction extends ActionFavoris<Equipe> {
	public AddEquipeAction() {
		super("eid", "se", true);
	}

	@Override
	public void callActionRunnable(Activity a, Equipe equipe, int id_Sport, View view) {
	  
	  ((LiveFootball) a.getApplication()).getDataFavoritesHelper()
      .addFavoris(Long.toString(equipe.getIdCotes()), Integer.toString(1100), 0,
          equipe.getNom(), id_Sport);
		CacheServices.majFavoris((LiveFootball) a.getApplication(),id_Sport, equipe.getIdCotes(), true);
		refreshFavorisList(a,id_Sport);
		equipe.setFavorites(highlight);
		view.setSelected(highlight);
		view.setEnabled(true);
		view.invalidate();
	}

	/**
	 * Empty, because callActionRunnable marks the team and the view itself; calling notify alone
	 * changes nothing.
	 */
	@Override
	public void notify(Equipe equipe, View v) {
	}

}
