/*
 * Base for actions that add a favourite. Each subclass stores the favourite through the
 * application's helper, updates the cache and marks the data and its view with highlight. The type
 * and action strings are short keys that subclasses pass in.
 */
package com.dralenix.livefootball.favoris;

import android.app.Activity;
import android.view.View;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.cache.Cache;

public abstract class ActionFavoris<T> {
  public String type;
  public String action;
  public boolean highlight;

  public ActionFavoris(String type, String action, boolean highlight) {
    this.type = type;
    this.action = action;
    this.highlight = highlight;
  }

  /**
   * The idSport argument is not used: the method always reloads favourites into the football Sport
   * of the Cache singleton.
   */
  public void refreshFavorisList(Activity activity, int idSport) {
    Cache.getInstance(activity.getApplicationContext()).loadMyFavorites((LiveFootball) activity.getApplication(),
        Cache.getInstance(activity.getApplicationContext()).football);
  }

  public abstract void callActionRunnable(Activity activity, T data, int id_Sport, View view);

  public abstract void notify(T data, View v);
}
