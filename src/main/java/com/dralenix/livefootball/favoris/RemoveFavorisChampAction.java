/*
 * Removes a match's championship from the favourites screen. The key is getIdCoteChampionnat, and
 * the cache update uses the championship type and false. Unlike most removals, it does not refresh
 * the favourites list. Instead, notify can pass the action type, the group and child positions and
 * the inherited highlight value to a favourites adapter, which then updates that one entry.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.adapter.ListMatchFavorisAdapter;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.services.CacheServices;

public class RemoveFavorisChampAction extends ActionFavoris<Match> {


    private ListMatchFavorisAdapter adapter;
    /**
     * Position of the row inside its group, passed back to the adapter so it can update that
     * entry.
     */
    private int childId;
    private int groupId;

    public RemoveFavorisChampAction(ListMatchFavorisAdapter adapter, int groupId, int childId) {
        super(Constants.Notification.TYPE_ACTION_CHAMP, Constants.Notification.TYPE_ACTION_UNSUBSCRIBE_CHAMP, false);
        this.adapter = adapter;
        this.groupId = groupId;
        this.childId = childId;

    }

    /**
     * Builds the action with no adapter. The -1 positions are never sent anywhere, because notify
     * skips the adapter call when adapter is null.
     */
    public RemoveFavorisChampAction() {
        super(Constants.Notification.TYPE_ACTION_CHAMP, Constants.Notification.TYPE_ACTION_UNSUBSCRIBE_CHAMP, false);
        this.adapter = null;
        this.groupId = -1;
        this.childId = -1;
    }


    public void callActionRunnable(Activity activity, Match match, int idSport, View v) {
        ((LiveFootball) activity.getApplication()).getDataFavoritesHelper().deleteFavoris(Long.parseLong(Long.toString(match.getIdCoteChampionnat())));
        CacheServices.majFavoris(((LiveFootball) activity.getApplication()), idSport, match.getIdCoteChampionnat(), Constants.Notification.TYPE_ACTION_CHAMP, false);
        notify(match, v);

    }

    @Override
    public void notify(Match match, View v) {
        v.setSelected(highlight);
        match.setFavoritesChampionnat(highlight);
        v.invalidate();
        v.setEnabled(true);
        // Only the adapter-free constructor leaves this null; in that case only the match and the
        // view are updated.
        if(adapter != null) {
            adapter.notifyData(type, groupId, childId, highlight);
        }
    }
}
