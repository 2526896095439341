/*
 * Fetches a push messaging token for the configured project id on the IntentService worker thread
 * and hands any non-empty token to Favoris.setTokenForTheFirstTime. Failures are reported to
 * Crashlytics and logcat and are not rethrown.
 */
package com.dralenix.livefootball.services;

import android.app.Notification;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.iid.InstanceID;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Managers.Favoris;

import android.app.IntentService;

/**
 * Registration Intent Service
 */

public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs as a foreground service with notification id 1 and an empty Notification for as
        // long as the service lives.
        startForeground(1, new Notification());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        InstanceID instanceID = InstanceID.getInstance(this);

        try {
            // getToken can block on the network, which is allowed here because onHandleIntent does
            // not run on the main thread.
            String token = instanceID.getToken(getString(R.string.gcm_project_id),
                    "GCM", null);

            // A null or empty token is skipped, so nothing is stored.
            if (!TextUtils.isEmpty(token)) Favoris.setTokenForTheFirstTime(this, token);
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e("ZALVOTIX", "", e);
        }
    }
}
