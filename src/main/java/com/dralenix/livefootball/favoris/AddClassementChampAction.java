/*
 * Adds the championship of a standings row as a favourite, using the team's championship cote id
 * and type code 1102. The stored label is built from the country name and, for some country ids,
 * the championship name. The method then reloads favourites, updates the cache under "cid", and
 * marks the team, the view and the adapter.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.adapter.ListeClassementAdapter;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.services.CacheServices;

public class AddClassementChampAction extends ActionFavoris<Equipe> {
	private ListeClassementAdapter adapter;
	private String nomPays;
	private long idPays;

	public AddClassementChampAction(long idPays, String nomPays, ListeClassementAdapter adapter) {
		super("cid", "sc", true);
		this.nomPays = nomPays;
		this.idPays = idPays;
		this.adapter = adapter;
	}

	@Override
	public void callActionRunnable(Activity a, Equipe equipe, int id_Sport, View view) {

		// Keeps the text before the first "-" of the country name, or the whole name if it has no
		// "-".
		String libelle = nomPays.split("-")[0];

		// Below 1000000 the first part of the championship label is appended: country "X" and
		// championship "A - B" give "X - A "; at or above that id the label is the country part
		// alone.
		if (idPays < 1000000L) {
			libelle += " - " + equipe.getLibelleChampionnat().split("-")[0];
		}
		
		((LiveFootball) a.getApplication()).getDataFavoritesHelper()
      .addFavoris(Long.toString(equipe.getIdCoteChampionnat()), Integer.toString(1102), 0,
          libelle, id_Sport);
		refreshFavorisList(a,id_Sport);
		CacheServices.majFavoris((LiveFootball) a.getApplication(),id_Sport, equipe.getIdCoteChampionnat(), "cid", true);
		notify(equipe, view);
	}

	@Override
	public void notify(Equipe equipe, View v) {
		equipe.setFavoritesChampionnat(highlight);
		v.setSelected(highlight);
		v.setEnabled(true);
		v.invalidate();
		adapter.notifyData();
	}

}
