/*
 * Removes a championship (Categorie) from the favourites, keyed by its getIdCote value. After the
 * delete, the list refresh and the cache update, notify spreads the inherited highlight value to
 * every match in the optional match list, the clicked view and the category. No adapter is held,
 * so the caller must redraw any list itself.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.entities.Categorie;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.services.CacheServices;

import java.util.List;

public class RemoveChampAction extends ActionFavoris<Categorie>{
	
	/**
	 * Matches shown under this championship, or null. A null list skips the match marking but
	 * still updates the view and the category.
	 */
	private List<Match> listeMatchs;
	
	
	public RemoveChampAction(List<Match> listeMatchs) {
		super(Constants.Notification.TYPE_ACTION_CHAMP, Constants.Notification.TYPE_ACTION_UNSUBSCRIBE_CHAMP, false);
		this.listeMatchs = listeMatchs;
	}

	public void callActionRunnable(Activity activity, Categorie categorie, int idSport, View v){
		((LiveFootball) activity.getApplication()).getDataFavoritesHelper().deleteFavoris(Long.parseLong(Long.toString(categorie.getIdCote())));
		refreshFavorisList(activity, idSport);
		// Unlike the other championship removals, the last cache argument is the inherited
		// highlight value, not a literal false.
		CacheServices.majFavoris(((LiveFootball) activity.getApplication()), idSport, categorie.getIdCote(), Constants.Notification.TYPE_ACTION_CHAMP, highlight);
		notify(categorie, v);
	}

	public void notify(Categorie categorie, View v){
		if(listeMatchs != null) {
			//we mark all matches from tris Championnat or tri Equipe
			for(Match match : listeMatchs) {
               match.setFavoritesChampionnat(highlight);
			}
		}
		v.setSelected(highlight);
		categorie.setFavorites(highlight);
		//We force view to call onDraw method.
		v.invalidate();
		v.setEnabled(true);
	}
	

}
