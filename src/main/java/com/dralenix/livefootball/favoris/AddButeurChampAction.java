/*
 * Adds the championship of a scorer row as a favourite, with type code 1102 and a label built from
 * the country name and the championship label. It then reloads the favourites list, updates the
 * cache under "cid", and marks the scorer, the view and the list adapter.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.adapter.ListeClassementAdapter;
import com.dralenix.livefootball.entities.Buteur;
import com.dralenix.livefootball.services.CacheServices;

public class AddButeurChampAction extends ActionFavoris<Buteur> {
	private ListeClassementAdapter adapter;
	private String nomPays;

	public AddButeurChampAction(String nomPays, ListeClassementAdapter adapter) {
		super("cid", "sc", true);
		this.nomPays = nomPays;
		this.adapter = adapter;
	}

	/**
	 * The label keeps only the part of the championship label before its first "-": with country
	 * "X" and championship "A - B", the stored label is "X - A ".
	 */
	@Override
	public void callActionRunnable(Activity a, Buteur buteur, int id_Sport, View view) {
	  
	  ((LiveFootball) a.getApplication()).getDataFavoritesHelper()
      .addFavoris(Long.toString(buteur.getIdChampionnat()), Integer.toString(1102), 0, nomPays + " - "
          + buteur.getLibelleChampionnat().split("-")[0], id_Sport);
		refreshFavorisList(a,id_Sport);
		CacheServices.majFavoris((LiveFootball) a.getApplication(),id_Sport, buteur.getIdChampionnat(), "cid", true);
		notify(buteur, view);
	}

	@Override
	public void notify(Buteur buteur, View v) {
		// highlight is true here, so the scorer's championship flag, the button's selected state
		// and the refreshed list all show the favourite.
		buteur.setFavoritesChampionnat(highlight);
		v.setSelected(highlight);
		v.setEnabled(true);
		v.invalidate();
		adapter.notifyData();
	}

}
