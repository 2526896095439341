/*
 * Adds the championship of a calendar match as a favourite, keyed by the match's championship cote
 * id, with type code 1102 and a country-plus-championship label. It then reloads the favourites
 * list, updates the cache under "cid", and marks the match, the view and the adapter.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.adapter.ListeClassementAdapter;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.services.CacheServices;

public class AddCalendrierChampAction extends ActionFavoris<Match> {
	private ListeClassementAdapter adapter;
	private String nomPays;

	public AddCalendrierChampAction(String nomPays, ListeClassementAdapter adapter) {
		super("cid", "sc", true);
		this.nomPays = nomPays;
		this.adapter = adapter;
	}

	/**
	 * Only the text before the first "-" of the championship label is kept: country "X" and label
	 * "A - B" give "X - A ".
	 */
	@Override
	public void callActionRunnable(Activity a, Match match, int id_Sport, View view) {
	  
	  ((LiveFootball) a.getApplication()).getDataFavoritesHelper()
    .addFavoris(Long.toString(match.getIdCoteChampionnat()), Integer.toString(1102), 0, nomPays + " - "
    	      + match.getLibelleChampionnat().split("-")[0], id_Sport);
		refreshFavorisList(a,id_Sport);
		CacheServices.majFavoris((LiveFootball) a.getApplication(),id_Sport, match.getIdCoteChampionnat(), "cid", true);
		notify(match, view);
	}

	@Override
	public void notify(Match match, View v) {
		// Sets the championship flag of the match, not its own favourite flag.
		match.setFavoritesChampionnat(highlight);
		v.setSelected(highlight);
		v.setEnabled(true);
		v.invalidate();
		adapter.notifyData();
	}

}
