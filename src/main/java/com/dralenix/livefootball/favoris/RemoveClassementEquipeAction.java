/*
 * Removes a team itself from the favourites, keyed by getIdCotes. The cache is updated through the
 * four-argument majFavoris, with no type constant, before the favourites list is refreshed. notify
 * then marks the team and the view with the inherited highlight value. It finishes with
 * notifyDataSetChanged on a plain expandable-list adapter, so any such adapter can be passed.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.services.CacheServices;

public class RemoveClassementEquipeAction extends ActionFavoris<Equipe> {
	
	/**
	 * Must be non-null, because notify redraws it without a check.
	 */
	private BaseExpandableListAdapter adapter;

	public RemoveClassementEquipeAction(BaseExpandableListAdapter adapter){
        super(Constants.Notification.TYPE_ACTION_EQUIP, Constants.Notification.TYPE_ACTION_UNSUBSCRIBE_EQUIP, false);
		this.adapter = adapter;
	}
	public void callActionRunnable(Activity activity, Equipe equipe, int idSport, View v) {
		((LiveFootball) activity.getApplication()).getDataFavoritesHelper().deleteFavoris(equipe.getIdCotes());
		CacheServices.majFavoris(((LiveFootball) activity.getApplication()), idSport, equipe.getIdCotes(), false);
		refreshFavorisList(activity, idSport);
		notify(equipe, v);
	}

	@Override
    public void notify(Equipe equipe, View v){
		equipe.setFavorites(highlight);
		v.setSelected(highlight);
		v.setEnabled(true);
		v.invalidate();
		adapter.notifyDataSetChanged();
	}
}
