/*
 * Posts a match or news notification whose action button flips that event's entry in a stored
 * silent-mode list. onReceive keeps the context in mContext, loads the semicolon-separated id list
 * from Parameters, then hands the intent's bundle to one of two builders by API level. Each
 * builder derives an id from the bundle, adds or removes it in the list, writes the list back and
 * posts the notification. The button re-sends the same bundle, so the next delivery flips the
 * entry again. Both builders read the shared fields, so onReceive must set them first.
 */
package com.dralenix.livefootball.Receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.google.common.base.Strings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SilentModeNotificationReceiver extends BroadcastReceiver {
    // Intent extras keys
    public static final String BUNDLE_KEY = "bundle";
    public static final String TITLE_KEY = "title";
    public static final String TEXT_KEY = "text";
    public static final String CUSTOM_IMAGE_KEY = "customImage";
    public static final String ICON_ID_KEY = "iconId";
    /**
     * Bundle keys for the match and news ids; the first non-empty one, parsed as an int, becomes
     * the notification id and the request code of the PendingIntents.
     */
    private static final String SCORE_EVENT_ID_KEY = "matchid";
    private static final String NEWS_ID= "newsId";
    public static final String NOTIFICATION_VIDEO = "notification_video";
    // Notifications
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String CHANNEL_ID = "channelId";


    /**
     * Ids as strings, rebuilt from Parameters on every onReceive call, so nothing carries over
     * between broadcasts except what is written back.
     */
    private List<String> listEventIdSilentMode;
    private Context mContext;

    public SilentModeNotificationReceiver() {
        Tracker.log("SilentModeNotificationReceiver");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

        //retrieve the list of events in silent mode
        String tempString = Parameters.getListEventIdSilentMode(context);
        listEventIdSilentMode = new ArrayList<>();
        // Ids are stored as one string such as "12;34;"; an empty stored value gives a list
        // holding one empty entry.
        listEventIdSilentMode = convertStringToList(tempString);

        // All notification data travels in this nested bundle; getBundleExtra returns null when
        // the extra is absent, and both builders then fail on their first bundle.getString call,
        // outside their try blocks.
        Bundle bundle = intent.getBundleExtra(BUNDLE_KEY);

        // Android 8 (API 26) and later need a notification channel, which only the first builder
        // creates.
        if( Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O ) {
            createNotifForAndroid8(bundle);
        } else {
            createNotifBeforeAndroid8(bundle);
        }
    }


    /**
     * Builds and posts the notification through a channel, sending any exception thrown inside the
     * try to Crashlytics and the log.
     */
    private void createNotifForAndroid8(Bundle bundle) {
        int notificationId=0;
        String matchid = bundle.getString(SCORE_EVENT_ID_KEY, "");
        String newsId = bundle.getString(NEWS_ID, "");

        // Example: matchid "" and newsId "57" give id 57; both empty leave 0, and nothing is
        // posted. A non-numeric id makes parseInt throw NumberFormatException here, before the
        // try.
        if (!Strings.isNullOrEmpty(matchid)) {
            notificationId = Integer.parseInt(matchid);
        } else if (!Strings.isNullOrEmpty(newsId)){
            notificationId = Integer.parseInt(newsId);
        }

        String title = bundle.getString(TITLE_KEY);
        String notif_type = bundle.getString(NOTIFICATION_TYPE);
        String text = bundle.getString(TEXT_KEY);
        int iconId = bundle.getInt(ICON_ID_KEY);
        String channelId = bundle.getString(CHANNEL_ID);

        if (notificationId != 0) {
            try {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("event", notificationId);
                intent.putExtra(NOTIFICATION_TYPE, notif_type);
                // A fresh action each time keeps Intent.filterEquals from matching an earlier
                // intent, so the PendingIntent carries these extras rather than an older one's.
                intent.setAction(Long.toString(System.currentTimeMillis()));

                // Set same behaviour as a notification
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(intent);

                Bitmap bitmap = bundle.getParcelable(CUSTOM_IMAGE_KEY);
                // The id doubles as request code; FLAG_ONE_SHOT lets the tap fire this
                // PendingIntent once.
                PendingIntent contentPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_ONE_SHOT);


                //Create action button
                Intent notification_intent = new Intent("silent_mode_notification");
                // The explicit target class sends the button's broadcast back to this receiver
                // with the same bundle, re-running the toggle below.
                notification_intent.setClass(mContext, SilentModeNotificationReceiver.class);
                notification_intent.putExtra(BUNDLE_KEY, bundle);

                // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the
                // same id, so the button carries the latest bundle.
                PendingIntent broadcastIntent = PendingIntent.getBroadcast(mContext,
                        notificationId,
                        notification_intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

                String buttonLabel;
                int buttonIcon;

                // Toggle: an id already in the list is removed, otherwise added; the button label
                // and icon reflect the membership found before the change.
                if (listEventIdSilentMode.contains(String.valueOf(notificationId))) {
                    // Activate sound for an event
                    buttonLabel = mContext.getString(R.string.NOTIFICATION_SILENT_MODE_ENABLE);
                    buttonIcon = R.drawable.volume_off;
                    deletEventIdFromList(String.valueOf(notificationId), listEventIdSilentMode);
                } else {
                    // Disable sound for an event
                    buttonLabel = mContext.getString(R.string.NOTIFICATION_SILENT_MODE_DISABLE);
                    listEventIdSilentMode.add(String.valueOf(notificationId));

                    // Caps the list at 20 by dropping the oldest entry: adding a 21st id removes
                    // the id at index 0.
                    if (listEventIdSilentMode.size() > 20) {
                        listEventIdSilentMode.remove(0);
                    }
                    buttonIcon = R.drawable.volume_high;
                }

                // Written back before the notification is built, so the list change persists even
                // if building or posting fails.
                Parameters.setListEventIdSilentMode(mContext, convertListToString(listEventIdSilentMode));

                Notification.Builder builder = new Notification.Builder(mContext, channelId)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setSmallIcon(R.drawable.app_notif_bw)
                        .setContentIntent(contentPendingIntent)
                        .setAutoCancel(true)
                        .addAction(buttonIcon, buttonLabel, broadcastIntent);


                // A custom image gets the big-picture style; otherwise the resource iconId becomes
                // the large icon and the text is shown expanded.
                if (bitmap != null) {
                    Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle().bigPicture(bitmap);
                    builder.setStyle(bigPictureStyle);
                } else {
                    Bitmap bigBitmap = BitmapFactory.decodeResource(mContext.getResources(), iconId);
                    builder.setLargeIcon(bigBitmap);
                    Notification.BigTextStyle bigText = new Notification.BigTextStyle().bigText(text);
                    builder.setStyle(bigText);
                }
                Notification notification = builder.build();

                // LED colour and a 1000 ms on, 3000 ms off blink are set directly on the built
                // Notification's fields.
                notification.ledARGB = 0xFF00B232;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.ledOnMS = 1000;
                notification.ledOffMS = 3000;
                // Vibration is added only when Favoris.isVibrate returns true.
                if (Favoris.isVibrate(mContext)) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }

                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel is created with low importance and no sound and must exist before
                // notify; if channelId already exists, Android keeps that channel's existing
                // importance and sound.
                NotificationChannel mNotificationChannel = new NotificationChannel(channelId, "ZALVOTIX", NotificationManager.IMPORTANCE_LOW);
                mNotificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(mNotificationChannel);
                // Posting with the same id replaces the earlier notification for that match or
                // news item.
                notificationManager.notify(notificationId, notification);

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("ZALVOTIX", "", e);
            }
        }
    }

    /**
     * Pre-Android 8 variant using NotificationCompat without a channel; unlike the other builder
     * it still posts when the id is 0, and "0" then enters the silent list.
     */
    private void createNotifBeforeAndroid8(Bundle bundle) {
        Intent intent = new Intent(mContext, MainActivity.class);
        String matchid = bundle.getString(SCORE_EVENT_ID_KEY, "");
        String newsId = bundle.getString(NEWS_ID, "");

        int notificationId = 0;
        if (!Strings.isNullOrEmpty(matchid)) {
            notificationId = Integer.parseInt(matchid);
        } else if (!Strings.isNullOrEmpty(newsId)){
            notificationId = Integer.parseInt(newsId);
        }

        String title = bundle.getString(TITLE_KEY);
        String notif_type = bundle.getString(NOTIFICATION_TYPE);
        String text = bundle.getString(TEXT_KEY);
        int iconId = bundle.getInt(ICON_ID_KEY);

        //Create action button
        Intent notification_intent = new Intent("silent_mode_notification");

        // No target class is set, so this broadcast reaches whichever receivers are registered for
        // the action string.
        notification_intent.putExtra(BUNDLE_KEY, bundle);
        PendingIntent broadcastIntent = PendingIntent.getBroadcast(mContext,
                notificationId,
                notification_intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.icon_team_default)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), iconId))
                .setColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                .setAutoCancel(true);

        Bitmap bitmap = bundle.getParcelable(CUSTOM_IMAGE_KEY);
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
            builder.setStyle(bigPictureStyle);
        } else {
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle().bigText(text);
            builder.setStyle(bigText);
        }

        if (listEventIdSilentMode.contains(String.valueOf(notificationId))) {
            // Activate sound for an event
            builder.addAction(R.drawable.volume_off, mContext.getString(R.string.NOTIFICATION_SILENT_MODE_ENABLE), broadcastIntent);
            deletEventIdFromList(String.valueOf(notificationId), listEventIdSilentMode);
        } else {
            // Disable sound for an event
            builder.addAction(R.drawable.volume_high, mContext.getString(R.string.NOTIFICATION_SILENT_MODE_DISABLE), broadcastIntent);
            listEventIdSilentMode.add(String.valueOf(notificationId));

            if (listEventIdSilentMode.size() > 20 ) {
                listEventIdSilentMode.remove(0);
            }
        }

        Parameters.setListEventIdSilentMode(mContext, convertListToString(listEventIdSilentMode));

        try {
            // Extras and the unique action are added only for a non-zero id; otherwise a tap opens
            // MainActivity with no extras.
            if (notificationId != 0) {
                intent.putExtra("event", notificationId);
                intent.putExtra(NOTIFICATION_TYPE, notif_type);
                intent.setAction(Long.toString(System.currentTimeMillis()));
            }

            // Set same behaviour as a notification
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(intent);
            PendingIntent contentPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_ONE_SHOT);
            if (contentPendingIntent != null) {
                builder.setContentIntent(contentPendingIntent);
            }

            Notification notification = builder.build();
            notification.ledARGB = 0xFF00B232;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.ledOnMS = 1000;
            notification.ledOffMS = 3000;
            if (Favoris.isVibrate(mContext))
                notification.defaults |= Notification.DEFAULT_VIBRATE;

            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify(notificationId, notification);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ZALVOTIX", "", e);
        }
    }


    /**
     * String.split drops trailing empty strings, so "12;34;" reads back as the two ids 12 and 34.
     */
    private List<String> convertStringToList(String listString) {
        List<String> tempList = new ArrayList<>();

        String[] items = listString.split(";");
        Collections.addAll(tempList, items);
        return tempList;
    }

    /**
     * Each id is followed by a semicolon: ["12","34"] becomes "12;34;".
     */
    private String convertListToString(List<String> listEventIdSilentMode) {
        StringBuilder tempString = new StringBuilder();
        for (int i = 0; i < listEventIdSilentMode.size(); i++) {
            tempString.append(listEventIdSilentMode.get(i)).append(";");
        }
        return tempString.toString();
    }

    /**
     * Removes entries equal to eventId, scanning by index.
     */
    private void deletEventIdFromList(String eventId, List<String> listEventIdSilentMode) {
        for (int i = 0; i < listEventIdSilentMode.size(); i++) {
            if (listEventIdSilentMode.get(i).equals(eventId)){
                listEventIdSilentMode.remove(i);
            }
        }
    }
}
