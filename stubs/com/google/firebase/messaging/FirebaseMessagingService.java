/* Stand-in for Firebase Cloud Messaging (a push service that can't be had here): the service that a
 * received message is handed to. A test or the device's tools deliver a message by calling onMessageReceived.
 * When the app starts the service, it is handed the device token (made by the FirebaseInstanceId stand-in),
 * as Firebase does on a first start. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start and ignores the intent; Firebase calls onNewToken only when the
        // token is new.
        onNewToken(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
