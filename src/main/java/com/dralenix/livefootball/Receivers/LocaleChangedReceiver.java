/*
 * Responds to any broadcast it receives by reading the token through Favoris.getToken and passing
 * it straight back to Favoris.setToken with a null third argument; construction logs through
 * Tracker.
 */
package com.dralenix.livefootball.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Utils.Tracker;

public class LocaleChangedReceiver extends BroadcastReceiver {

    public LocaleChangedReceiver() {
        Tracker.log("LocaleChangedReceiver");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Force refresh token
        Favoris.setToken(context, Favoris.getToken(context), null);
    }
}
