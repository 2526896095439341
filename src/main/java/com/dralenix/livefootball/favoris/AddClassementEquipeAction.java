/*
 * Adds a team from an expandable standings list as a favourite, with its cote id, type code 1100
 * and its name. It reloads the favourites list and updates the cache through the majFavoris
 * overload that takes no key string. It then marks the team and its view and calls
 * notifyDataSetChanged on the adapter.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.services.CacheServices;

public class AddClassementEquipeAction extends ActionFavoris<Equipe> {
	private BaseExpandableListAdapter adapter;

	public AddClassementEquipeAction(BaseExpandableListAdapter adapter) {
		super("eid", "se", true);
		this.adapter = adapter;
	}

	@Override
	public void callActionRunnable(Activity a, Equipe equipe, int id_Sport, View view) {
	  
	  ((LiveFootball) a.getApplication()).getDataFavoritesHelper()
      .addFavoris(Long.toString(equipe.getIdCotes()), Integer.toString(1100), 0,
          equipe.getNom(), id_Sport);
		refreshFavorisList(a,id_Sport);
		CacheServices.majFavoris((LiveFootball) a.getApplication(),id_Sport, equipe.getIdCotes(), true);
		notify(equipe, view);
	}

	@Override
	public void notify(Equipe equipe, View v) {
		equipe.setFavorites(highlight);
		v.setSelected(highlight);
		v.setEnabled(true);
		v.invalidate();
		// A plain BaseExpandableListAdapter, so the standard notifyDataSetChanged is used rather
		// than the app adapters' notifyData.
		adapter.notifyDataSetChanged();
	}

}
