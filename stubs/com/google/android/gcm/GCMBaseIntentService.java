/* Stand-in for the GCM client library (com.google.android.gcm, not served here): the service that receives
 * GCM's intents; each intent it is sent goes to onMessage (GCM's server, which would send them, can't be had). */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // All intents reach onMessage; the library routes registration and error intents to other
        // callbacks.
        onMessage(this, intent);
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
