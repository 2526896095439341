/*
 * Removes a scorer's championship from the favourites. callActionRunnable deletes the stored
 * favourite keyed by the scorer's championship id and refreshes the favourites list. It then
 * updates the cache with the championship type and false, and calls notify. notify copies the
 * inherited highlight value onto the scorer and the clicked view, then redraws the ranking
 * adapter.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.adapter.ListeClassementAdapter;
import com.dralenix.livefootball.entities.Buteur;
import com.dralenix.livefootball.helper.Constants;
import com.dralenix.livefootball.services.CacheServices;

public class RemoveButeurChampAction  extends ActionFavoris<Buteur>{

    /**
     * Redrawn by notify after each removal. The constructor stores it without a check, so it must
     * not be null.
     */
    private ListeClassementAdapter adapter;

    public RemoveButeurChampAction(ListeClassementAdapter adapter) {
        super(Constants.Notification.TYPE_ACTION_CHAMP, Constants.Notification.TYPE_ACTION_UNSUBSCRIBE_CHAMP, false);
        this.adapter = adapter;
    }

    @Override
    public void callActionRunnable(Activity activity, Buteur but, int idSport, View v) {
        ((LiveFootball) activity.getApplication()).getDataFavoritesHelper().deleteFavoris(but.getIdChampionnat());
        refreshFavorisList(activity, idSport);
        // The cache update comes after the list refresh here, so the refreshed list is built
        // before the cache changes.
        CacheServices.majFavoris(((LiveFootball) activity.getApplication()), idSport, but.getIdChampionnat(), Constants.Notification.TYPE_ACTION_CHAMP, false);
        notify(but, v);
    }


    @Override
    public void notify(Buteur but, View v) {
        but.setFavoritesChampionnat(highlight);
        v.setSelected(highlight);
        v.setEnabled(true);
        v.invalidate();
        adapter.notifyData();
    }
}
