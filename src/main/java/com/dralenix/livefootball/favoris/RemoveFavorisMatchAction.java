/*
 * Removes a single match from the favourites screen. It deletes the match by its own id through
 * deleteMatchFavoris, then updates the cache with the match type and false. There is no list
 * refresh; notify tells the favourites adapter, with the type, positions and highlight, to update
 * the entry at groupId and childId.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.adapter.ListMatchFavorisAdapter;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.services.CacheServices;

public class RemoveFavorisMatchAction extends ActionFavoris<Match> {


    /**
     * Set only by the single constructor. notify calls it without a null check, so it must not be
     * null.
     */
    private ListMatchFavorisAdapter adapter;
    private int childId;
    private int groupId;

    public RemoveFavorisMatchAction(ListMatchFavorisAdapter adapter, int groupId, int childId) {
        super(Constants.Notification.TYPE_ACTION_MATCH, Constants.Notification.TYPE_ACTION_UNSUBSCRIBE_MATCH, false);
        this.adapter = adapter;
        this.groupId = groupId;
        this.childId = childId;
    }


    public void callActionRunnable(Activity activity, Match match, int idSport, View v) {
        ((LiveFootball) activity.getApplication()).getDataFavoritesHelper().deleteMatchFavoris(match.getId());
        CacheServices.majFavoris(((LiveFootball) activity.getApplication()), idSport, match.getId(), Constants.Notification.TYPE_ACTION_MATCH, false);
        // No refreshFavorisList call here. The adapter update in notify is the only list change
        // this action makes.
        notify(match, v);

    }

    @Override
    public void notify(Match match, View v) {
        v.setSelected(highlight);
        match.setFavorites(highlight);
        v.setEnabled(true);
        v.invalidate();
        adapter.notifyData(type, groupId, childId, highlight);
    }
}
