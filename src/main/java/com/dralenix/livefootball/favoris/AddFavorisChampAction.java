/*
 * Adds a match's championship as a favourite from the favourites screen, with a label of the
 * country plus the full championship label. It does not reload the favourites list. It updates the
 * cache under "cid" and tells the adapter which row changed.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.adapter.ListMatchFavorisAdapter;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.services.CacheServices;

public class AddFavorisChampAction extends ActionFavoris<Match> {
	private ListMatchFavorisAdapter adapter;
	private int groupId, childId;

	public AddFavorisChampAction(ListMatchFavorisAdapter adapter, int groupId, int childId) {
		super("cid", "sc", true);
		this.adapter = adapter;
		this.groupId = groupId;
		this.childId = childId;
	}

	@Override
	public void callActionRunnable(Activity activity, Match match, int idSport, View view) {
	  
	  ((LiveFootball) activity.getApplication()).getDataFavoritesHelper()
      .addFavoris(Long.toString(match.getIdCoteChampionnat()), Integer.toString(1102), 0, match.getLibellePays() + " - "
          + match.getLibelleChampionnat(), idSport);
		// Unlike the other championship actions, this one calls no refreshFavorisList, so the
		// favourites list is reloaded only when something else triggers it.
		CacheServices.majFavoris((LiveFootball) activity.getApplication(),idSport, match.getIdCoteChampionnat(), "cid",
				true);
		notify(match, view);
	}

	@Override
	public void notify(Match match, View v) {
		v.setSelected(highlight);
		match.setFavoritesChampionnat(highlight);
		v.invalidate();
		v.setEnabled(true);
		// Passes "cid" and the group and child positions fixed at construction, so the adapter
		// updates that one entry.
		adapter.notifyData(type, groupId, childId, highlight);
	}

}
