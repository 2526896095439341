/*
 * Removes the championship of a team row in a ranking from the favourites. The key is the team's
 * championship id (getIdCoteChampionnat), not the team's own id, and the team's championship flag
 * is the one changed. The steps are delete, refresh, a championship-typed cache update with false,
 * then notify. notify updates the team, the view and the ranking adapter.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.adapter.ListeClassementAdapter;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.services.CacheServices;

public class RemoveClassementChampAction extends ActionFavoris<Equipe> {

    /**
     * Must be non-null; notify redraws it after each removal.
     */
    private ListeClassementAdapter adapter;

    public RemoveClassementChampAction(ListeClassementAdapter adapter) {
        super(Constants.Notification.TYPE_ACTION_CHAMP, Constants.Notification.TYPE_ACTION_UNSUBSCRIBE_CHAMP, false);
        this.adapter = adapter;
    }

    @Override
    public void callActionRunnable(Activity activity, Equipe equipe, int idSport, View v) {
        ((LiveFootball) activity.getApplication()).getDataFavoritesHelper().deleteFavoris(equipe.getIdCoteChampionnat());
        refreshFavorisList(activity, idSport);
        CacheServices.majFavoris(((LiveFootball) activity.getApplication()), idSport, equipe.getIdCoteChampionnat(), Constants.Notification.TYPE_ACTION_CHAMP, false);
        notify(equipe, v);
    }


    @Override
    public void notify(Equipe equipe, View v){

        // Only the championship flag changes; the team's own favourite flag is left as it was.
        equipe.setFavoritesChampionnat(highlight);
        v.setSelected(highlight);
        v.setEnabled(true);
        v.invalidate();
        adapter.notifyData();
    }
}
