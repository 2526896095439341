/*
 * Removes the championship of a calendar match from the favourites. The favourite is keyed by the
 * match's championship id (getIdCoteChampionnat). The steps are the same as for scorers: delete,
 * refresh the list, update the cache with the championship type and false, then notify. notify
 * marks the match and the view with the inherited highlight value and redraws the ranking adapter.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.adapter.ListeClassementAdapter;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.services.CacheServices;

public class RemoveCalendrierChampAction extends ActionFavoris<Match>{
	
	/**
	 * Must be non-null, because notify calls notifyData on it without a check.
	 */
	private ListeClassementAdapter adapter;
	
	public RemoveCalendrierChampAction(ListeClassementAdapter adapter) {
		super(Constants.Notification.TYPE_ACTION_CHAMP, Constants.Notification.TYPE_ACTION_UNSUBSCRIBE_CHAMP, false);
		this.adapter = adapter;
	}

	public void callActionRunnable(Activity activity, Match match, int idSport, View v) {
		((LiveFootball) activity.getApplication()).getDataFavoritesHelper().deleteFavoris(match.getIdCoteChampionnat());
		refreshFavorisList(activity, idSport);
		CacheServices.majFavoris(((LiveFootball) activity.getApplication()), idSport, match.getIdCoteChampionnat(), Constants.Notification.TYPE_ACTION_CHAMP, false);
		notify(match, v);
	}
	
	public void notify(Match match, View v){
		match.setFavoritesChampionnat(highlight);
		v.setSelected(highlight);
		// Re-enabling the view makes it clickable again, whatever state it had before the action
		// ran.
		v.setEnabled(true);
		v.invalidate();
		adapter.notifyData();
	}

}
