/* Stand-in for Play services GCM's GcmListenerService (play-services-gcm, not served here; GCM's push server can't
 * be had either): a service that hands each intent it is started with to onMessageReceived on its worker thread,
 * the sender in the "from" extra and the rest of the extras as the message's data. No push arrives by itself. */
package com.google.android.gms.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

public abstract class GcmListenerService extends IntentService {

    public GcmListenerService() {
        super("GcmListenerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Every intent counts as a message; the library checks action and message type first.
        Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String from = data.getString("from");
        data.remove("from");
        onMessageReceived(from, data);
    }

    public void onMessageReceived(String from, Bundle data) {
    }
}
