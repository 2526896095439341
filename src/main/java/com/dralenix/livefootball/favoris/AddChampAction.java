/*
 * Adds a championship category as a favourite, using its cote id, type code 1102 and its own label
 * as given. It reloads the favourites list and updates the cache under "cid". notify then marks
 * the championship, its view and each match in the list supplied at construction.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.services.CacheServices;

import java.util.List;

public class AddChampAction extends ActionFavoris<Categorie> {
	private List<Match> listeMatchs;

	public AddChampAction(List<Match> listeMatchs) {
		super("cid", "sc", true);
		this.listeMatchs = listeMatchs;
	}

	@Override
	public void callActionRunnable(Activity a, Categorie champ, int id_Sport, View view) {
	  
	  ((LiveFootball) a.getApplication()).getDataFavoritesHelper()
      .addFavoris(Long.toString(champ.getIdCote()), Integer.toString(1102), 0, champ.getLibelle(), id_Sport);
		refreshFavorisList(a,id_Sport);
		// Passes highlight, which the constructor fixes to true, so this is the same value as the
		// literal true used by the other add actions.
		CacheServices.majFavoris((LiveFootball) a.getApplication(),id_Sport, champ.getIdCote(), "cid",
				highlight);
		notify(champ, view);
	}

	@Override
	public void notify(Categorie champ, View v) {
		// With a null list only the view and the championship are marked.
		if (listeMatchs != null) {
			for (Match match : listeMatchs) {
				match.setFavoritesChampionnat(highlight);
			}
		}
		v.setSelected(highlight);
		champ.setFavorites(highlight);
		v.invalidate();
		v.setEnabled(true);
	}

}
