/*
 * Removes a single match, keyed by its id, from the favourites outside the favourites screen. The
 * match-typed cache update runs before the favourites list refresh. notify then marks the match
 * and the clicked view with the inherited highlight value. No adapter is held, so the caller must
 * redraw any list itself.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.services.CacheServices;

public class RemoveMatchAction extends ActionFavoris<Match>{
	
	public RemoveMatchAction() {
		super(Constants.Notification.TYPE_ACTION_MATCH, Constants.Notification.TYPE_ACTION_UNSUBSCRIBE_MATCH, false);
	}

	public void callActionRunnable(Activity activity, Match match, int idSport, View v) {
		((LiveFootball) activity.getApplication()).getDataFavoritesHelper().deleteMatchFavoris(match.getId());
		CacheServices.majFavoris(((LiveFootball) activity.getApplication()), idSport, match.getId(), Constants.Notification.TYPE_ACTION_MATCH, false);
		// The refresh runs after both the delete and the cache update, so the rebuilt list already
		// leaves this match out.
		refreshFavorisList(activity, idSport);
		notify(match, v);
	}

	@Override
    public void notify(Match match, View v) {
		v.setSelected(highlight);
		match.setFavorites(highlight);
		v.setEnabled(true);
		v.invalidate();
	}
}
