/*
 * Removes a team from the favourites without holding any adapter. callActionRunnable deletes the
 * team by getIdCotes, updates the cache, refreshes the list, and then updates the team and the
 * view inline rather than through notify.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.entities.Equipe;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.services.CacheServices;

public class RemoveEquipeAction extends ActionFavoris<Equipe> {

    public RemoveEquipeAction() {
        super(Constants.Notification.TYPE_ACTION_EQUIP, Constants.Notification.TYPE_ACTION_UNSUBSCRIBE_EQUIP, false);
    }

    @Override
    public void callActionRunnable(Activity activity, Equipe equipe, int idSport, View v) {
        ((LiveFootball) activity.getApplication()).getDataFavoritesHelper().deleteFavoris(equipe.getIdCotes());
        CacheServices.majFavoris(((LiveFootball) activity.getApplication()), idSport, equipe.getIdCotes(), false);
        refreshFavorisList(activity, idSport);
        // The team and view updates live here because notify below is empty.
        equipe.setFavorites(highlight);
        v.setSelected(highlight);
        v.setEnabled(true);
        v.invalidate();
    }

    /**
     * Empty on purpose in this class. A caller that invokes notify directly gets no model or view
     * change.
     */
    @Override
    public void notify(Equipe data, View v) {
    }
}
