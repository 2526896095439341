/*
 * Turns Firebase Cloud Messaging data payloads about matches and news into Android notifications.
 * onMessageReceived copies the payload into a Bundle, loads the ids of matches in silent mode, and
 * hands off to a test builder or a match-event builder, each picked by Android version (channels
 * exist from Android 8). The event builders run on a background thread and map the "type" code to
 * a title, text, icon, channel or ringtone. They post under the match id, so a later event for the
 * same match replaces the earlier notification. The static notifMap carries score, red-card counts
 * and accumulated text between messages, and a silent-mode action broadcasts the bundle to a
 * receiver.
 */
package com.dralenix.livefootball.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.google.common.base.Strings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Navigation.Menu.Settings.notif.DiagnosticNotifActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Receivers.SilentModeNotificationReceiver;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance handles incoming messages, but per-match history lives in the static notifMap,
 * while mURI, builder and the silent-mode list are instance fields that each message overwrites
 * before the background thread reads them.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Extra key put on the launch intent and into the bundle; its value is one of the three
     * markers below, or empty for types that set none.
     */
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String NOTIFICATION_VIDEO = "notification_video";
    public static final String NOTIFICATION_NEWS = "notification_news";
    public static final String NOTIFICATION_COMPO = "notification_compo";
    private static final String TAG = "MyFirebaseMessagingService";

    private static final String TYPE_KEY = "type";
    /**
     * Type codes double as notification channel ids through String.valueOf, so goals post on
     * channel "100" and kickoffs on "103", the id the test notification also uses.
     */
    public static final int TYPE_GOAL = 100;
    public static final int TYPE_SCORE = 102;
    public static final int TYPE_START = 103;
    public static final int TYPE_MANUAL = 104;
    public static final int TYPE_VIDEO = 105;
    public static final int TYPE_CARD = 106;
    public static final int TYPE_HALFTIME = 107;
    public static final int TYPE_NEWS = 109;
    public static final int TYPE_COMPO = 110;
    public static final int TYPE_START_SECOND = 111;

    private static final String SOCCER_LOGO_BASE_URL = "http://www.scores-media.example/meas/logos/foot/fiches/";
    private static final String PLAYER_BASE_URL = "http://www.scores-media.example/meas/logos/foot/joueurs/";

    private static final String LOGO_HOME_TEAM = "logo1";
    private static final String LOGO_AWAY_TEAM = "logo2";

    /**
     * The per-type key groups reuse the same payload names ("sport", "match", "matchid",
     * "equipe"), so CARD_EVENT_ID_KEY reads the match id for every type and the groups can be
     * swapped without changing behaviour.
     */
    private static final String CARD_SPORT_KEY = "sport";
    private static final String CARD_EVENT_KEY = "match";
    private static final String CARD_EVENT_ID_KEY = "matchid";
    private static final String CARD_TEAM_KEY = "equipe";
    private static final String CARD_PLAYER_KEY = "nomJoueur";
    private static final String CARD_TIME_KEY = "tempsDeJeu";

    private static final String SCORE_SPORT_KEY = "sport";
    private static final String SCORE_EVENT_KEY = "match";
    private static final String SCORE_EVENT_ID_KEY = "matchid";
    private static final String SCORE_TEAM_KEY = "equipe";
    private static final String SCORE_PLAYER_KEY = "nomJoueur";
    private static final String SCORE_PERIOD_KEY = "periodeBut";
    private static final String SCORE_SCORE_KEY = "score";
    private static final String SCORE_TIME_KEY = "tempsDeJeu";

    private static final String START_SPORT_KEY = "sport";
    private static final String START_EVENT_KEY = "match";
    private static final String START_EVENT_ID_KEY = "matchid";

    /**
     * Keys for manual ("gf") and test messages: title, body, a link opened by action 2 before
     * Android 8, and a numeric action code that selects icon and tap behaviour.
     */
    private static final String MANUAL_TITLE_KEY = "titre";
    private static final String MANUAL_TEXT_KEY = "message";
    private static final String MANUAL_LINK_KEY = "lien";
    private static final String MANUAL_ACTION_KEY = "action";

    private static final String MANUAL_SPORT_KEY = "sport";
    private static final String MANUAL_EVENT_ID_KEY = "matchid";

    private static final String PERIOD_SPORT_KEY = "sport";
    private static final String PERIOD_EVENT_KEY = "match";
    private static final String PERIOD_EVENT_ID_KEY = "matchid";
    private static final String PERIOD_PERIOD_KEY = "numPeriode";
    private static final String PERIOD_WINNER_KEY = "gagnant";
    private static final String PERIOD_SCORE_KEY = "score";
    private static final String PERIOD_PENALTY_KEY = "tab";

    private static final String VIDEO_SPORT_KEY = "sport";
    private static final String VIDEO_EVENT_KEY = "match";
    private static final String VIDEO_EVENT_ID_KEY = "matchid";

    /**
     * News messages carry their own id under newsId, and it replaces the match id as the
     * notification id.
     */
    private static final String NEWS_TITLE = "titre";
    private static final String NEWS_INTRO = "intro";
    private static final String NEWS_ID = "newsId";

    /**
     * Keyed by match id and shared by every instance and thread of this service; no entries are
     * removed here, so history for a match persists for the life of the process.
     */
    private static final HashMap<Integer, NotifData> notifMap = new HashMap<>();

    /**
     * Set on every received message before any payload check; read elsewhere through this public
     * static field.
     */
    public static boolean activeFullData = false;

    /**
     * Ringtone URI for the current message; it is assigned only in the pre-Android 8 switch, and
     * types that do not assign it keep whatever an earlier message on this instance left, or null.
     */
    private String mURI;

    // set once the team logos have been handled
    private boolean isHomeImageLoaded = false;
    private boolean isAwayImageLoaded = false;
    private boolean hasCustomBitmap = false;

    /**
     * Assigned by the pre-Android 8 background thread just before the notification is built from
     * it.
     */
    private NotificationCompat.Builder builder;

    //Liste des id matches qui sont en mode silencieux
    private List<String> listEventIdSilentMode;

    public MyFirebaseMessagingService() {
        // Logs each construction of the service through the app's Tracker utility.
        Tracker.log("MyFirebaseMessagingService");
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Called with the new registration token whenever Firebase rotates it.
        Log.d(TAG, "Refreshed token: " + s);

        // Only non-empty tokens reach Favoris, so an empty refresh leaves the stored token
        // untouched.
        if(!TextUtils.isEmpty(s))
            Favoris.setTokenForTheFirstTime(this, s);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
        // Upstream send failures are logged and reported to Crashlytics as non-fatal exceptions;
        // nothing is retried.
        Log.e("ZALVOTIX", "", exception);
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    /**
     * Called when message is received.
     *
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Runs for every delivered message, data-only or with a notification payload.
        Log.d("ZALVOTIX", "received notification");

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // The flag and the EventBus event are raised before the payload is inspected, so even an
        // empty message counts as received for whoever listens.
        activeFullData = true;
        EventBus.getDefault().post(new DiagnosticNotifActivity.MessageEvent(true));

        // Only messages with data entries produce a notification; a message with just a
        // notification payload reaches the log below and nothing more.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Bundle data = new Bundle();
            // Loop over remote message data and forward all keys into the bundle
            Set<Map.Entry<String, String>> entries = remoteMessage.getData().entrySet();
            // Every value is stored as a String, so numeric fields such as matchid or action are
            // parsed later with Integer.parseInt.
            for (Map.Entry<String, String> entry : entries) {
                data.putString(entry.getKey(), entry.getValue());
            }

            // Loaded on each message so a match muted since the last message is honoured; the
            // builders compare eventId as a String against this list.
            listEventIdSilentMode = convertStringToList(Parameters.getListEventIdSilentMode(getApplicationContext()));

            // A type of "test" takes the diagnostic path, which posts under notification id 0; any
            // other value, including a missing type, goes to the event builders.
            if(data.getString(TYPE_KEY, "").equals("test")) {
                // Notification de test
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createTestNotifForAndroid8(data);
                }else {
                    createTestNotifBeforeAndroid8(data);
                }
            }else {
                //Notifications classiques de buts etc
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Android 8 (API 26) and later need a notification channel, so the two
                    // builders differ in how sound, lights and vibration are applied.
                    createNotifForAndroid8(data);
                }else {
                    createNotifBeforeAndroid8(data);
                }
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The notification payload body is only logged, not shown by this code.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.d("ZALVOTIX", "onDeletedMessages()");
    }

    /**
     * Group key given to Android 8+ notifications so the system can bundle them together.
     */
    private String GROUP_NOTIFICATION = "com.dralenix.livefootball";

    /**
     * Builds a diagnostic notification on channel "103" from the title and message keys; it needs
     * API 26 because NotificationChannel and the channel-aware Notification.Builder do not exist
     * before it.
     */
    private void createTestNotifForAndroid8(Bundle data) {
        // The id "103" is the same as String.valueOf(TYPE_START), so the test and kickoff
        // notifications share one channel and its settings.
        NotificationChannel noteChannel = new NotificationChannel("103", "ZALVOTIX", NotificationManager.IMPORTANCE_HIGH);
        noteChannel.enableLights(true);
        // Color.rgb(0, 178, 50) is the same green as the ARGB literal 0xff00B232 used for the LED
        // before Android 8.
        noteChannel.setLightColor(Color.rgb(0, 178, 50));
        noteChannel.enableVibration(true);
        noteChannel.setVibrationPattern(new long[]{0, 0, 0, 0, 0, 0, 0, 0, 0});

        NotificationManagerCompat.from(getApplicationContext()).createNotificationChannel(noteChannel);

        // Bundle.getString returns null for a missing key, which the builder accepts and shows as
        // empty text.
        String title = data.getString(MANUAL_TITLE_KEY);
        String text = data.getString(MANUAL_TEXT_KEY);


        Notification.Builder noteb = new Notification.Builder(getApplicationContext(), "103")
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new Notification.BigTextStyle()
                        .bigText(text))
                .setSmallIcon(R.drawable.app_notif_bw)
                .setGroup(GROUP_NOTIFICATION)
                .setAutoCancel(true);


        // A fresh timestamp action makes each intent unequal under Intent.filterEquals, so a new
        // PendingIntent is created instead of an older one being reused.
        Intent backToHomeIntent = new Intent(getApplicationContext(), MainActivity.class);
        backToHomeIntent.setAction(Long.toString(System.currentTimeMillis())); //allow unique intents
        // Building a task stack means a tap opens MainActivity with its declared parent stack
        // behind it.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(backToHomeIntent);

        // FLAG_ONE_SHOT makes the PendingIntent usable once; later taps on the same intent do
        // nothing.
        PendingIntent pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);
        noteb.setContentIntent(pIntent);


        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(noteChannel);
            // Fixed id 0 means each test notification replaces the previous one.
            manager.notify(0, noteb.build());

        }
    }

    /**
     * Pre-Android 8 test notification; lights and vibration are set on the Notification object
     * because there is no channel to carry them.
     */
    private void createTestNotifBeforeAndroid8(Bundle data) {

        if(getApplicationContext() != null) {

            String title = data.getString(MANUAL_TITLE_KEY);
            String text = data.getString(MANUAL_TEXT_KEY);

            // The small icon here is the default team drawable, unlike the black-and-white app
            // icon on Android 8+.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(text))
                    .setSmallIcon(R.drawable.icon_team_default)
                    .setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary))
                    .setAutoCancel(true);

            Intent backToHomeIntent = new Intent(getApplicationContext(), MainActivity.class);
            backToHomeIntent.setAction(Long.toString(System.currentTimeMillis())); //allow unique intents
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(backToHomeIntent);

            PendingIntent pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pIntent);

            Notification notification = builder.build();

            // 0xff00B232 is alpha ff with red 00, green B2 (178) and blue 32 (50); the LED blinks
            // on for 1000 ms and off for 3000 ms.
            notification.ledARGB = 0xff00B232;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.ledOnMS = 1000;
            notification.ledOffMS = 3000;
            // Vibration follows the user's Favoris preference; sound is left to the builder
            // defaults.
            if (Favoris.isVibrate(getApplicationContext())) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Posted under id 0, shared with the Android 8+ test notification and with pre-8 event
            // notifications that end with eventId 0.
            manager.notify(0, notification);
        }
    }

    /**
     * Builds a match or news notification on Android 8+. The views are set up on the calling
     * thread, then a background thread resolves NotifData, runs the type switch, creates the
     * channel and posts the notification only when eventId is non-zero.
     */
    private void createNotifForAndroid8(Bundle data) {

        // Inflated with a null parent; the views below are filled in as a working model, and the
        // home and away names are read back from them when NotifData is first created.
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.notif_view,null);

        ImageView iconeHome = contentView.findViewById(R.id.home_logo);
        // Without logo1 the default team drawable is set at once; with it, loading is asynchronous
        // and the flag is only set from the Picasso callback.
        if (data.containsKey(LOGO_HOME_TEAM)) {
            // Picasso's into() must be called on the main thread, so the load is posted to the
            // main looper instead of running on the service or worker thread.
            new Handler(Looper.getMainLooper()).post(()->
                            Picasso.get().load(SOCCER_LOGO_BASE_URL + data.get(LOGO_HOME_TEAM) + "@2x.png").into(iconeHome, new Callback() {
                                @Override
                                public void onSuccess() {
                                    isHomeImageLoaded = true;
                                }

                                @Override
                                public void onError(Exception e) {
                                    // A failed download falls back to the default team icon but
                                    // still marks the logo as handled.
                                    iconeHome.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), (R.drawable.icon_team_default)));
                                    isHomeImageLoaded = true;
                                }
                    })
            );
        } else {
            // if there's no image
            iconeHome.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), (R.drawable.icon_team_default)));
            isHomeImageLoaded = true;

        }
        ImageView iconeAway = contentView.findViewById(R.id.away_logo);
        // Same logic as the home logo, driven by the logo2 key.
        if (data.containsKey(LOGO_AWAY_TEAM)) {
            new Handler(Looper.getMainLooper()).post(()->
                            Picasso.get().load(SOCCER_LOGO_BASE_URL + data.get(LOGO_AWAY_TEAM) + "@2x.png").into(iconeAway, new Callback() {
                                @Override
                                public void onSuccess() {
                                    isAwayImageLoaded = true;
                                }

                                @Override
                                public void onError(Exception e) {
                                    iconeAway.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), (R.drawable.icon_team_default)));
                                    isAwayImageLoaded = true;
                                }
                    })
            );

        } else {
            // if there's no image
            iconeAway.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), (R.drawable.icon_team_default)));
            isAwayImageLoaded = true;
        }


        TextView homeTeamName = contentView.findViewById(R.id.home_team);
        TextView awayTeamName = contentView.findViewById(R.id.away_team);

        // The match key holds "Home-Away"; the two parts become the team names, which the thread
        // below reads back when it creates NotifData.
        if (data.containsKey(CARD_EVENT_KEY)) {
            String eventName = data.getString(CARD_EVENT_KEY);
            // Example: "Lyon-Nice" gives teamsTab {"Lyon", "Nice"}; a name that itself contains a
            // hyphen splits into more parts, and only the first two are used.
            String[] teamsTab = eventName.split("-");

            homeTeamName.setText(teamsTab[0]);
            awayTeamName.setText(teamsTab[1]);
        }

        // References are captured before the thread starts, so the switch can show or hide parts
        // per type.
        View scoreCont = contentView.findViewById(R.id.scoreContent);


        View descCont = contentView.findViewById(R.id.descriptionContent);
        ImageView descImg = contentView.findViewById(R.id.descriptionImage);
        TextView descTitle = contentView.findViewById(R.id.descriptionTitle);

        TextView homeRedCardTxt = contentView.findViewById(R.id.home_red_card);
        TextView awayRedCardTxt = contentView.findViewById(R.id.away_red_card);

        TextView homeScore = contentView.findViewById(R.id.homeScore);
        TextView awayScore = contentView.findViewById(R.id.awayScore);

        // Work moves off the calling thread because createBigImage makes a blocking Picasso.get()
        // call, which Picasso refuses on the main thread.
        new Thread() {
            public void run() {

                int eventId = 0;
                // A missing matchid gives "0" and an empty one leaves eventId at 0; a non-numeric
                // value throws NumberFormatException here, before the try block, which ends this
                // thread without a notification.
                String matchId = data.getString(CARD_EVENT_ID_KEY, "0");
                if (!Strings.isNullOrEmpty(matchId)) {
                    eventId = Integer.parseInt(matchId);
                }

                String type = data.getString(TYPE_KEY, "");

                NotifData notifData = null;

                // The first message for a match creates its NotifData, seeded with the team names
                // already set on the views; later messages reuse the same object, so counts and
                // text build up across events.
                if (eventId != 0 && !notifMap.containsKey(eventId)) {
                    // On crée la notif
                    notifData = new NotifData();
                    notifData.setHomeTeam(homeTeamName.getText().toString());
                    notifData.setAwayTeam(awayTeamName.getText().toString());
                    notifMap.put(eventId,notifData);
                } else if (eventId != 0) {
                    // On récupère la notif de la map
                    notifData = notifMap.get(eventId);
                }

                // The last non-empty score is kept, so a message without a score, such as a
                // kickoff, still sees the earlier one.
                if (notifData != null) {
                    // On gère le mélange des scores
                    if (!Strings.isNullOrEmpty(data.getString(SCORE_SCORE_KEY))) {
                        String scoreString = data.getString(SCORE_SCORE_KEY);
                        notifData.setScore(scoreString);
                    }
                    if(!Strings.isNullOrEmpty(notifData.getScore())) {
                        // Example: a stored score of "2-1" sets homeScore to "2" and awayScore to
                        // "1"; a score without a hyphen has no index 1.
                        String[] scoreTab = notifData.getScore().split("-");
                        homeScore.setText(scoreTab[0]);
                        awayScore.setText(scoreTab[1]);
                    }
                }

                // Defaults survive for any type that does not set them; notifType stays empty
                // unless the type is news, video or compo.
                String title = "";
                String text = "";
                String notifType = "";
                String urlImage = "";
                String channelId = "";
                int iconeId = R.drawable.icon_notif_goal;
                // Each branch fills title, text, icon and channel for one type code; the default
                // branch zeroes eventId, so unknown types post nothing.
                switch (type)

                {
                    // buts
                    case "b":
                        // Goal: the scoring team's score gets the circle background, matched by
                        // exact text against the team names parsed from the match key.
                        hasCustomBitmap = true;
                        if (data.containsKey(SCORE_TEAM_KEY)) {
                            String teamName = data.getString(SCORE_TEAM_KEY);
                            if (teamName.contentEquals(homeTeamName.getText())) {
                                homeScore.setBackground(getApplicationContext().getDrawable(R.drawable.circle_score));
                            } else if (teamName.contentEquals((awayTeamName.getText()))) {
                                awayScore.setBackground(getApplicationContext().getDrawable(R.drawable.circle_score));
                            }
                        }
                        // The resource strings are format patterns, filled in the order the
                        // payload values are passed.
                        title = String.format(getResources().getString(R.string.NOTIFICATION_BUT_TITLE), data.getString(SCORE_TEAM_KEY));
                        // A goal with a non-empty player name uses the detailed text and shows the
                        // scorer line; otherwise the shorter text is used and the description
                        // block is hidden.
                        if (data.containsKey(SCORE_PLAYER_KEY) && !data.getString(SCORE_PLAYER_KEY).equals("")) {
                            text = String.format(getResources().getString(R.string.NOTIFICATION_BUT), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY), data.getString(SCORE_PLAYER_KEY), data.getString(SCORE_TEAM_KEY), data.getString(SCORE_TIME_KEY));
                            descCont.setVisibility(View.VISIBLE);
                            // Example: player "Martin" at time "54" gives "Martin(54)'".
                            String playerInfo = data.getString(SCORE_PLAYER_KEY) + "(" + data.getString(SCORE_TIME_KEY) + ")'";
                            descTitle.setText(playerInfo);

                        } else {
                            text = String.format(getResources().getString(R.string.NOTIFICATION_BUT_2), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY), data.getString(SCORE_TEAM_KEY), data.getString(SCORE_TIME_KEY));
                            descCont.setVisibility(View.GONE);
                        }
                        iconeId = R.drawable.icon_notif_goal;
                        channelId = String.valueOf(TYPE_GOAL);
                        break;
                    // mi-temps
                    case "m":
                        // Half time shows the description block with the half-time label and uses
                        // the half-time channel.
                        hasCustomBitmap = true;
                        descCont.setVisibility(View.VISIBLE);
                        descTitle.setText(getText(R.string.EVENT_TIME_HALF_TIME));
                        title = String.format(getResources().getString(R.string.NOTIFICATION_FIN_MT_TITLE), data.getString(SCORE_EVENT_KEY));
                        text = String.format(getResources().getString(R.string.NOTIFICATION_FIN_MT), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY));
                        iconeId = R.drawable.icon_notif_half_time;
                        channelId = String.valueOf(TYPE_HALFTIME);
                        break;
                    // carton rouge
                    case "cr":
                        // Red card: the description shows the red-card image plus the player and
                        // team, or only the team when no player key is present.
                        hasCustomBitmap = true;
                        descCont.setVisibility(View.VISIBLE);
                        descImg.setImageDrawable(getDrawable(R.drawable.event_list_red_card));
                        title = String.format(getResources().getString(R.string.NOTIFICATION_CARTON_TITLE), data.getString(CARD_TEAM_KEY));
                        if (data.containsKey(CARD_PLAYER_KEY)) {
                            text = String.format(getResources().getString(R.string.NOTIFICATION_CARTON), data.getString(CARD_EVENT_KEY), data.getString(CARD_PLAYER_KEY), data.getString(CARD_TEAM_KEY), data.getString(CARD_TIME_KEY));
                            String playerInfo = data.getString(CARD_PLAYER_KEY) + "(" + data.getString(CARD_TEAM_KEY) + ")";
                            descTitle.setText(playerInfo);
                        } else {
                            text = String.format(getResources().getString(R.string.NOTIFICATION_CARTON_2), data.getString(CARD_EVENT_KEY), data.getString(CARD_TEAM_KEY), data.getString(CARD_TIME_KEY));
                            descTitle.setText(data.getString(CARD_TEAM_KEY));
                        }
                        channelId = String.valueOf(TYPE_CARD);
                        // The home or away red-card count grows by one only when NotifData exists
                        // and the card's team equals one of the stored team names exactly; an
                        // unmatched team changes neither count.
                        if (notifData != null && !Strings.isNullOrEmpty(data.getString(CARD_TEAM_KEY))) {

                            if (!Strings.isNullOrEmpty(notifData.getHomeTeam()) && data.getString(CARD_TEAM_KEY).equals(notifData.getHomeTeam())) {
                                int nbCard = notifData.getNbRedCardHomeTeam();
                                nbCard++;
                                notifData.setNbRedCardHomeTeam(nbCard);
                            } else if (!Strings.isNullOrEmpty(notifData.getAwayTeam()) && data.getString(CARD_TEAM_KEY).equals(notifData.getAwayTeam())) {
                                int nbCard = notifData.getNbRedCardAwayTeam();
                                nbCard++;
                                notifData.setNbRedCardAwayTeam(nbCard);
                            }
                        }
                        iconeId = R.drawable.icon_notif_card;
                        break;
                    // news
                    case "n":
                        // News bypasses the match layout: title and intro come straight from the
                        // payload and image_url is the only source of urlImage, so big images only
                        // ever belong to news.
                        hasCustomBitmap = false;
                        urlImage = data.getString("image_url", "");
                        title = data.getString(NEWS_TITLE, "");
                        text = data.getString(NEWS_INTRO, "");
                        // The news id replaces the match id after the NotifData lookup, so news
                        // without a matchid gets no history and each news item posts under its own
                        // id; a non-numeric newsId throws and ends the thread.
                        eventId = Integer.parseInt(data.getString(NEWS_ID, "0"));
                        iconeId = R.drawable.icon_notif_news;
                        channelId = String.valueOf(TYPE_NEWS);
                        notifType = NOTIFICATION_NEWS;
                        break;
                    // début de match
                    case "d":
                        // Kickoff hides the score block, since no score exists yet.
                        hasCustomBitmap = true;
                        descCont.setVisibility(View.VISIBLE);
                        descTitle.setText(getText(R.string.NOTIFICATION_NEW_DEBUT_MATCH_TITLE));
                        scoreCont.setVisibility(View.GONE);
                        title = String.format(getResources().getString(R.string.NOTIFICATION_DEBUT_MATCH_TITLE), data.getString(START_EVENT_KEY));
                        text = String.format(getResources().getString(R.string.NOTIFICATION_DEBUT_MATCH), data.getString(START_EVENT_KEY));
                        iconeId = R.drawable.icon_notif_whistle;
                        channelId = String.valueOf(TYPE_START);
                        break;
                    // buts sur penalty
                    case "bp":
                        // Penalty goal: same highlighting and layout as a normal goal, with the
                        // penalty wording.
                        hasCustomBitmap = true;
                        if (data.containsKey(SCORE_TEAM_KEY)) {
                            String teamName = data.getString(SCORE_TEAM_KEY);
                            if (teamName.contentEquals(homeTeamName.getText())) {
                                homeScore.setBackground(getApplicationContext().getDrawable(R.drawable.circle_score));
                            } else if (teamName.contentEquals((awayTeamName.getText()))) {
                                awayScore.setBackground(getApplicationContext().getDrawable(R.drawable.circle_score));
                            }
                        }
                        title = String.format(getResources().getString(R.string.NOTIFICATION_BUT_TITLE), data.getString(SCORE_TEAM_KEY));
                        if (data.containsKey(SCORE_PLAYER_KEY) && !data.getString(SCORE_PLAYER_KEY).equals("")) {
                            text = String.format(getResources().getString(R.string.NOTIFICATION_BUT_PEN), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY), data.getString(SCORE_PLAYER_KEY), data.getString(SCORE_TEAM_KEY), data.getString(SCORE_TIME_KEY));
                            descCont.setVisibility(View.VISIBLE);
                            String playerInfo = data.getString(SCORE_PLAYER_KEY) + "(" + data.getString(SCORE_TIME_KEY) + ")'";
                            descTitle.setText(playerInfo);

                        } else {
                            text = String.format(getResources().getString(R.string.NOTIFICATION_BUT_PEN_2), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY), data.getString(SCORE_TEAM_KEY), data.getString(SCORE_TIME_KEY));
                            descCont.setVisibility(View.GONE);
                        }
                        iconeId = R.drawable.icon_notif_goal;
                        channelId = String.valueOf(TYPE_GOAL);
                        break;

                    // but contre son camp
                    case "bc":
                        // Own goal always uses the single text format and never shows the
                        // description block.
                        hasCustomBitmap = true;
                        descCont.setVisibility(View.GONE);
                        if (data.containsKey(SCORE_TEAM_KEY)) {
                            String teamName = data.getString(SCORE_TEAM_KEY);
                            if (teamName.contentEquals(homeTeamName.getText())) {
                                homeScore.setBackground(getApplicationContext().getDrawable(R.drawable.circle_score));
                            } else if (teamName.contentEquals((awayTeamName.getText()))) {
                                awayScore.setBackground(getApplicationContext().getDrawable(R.drawable.circle_score));
                            }
                        }
                        title = String.format(getResources().getString(R.string.NOTIFICATION_BUT_TITLE), data.getString(SCORE_TEAM_KEY));
                        // Passes the player value even when the key is absent, in which case the
                        // format receives null.
                        text = String.format(getResources().getString(R.string.NOTIFICATION_BUT_CSC), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY), data.getString(SCORE_PLAYER_KEY), data.getString(SCORE_TEAM_KEY), data.getString(SCORE_TIME_KEY));
                        iconeId = R.drawable.icon_notif_goal;
                        channelId = String.valueOf(TYPE_GOAL);
                        break;

                    // fin de match avec prolongation
                    case "fp":
                        // End after extra time: the title uses match and score, the text uses the
                        // winner and period score keys.
                        hasCustomBitmap = true;
                        descCont.setVisibility(View.GONE);
                        title = String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_TITLE), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY));
                        text = String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_PROL), data.getString(SCORE_EVENT_KEY), data.getString(PERIOD_WINNER_KEY), data.getString(PERIOD_SCORE_KEY));
                        iconeId = R.drawable.icon_notif_whistle;
                        channelId = String.valueOf(TYPE_SCORE);
                        break;
                    // fin de match avec tab
                    case "ft":
                        // End after a shoot-out: the text adds the winner and the shoot-out result
                        // from the "tab" key.
                        hasCustomBitmap = true;
                        descCont.setVisibility(View.GONE);
                        title = String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_TITLE), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY));
                        text = String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_TAB), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY), data.getString(PERIOD_WINNER_KEY), data.getString(PERIOD_PENALTY_KEY));
                        iconeId = R.drawable.icon_notif_whistle;
                        channelId = String.valueOf(TYPE_SCORE);
                        break;
                    // fin de match
                    case "f":
                        // Plain full time uses the same title format as the other end-of-match
                        // cases and the score channel.
                        hasCustomBitmap = true;
                        descCont.setVisibility(View.GONE);
                        title = String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_TITLE), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY));
                        text = String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_NULL), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY));
                        iconeId = R.drawable.icon_notif_whistle;
                        channelId = String.valueOf(TYPE_SCORE);
                        break;
                    // but annulé
                    case "ba":
                        // Disallowed goal highlights the named team's score like a goal and posts
                        // on the goal channel.
                        hasCustomBitmap = true;
                        descCont.setVisibility(View.GONE);
                        if (data.containsKey(SCORE_TEAM_KEY)) {
                            String teamName = data.getString(SCORE_TEAM_KEY);
                            if (teamName.contentEquals(homeTeamName.getText())) {
                                homeScore.setBackground(getApplicationContext().getDrawable(R.drawable.circle_score));
                            } else if (teamName.contentEquals((awayTeamName.getText()))) {
                                awayScore.setBackground(getApplicationContext().getDrawable(R.drawable.circle_score));
                            }
                        }
                        title = String.format(getResources().getString(R.string.NOTIFICATION_BUT_ANN_TITLE), data.getString(SCORE_TEAM_KEY));
                        text = String.format(getResources().getString(R.string.NOTIFICATION_BUT_ANN), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY), data.getString(SCORE_TEAM_KEY));
                        iconeId = R.drawable.icon_notif_goal;
                        channelId = String.valueOf(TYPE_GOAL);
                        break;
                    // début seconde mi-temps
                    case "dm":
                        // Second-half start reads the match name through PERIOD_EVENT_KEY, which
                        // is also "match".
                        hasCustomBitmap = true;
                        descCont.setVisibility(View.VISIBLE);
                        descTitle.setText(getText(R.string.NOTIFICATION_NEW_DEBUT_MT_2_TITLE));
                        scoreCont.setVisibility(View.GONE);
                        title = getString(R.string.NOTIFICATION_NEW_DEBUT_MT_2_TITLE);
                        text = String.format(getResources().getString(R.string.NOTIFICATION_DEBUT_MT_2), data.getString(PERIOD_EVENT_KEY));
                        iconeId = R.drawable.icon_notif_whistle;
                        channelId = String.valueOf(TYPE_START_SECOND);
                        break;
                    // video
                    case "v":
                        // Video sets the video marker so the launch intent carries
                        // NOTIFICATION_VIDEO.
                        hasCustomBitmap = true;
                        descImg.setImageDrawable(getDrawable(R.drawable.event_list_video));
                        descTitle.setText(getText(R.string.NOTIFICATION_NEW_VIDEO_TITLE));
                        notifType = NOTIFICATION_VIDEO;
                        title = String.format(getResources().getString(R.string.NOTIFICATION_VIDEO_TITLE), data.getString(VIDEO_EVENT_KEY));
                        text = String.format(getResources().getString(R.string.NOTIFICATION_VIDEO), data.getString(VIDEO_EVENT_KEY));
                        iconeId = R.drawable.icon_notif_video;
                        channelId = String.valueOf(TYPE_VIDEO);

                        break;
                    // compo
                    case "cp":
                        // Lineup hides the score block and marks the intent with
                        // NOTIFICATION_COMPO.
                        hasCustomBitmap = true;
                        descCont.setVisibility(View.VISIBLE);
                        descTitle.setText(getText(R.string.SETTINGS_NOTIF_COMPO));
                        scoreCont.setVisibility(View.GONE);
                        notifType = NOTIFICATION_COMPO;
                        title = getString(R.string.SETTINGS_NOTIF_COMPO);
                        text = String.format(getResources().getString(R.string.NOTIFICATION_COMPO), data.getString(SCORE_EVENT_KEY));
                        iconeId = R.drawable.icon_notif_whistle;
                        channelId = String.valueOf(TYPE_COMPO);
                        break;
                    // manuel
                    case "gf":
                        // Manual messages all post under id 5555, so each one replaces the
                        // previous manual notification; the id is set after the NotifData lookup.
                        eventId = 5555;
                        title = data.getString(MANUAL_TITLE_KEY);
                        text = data.getString(MANUAL_TEXT_KEY);
                        // A missing action defaults to 4; a non-numeric value throws
                        // NumberFormatException and ends the thread.
                        int action = Integer.parseInt(data.getString(MANUAL_ACTION_KEY, "4"));
                        channelId = String.valueOf(TYPE_MANUAL);
                        // Only the icon depends on the action code here; codes 4 and 5 share the
                        // advise icon, and codes outside 1 to 5 fall back to the goal icon.
                        switch (action) {
                            case 1:
                                iconeId = R.drawable.icon_notif_update;
                                break;
                            case 2:
                                iconeId = R.drawable.icon_notif_promo;
                                break;
                            case 3:
                                iconeId = R.drawable.icon_notif_goal;
                                break;
                            case 4:
                            case 5:
                                iconeId = R.drawable.icon_notif_advise;
                                break;
                            default:
                                iconeId = R.drawable.icon_notif_goal;
                                break;
                        }
                        break;
                    default:
                        // unknown type: no notification is shown
                        eventId = 0;
                        break;
                }


                // Red-card badges: a count of 0 hides the badge, 1 shows it with no number, and 2
                // or more shows the count, so two home cards display "2".
                if (notifData != null) {
                    if (notifData.getNbRedCardHomeTeam() == 0) {
                        homeRedCardTxt.setVisibility(View.GONE);
                    } else if (notifData.getNbRedCardHomeTeam() == 1) {
                        homeRedCardTxt.setText("");
                        homeRedCardTxt.setVisibility(View.VISIBLE);
                    } else {
                        homeRedCardTxt.setText(String.valueOf(notifData.getNbRedCardHomeTeam()));
                        homeRedCardTxt.setVisibility(View.VISIBLE);

                    }
                    if (notifData.getNbRedCardAwayTeam() == 0) {
                        awayRedCardTxt.setVisibility(View.GONE);
                    } else if (notifData.getNbRedCardAwayTeam() == 1) {
                        awayRedCardTxt.setText("");
                        awayRedCardTxt.setVisibility(View.VISIBLE);
                    } else {
                        awayRedCardTxt.setText(String.valueOf(notifData.getNbRedCardAwayTeam()));
                        awayRedCardTxt.setVisibility(View.VISIBLE);

                    }

                    // Builds the running text for the match, newest first. With stored "Goal" and
                    // new "Half time" the text becomes "Half time\nGoal"; if the new text is null
                    // or already contained in the stored text, the stored text is reused
                    // unchanged.
                    if (!notifData.getText().equals("")) {
                        if (!(text != null) || notifData.getText().contains(text)) {
                            text = notifData.getText();
                        } else {
                            text += "\n" + notifData.getText();
                            notifData.setText(text);
                        }
                    } else {
                        notifData.setText(text);
                    }
                    // Whatever branch ran, the notification shows the full accumulated text, not
                    // just this event.
                    text = notifData.getText();
                }

                // Zero means no match, news or manual id was found, or the type was unknown, and
                // then nothing is posted.
                if (eventId != 0) {

                    try {
                        // Intent opening the match when the notification is tapped
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        // Add data to the Intent
                        intent.setClass(getApplicationContext(), MainActivity.class);
                        // MainActivity receives the match or news id under "event" and the marker
                        // under NOTIFICATION_TYPE to pick what to open.
                        intent.putExtra("event", eventId);
                        intent.putExtra(NOTIFICATION_TYPE, notifType);
                        // The timestamp action keeps each PendingIntent distinct, since extras
                        // alone do not make intents unequal.
                        intent.setAction(Long.toString(System.currentTimeMillis())); //allow unique intents
                        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity at the top of
                        // the stack rather than stacking a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        // The request code is the event id, so each match keeps its own tap
                        // target.
                        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), eventId, intent, 0);

                        Context context = getApplicationContext();

                        float closeButtonDistanceFromCorner = context.getResources().getDisplayMetrics().density;

                        Bitmap bigImg = null;
                        // The image is downloaded only for news with a non-empty image URL; every
                        // other type leaves bigImg null.
                        if (!Strings.isNullOrEmpty(urlImage) && notifType.equalsIgnoreCase(NOTIFICATION_NEWS)) {
                            bigImg = createBigImage(urlImage);
                        }

                        // The bundle gets the computed values, and it rides on the silent-mode
                        // broadcast, so the receiver has the title, text, channel and icon of this
                        // notification.
                        data.putParcelable("customImage", bigImg);
                        data.putString("title", title);
                        data.putString("text", text);
                        data.putString("channelId", channelId);
                        data.putInt("iconId", iconeId);
                        data.putString(NOTIFICATION_TYPE, notifType);

                        // An explicit broadcast to SilentModeNotificationReceiver; the action
                        // string only labels it.
                        Intent actionIntent  = new Intent("silent_mode_notification");
                        actionIntent.setClass(MyFirebaseMessagingService.this, SilentModeNotificationReceiver.class);
                        actionIntent.putExtra("bundle",data);

                        // The same event id and intent reuse one PendingIntent per match, and
                        // FLAG_UPDATE_CURRENT replaces its extras with the latest bundle.
                        PendingIntent pendingIntentSilentMode = PendingIntent.getBroadcast(MyFirebaseMessagingService.this, eventId, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        String actionTitle = "";
                        int actionIcon;
                        NotificationChannel noteChannel;

                        // A muted match gets a low-importance, soundless channel and an action to
                        // unmute; otherwise a high-importance channel with sound and an action to
                        // mute.
                        if (listEventIdSilentMode!= null && listEventIdSilentMode.contains(String.valueOf(eventId))){
                            noteChannel = new NotificationChannel(channelId, "ZALVOTIX", NotificationManager.IMPORTANCE_LOW);
                            actionTitle = getString(R.string.NOTIFICATION_SILENT_MODE_DISABLE);
                            actionIcon = R.drawable.volume_high;
                            // Passing null removes the sound from this channel object before it is
                            // created.
                            noteChannel.setSound(null,null);
                        }else {
                            noteChannel = new NotificationChannel(channelId, "ZALVOTIX", NotificationManager.IMPORTANCE_HIGH);
                            actionTitle = getString(R.string.NOTIFICATION_SILENT_MODE_ENABLE);
                            actionIcon = R.drawable.volume_off;

                            // mURI is assigned only in the pre-Android 8 builder, so here it is
                            // normally empty and the bundled goal sound is used.
                            if (!TextUtils.isEmpty(mURI))
                                noteChannel.setSound(Uri.parse(mURI), null);
                            else
                                noteChannel.setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.goal), null);

                        }

                        // Lights and vibration are channel properties on Android 8+, so they are
                        // set here rather than on the notification.
                        noteChannel.enableLights(true);
                        noteChannel.setLightColor(Color.rgb(0, 178, 50));
                        noteChannel.enableVibration(true);
                        noteChannel.setVibrationPattern(new long[]{0, 0, 0, 0, 0, 0, 0, 0, 0});

                        NotificationManagerCompat.from(getApplicationContext()).createNotificationChannel(noteChannel);

                        // The channel id ties the notification to the channel just created;
                        // auto-cancel removes it when tapped.
                        Notification.Builder noteb = new Notification.Builder(context, channelId)
                                .setContentTitle(title)
                                .setContentText(text)
                                .setSmallIcon(R.drawable.app_notif_bw)
                                .setContentIntent(contentIntent)
                                .setAutoCancel(true)
                                .setGroup(GROUP_NOTIFICATION)
                                .addAction(actionIcon, actionTitle, pendingIntentSilentMode);


                        // urlImage is set only for news; the image is fetched again for the large
                        // icon, and bigImg, from the first fetch, fills the expanded picture.
                        if (!Strings.isNullOrEmpty(urlImage)) {
                            // If either download failed, the matching bitmap is null.
                            noteb.setLargeIcon(createBigImage(urlImage))
                                    .setStyle(new Notification.BigPictureStyle()
                                            .bigPicture(bigImg));
                        } else {
                            // Without an image, the type icon is used as large icon
                            noteb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconeId))
                                    .setStyle(new Notification.BigTextStyle()
                                            .bigText(text));
                        }

                        // The service's own context is used here, unlike the application context
                        // used for the channel above.
                        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        if (manager != null) {
                            manager.createNotificationChannel(noteChannel);
                            // The id is the match, news or manual id, so a new event for a match
                            // replaces its notification instead of adding one.
                            manager.notify(eventId, noteb.build());

                        }

                    } catch (Exception e) {
                        // Any failure while building or posting is logged and sent to Crashlytics
                        // as non-fatal; the thread then ends without a notification.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.e("ZALVOTIX", "", e);
                    }
                }
            }
        }.start();
    }


    /**
     * Pre-Android 8 builder: the same type codes drive text and icon, plus a per-type ringtone
     * from Favoris. Sound, lights and vibration are set on the notification itself, and it is
     * posted even when eventId is 0.
     */
    private void createNotifBeforeAndroid8(Bundle data) {

        // Payloads without a type key produce nothing on this path.
        if (data.containsKey(TYPE_KEY)) {
            new Thread() {
                public void run() {

                    int eventId = 0;
                    // Same parsing rules as the Android 8+ path: missing gives 0, and a
                    // non-numeric id throws before the try block.
                    String matchId = data.getString(CARD_EVENT_ID_KEY, "0");
                    if (!Strings.isNullOrEmpty(matchId)) {
                        eventId = Integer.parseInt(matchId);
                    }

                    String type = data.getString(TYPE_KEY, "");

                    String title = "";
                    String text = "";
                    String urlImage = "";
                    String notifType = "";
                    int iconeId = R.drawable.icon_notif_goal;

                    // Tapping opens MainActivity by default; manual actions below may replace or
                    // clear this intent.
                    Intent intent = new Intent(Intent.ACTION_MAIN);

                    // Add data to the Intent
                    intent.setClass(getApplicationContext(), MainActivity.class);

                    NotifData notifData = null;

                    // Only creates the entry; team names and red cards are not tracked on this
                    // path, and the entry is looked up again after the switch using the final
                    // eventId.
                    if (eventId != 0 && !notifMap.containsKey(eventId)) {
                        // On crée la notif
                        notifData = new NotifData();
                        notifMap.put(eventId, notifData);
                    }

                    // Each case also selects the ringtone: goal types use "goal", end-of-match
                    // types "score", kickoff, second half and lineup "kickoff", half time, red
                    // card and video their own keys.
                    switch (type)

                    {
                        // buts
                        case "b":
                            title = String.format(getResources().getString(R.string.NOTIFICATION_BUT_TITLE), data.getString(SCORE_TEAM_KEY));
                            if (data.containsKey(SCORE_PLAYER_KEY) && !data.getString(SCORE_PLAYER_KEY).equals("")) {
                                text = String.format(getResources().getString(R.string.NOTIFICATION_BUT), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY), data.getString(SCORE_PLAYER_KEY), data.getString(SCORE_TEAM_KEY), data.getString(SCORE_TIME_KEY));

                            } else {
                                text = String.format(getResources().getString(R.string.NOTIFICATION_BUT_2), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY), data.getString(SCORE_TEAM_KEY), data.getString(SCORE_TIME_KEY));
                            }
                            // The ringtone URI comes from the user's Favoris settings, looked up
                            // by event name.
                            mURI = Favoris.getRingtoneURI(getApplicationContext(), "goal");
                            break;
                        // mi-temps
                        case "m":
                            title = String.format(getResources().getString(R.string.NOTIFICATION_FIN_MT_TITLE), data.getString(SCORE_EVENT_KEY));
                            text = String.format(getResources().getString(R.string.NOTIFICATION_FIN_MT), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY));
                            // Half time uses a different icon here than on Android 8+.
                            iconeId = R.drawable.ic_notif_mi_temps_gr;
                            mURI = Favoris.getRingtoneURI(getApplicationContext(), "half_time");
                            break;
                        // carton rouge
                        case "cr":
                            title = String.format(getResources().getString(R.string.NOTIFICATION_CARTON_TITLE), data.getString(CARD_TEAM_KEY));
                            if (data.containsKey(CARD_PLAYER_KEY)) {
                                text = String.format(getResources().getString(R.string.NOTIFICATION_CARTON), data.getString(CARD_EVENT_KEY), data.getString(CARD_PLAYER_KEY), data.getString(CARD_TEAM_KEY), data.getString(CARD_TIME_KEY));
                            } else {
                                text = String.format(getResources().getString(R.string.NOTIFICATION_CARTON_2), data.getString(CARD_EVENT_KEY), data.getString(CARD_TEAM_KEY), data.getString(CARD_TIME_KEY));
                            }
                            mURI = Favoris.getRingtoneURI(getApplicationContext(), "red_card");
                            iconeId = R.drawable.icon_notif_card;

                            break;
                        // news
                        case "n":
                            urlImage = data.getString("image_url", "");
                            title = data.getString(NEWS_TITLE, "");
                            text = data.getString(NEWS_INTRO, "");
                            // As on Android 8+, the news id becomes the notification and intent
                            // id; news leaves mURI untouched.
                            eventId = Integer.parseInt(data.getString(NEWS_ID, "0"));
                            iconeId = R.drawable.icon_notif_news;
                            notifType = NOTIFICATION_NEWS;
                            break;
                        // début de match
                        case "d":
                            title = String.format(getResources().getString(R.string.NOTIFICATION_DEBUT_MATCH_TITLE), data.getString(START_EVENT_KEY));
                            text = String.format(getResources().getString(R.string.NOTIFICATION_DEBUT_MATCH), data.getString(START_EVENT_KEY));

                            mURI = Favoris.getRingtoneURI(getApplicationContext(), "kickoff");
                            iconeId = R.drawable.icon_notif_whistle;
                            break;
                        // buts penalty
                        case "bp":
                            title = String.format(getResources().getString(R.string.NOTIFICATION_BUT_TITLE), data.getString(SCORE_TEAM_KEY));
                            if (data.containsKey(SCORE_PLAYER_KEY) && !data.getString(SCORE_PLAYER_KEY).equals("")) {
                                text = String.format(getResources().getString(R.string.NOTIFICATION_BUT_PEN), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY), data.getString(SCORE_PLAYER_KEY), data.getString(SCORE_TEAM_KEY), data.getString(SCORE_TIME_KEY));

                            } else {
                                text = String.format(getResources().getString(R.string.NOTIFICATION_BUT_PEN_2), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY), data.getString(SCORE_TEAM_KEY), data.getString(SCORE_TIME_KEY));
                            }
                            mURI = Favoris.getRingtoneURI(getApplicationContext(), "goal");
                            break;
                        // but contre son camp
                        case "bc":
                            title = String.format(getResources().getString(R.string.NOTIFICATION_BUT_TITLE), data.getString(SCORE_TEAM_KEY));
                            text = String.format(getResources().getString(R.string.NOTIFICATION_BUT_CSC), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY), data.getString(SCORE_PLAYER_KEY), data.getString(SCORE_TEAM_KEY), data.getString(SCORE_TIME_KEY));

                            mURI = Favoris.getRingtoneURI(getApplicationContext(), "goal");
                            break;
                        // fin de match avec prolongation
                        case "fp":
                            title = String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_TITLE), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY));
                            text = String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_PROL), data.getString(SCORE_EVENT_KEY), data.getString(PERIOD_WINNER_KEY), data.getString(PERIOD_SCORE_KEY));
                            mURI = Favoris.getRingtoneURI(getApplicationContext(), "score");
                            iconeId = R.drawable.icon_notif_whistle;
                            break;
                        // fin de match avec tab
                        case "ft":
                            title = String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_TITLE), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY));
                            text = String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_TAB), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY), data.getString(PERIOD_WINNER_KEY), data.getString(PERIOD_PENALTY_KEY));
                            mURI = Favoris.getRingtoneURI(getApplicationContext(), "score");
                            iconeId = R.drawable.icon_notif_whistle;
                            break;
                        // fin de match
                        case "f":
                            title = String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_TITLE), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY));
                            text = String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_NULL), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY));
                            mURI = Favoris.getRingtoneURI(getApplicationContext(), "score");
                            iconeId = R.drawable.icon_notif_whistle;
                            break;
                        // but annulé
                        case "ba":
                            title = String.format(getResources().getString(R.string.NOTIFICATION_BUT_ANN_TITLE), data.getString(SCORE_TEAM_KEY));
                            text = String.format(getResources().getString(R.string.NOTIFICATION_BUT_ANN), data.getString(SCORE_EVENT_KEY), data.getString(SCORE_SCORE_KEY), data.getString(SCORE_TEAM_KEY));
                            mURI = Favoris.getRingtoneURI(getApplicationContext(), "goal");
                            break;
                        // début 2e mt
                        case "dm":
                            title = getString(R.string.NOTIFICATION_NEW_DEBUT_MT_2_TITLE);
                            text = String.format(getResources().getString(R.string.NOTIFICATION_DEBUT_MT_2), data.getString(START_EVENT_KEY));
                            mURI = Favoris.getRingtoneURI(getApplicationContext(), "kickoff");
                            iconeId = R.drawable.icon_notif_whistle;
                            break;
                        // video
                        case "v":

                            title = String.format(getResources().getString(R.string.NOTIFICATION_VIDEO_TITLE), data.getString(VIDEO_EVENT_KEY));
                            text = String.format(getResources().getString(R.string.NOTIFICATION_VIDEO), data.getString(VIDEO_EVENT_KEY));
                            mURI = Favoris.getRingtoneURI(getApplicationContext(), "video");
                            iconeId = R.drawable.icon_notif_video;
                            notifType = NOTIFICATION_VIDEO;
                            break;

                        // compo
                        case "cp":
                            title = getString(R.string.SETTINGS_NOTIF_COMPO);
                            text = String.format(getResources().getString(R.string.NOTIFICATION_COMPO), data.getString(SCORE_EVENT_KEY));
                            mURI = Favoris.getRingtoneURI(getApplicationContext(), "kickoff");
                            iconeId = R.drawable.icon_notif_whistle;
                            notifType = NOTIFICATION_COMPO;
                            break;
                        // manuel
                        case "gf":
                            // Manual messages keep the parsed match id here, not 5555, so without
                            // a matchid they post under id 0.
                            title = data.getString(MANUAL_TITLE_KEY);
                            text = data.getString(MANUAL_TEXT_KEY);
                            // Missing action defaults to 4, which clears the tap intent below; a
                            // non-numeric value throws and ends the thread.
                            int action = Integer.parseInt(data.getString(MANUAL_ACTION_KEY, "4"));
                            switch (action) {
                                case 1:
                                    // Action 1 opens the app's store listing in a viewer app
                                    // instead of MainActivity.
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    // Add data to the Intent
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dralenix.livefootball"));
                                    iconeId = R.drawable.icon_notif_update;
                                    break;
                                case 2:
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    // Action 2 opens the link from the "lien" key; a missing key
                                    // gives a null string for Uri.parse.
                                    intent.setData(Uri.parse(data.getString(MANUAL_LINK_KEY)));
                                    iconeId = R.drawable.icon_notif_promo;
                                    break;
                                case 3:
                                    iconeId = R.drawable.icon_notif_goal;
                                    break;
                                case 4:
                                    // With a null intent no content intent is set, so tapping only
                                    // dismisses the notification.
                                    intent = null;
                                    iconeId = R.drawable.icon_notif_message;
                                    break;
                                case 5:
                                    iconeId = R.drawable.icon_notif_advise;
                                    break;
                                default:
                                    iconeId = R.drawable.icon_notif_goal;
                                    break;
                            }
                            break;
                        // Unknown types keep the empty title and text yet still reach the posting
                        // code below.
                        default:
                            break;
                    }

                    try {
                        if (eventId != 0) {
                            // Text accumulates only when an entry exists under the final eventId,
                            // so news ids, which never get an entry here, always show just their
                            // own intro.
                            notifData = notifMap.get(eventId);
                            if (notifData != null) {

                                // Same newest-first merge as on Android 8+: "B" after stored "A"
                                // gives "B\nA", and repeated text is not appended.
                                if (!notifData.getText().equals("")) {
                                    if (!(text != null) || notifData.getText().contains(text)) {
                                        text = notifData.getText();
                                    } else {
                                        text += "\n" + notifData.getText();
                                        notifData.setText(text);
                                    }
                                } else {
                                    notifData.setText(text);
                                }
                                text = notifData.getText();
                            }
                        }

                        // The bundle carries the shown values to the silent-mode receiver; there
                        // is no channel id and no image on this path.
                        data.putString("title", title);
                        data.putString("text", text);
                        data.putInt("iconId", iconeId);
                        data.putString(NOTIFICATION_TYPE, notifType);

                        // No target class is set, so delivery relies on a receiver that matches
                        // this action.
                        Intent actionIntent  = new Intent("silent_mode_notification");
                        actionIntent.putExtra("bundle", data);

                        // One PendingIntent per event id; FLAG_UPDATE_CURRENT swaps in the latest
                        // bundle.
                        PendingIntent pendingIntentSilentMode = PendingIntent.getBroadcast(MyFirebaseMessagingService.this, eventId, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        // Kept in the builder field; the large icon starts as the type icon and
                        // news may replace it with the downloaded image.
                        builder = new NotificationCompat.Builder(MyFirebaseMessagingService.this)
                                .setContentTitle(title)
                                .setContentText(text)
                                .setSmallIcon(R.drawable.icon_team_default)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), iconeId))
                                .setColor(ContextCompat.getColor(MyFirebaseMessagingService.this,R.color.colorPrimary))
                                .setAutoCancel(true);

                        // A value above 0 or equal to -1 turns sound off below; 0 or any other
                        // negative value allows sound.
                        long silent = Favoris.getSilent(getBaseContext());

                        // News with an image uses the picture style and never gets the silent-mode
                        // action.
                        if (!Strings.isNullOrEmpty(urlImage) && notifType.equalsIgnoreCase(NOTIFICATION_NEWS)) {
                            Bitmap bigImg = createBigImage(urlImage);
                            // On API 23 (M) exactly, the news image becomes the large icon instead
                            // of a big-picture style.
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                                builder.setLargeIcon(bigImg);
                            } else {
                                builder.setStyle(new NotificationCompat.BigPictureStyle()
                                        .bigPicture(bigImg));
                            }
                            // News with an image always uses the bundled goal sound when sound is
                            // allowed, not mURI.
                            if (!(silent > 0 || silent == -1)) {
                                builder.setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.goal));
                            }

                        } else {
                            // Without an image, the text is shown in full
                            builder.setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(text));
                            if (!(silent > 0 || silent == -1)) {
                                // A muted match shows the unmute action and plays no sound;
                                // otherwise it shows the mute action and plays mURI or the bundled
                                // goal sound.
                                if (listEventIdSilentMode!= null && listEventIdSilentMode.contains(String.valueOf(eventId))){
                                    builder.addAction(R.drawable.volume_high, getString(R.string.NOTIFICATION_SILENT_MODE_DISABLE),pendingIntentSilentMode);
                                    builder.setSound(null);
                                }else {
                                    builder.addAction(R.drawable.volume_off, getString(R.string.NOTIFICATION_SILENT_MODE_ENABLE), pendingIntentSilentMode);
                                    if (!TextUtils.isEmpty(mURI))
                                        builder.setSound(Uri.parse(mURI));
                                    else
                                        builder.setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.goal));
                                }
                            }else {
                                // When silent settings block sound, no silent-mode action is added
                                // either.
                                builder.setSound(null);
                            }
                        }

                        // Extras, unique action and reuse flags are applied only when there is an
                        // id to open, matching the Android 8+ intent.
                        if(intent != null && eventId != 0 ) {
                            intent.putExtra("event", eventId);
                            intent.putExtra(NOTIFICATION_TYPE, notifType);
                            intent.setAction(Long.toString(System.currentTimeMillis())); //allow unique intents
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        }

                        // Request code eventId keeps the tap target separate per match; with
                        // eventId 0 all such notifications share request code 0.
                        if (intent != null) {
                            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), eventId, intent, 0);
                            builder.setContentIntent(contentIntent);
                        }

                        Notification notification = builder.build();

                        // Same green LED and 1000/3000 ms blink as the test notification, since
                        // there are no channels before Android 8.
                        notification.ledARGB = 0xff00B232;
                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                        notification.ledOnMS = 1000;
                        notification.ledOffMS = 3000;
                        // Vibration is only added through defaults when the user enabled it.
                        if (Favoris.isVibrate(getBaseContext())) {
                            notification.defaults |= Notification.DEFAULT_VIBRATE;
                        }

                        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        if (manager != null) {

                            // Posted even when eventId is 0, in which case it takes id 0 and
                            // replaces any test notification.
                            manager.notify(eventId, notification);
                        }
                    } catch (Exception e) {
                        // Build or post failures are reported to Crashlytics and logged; no
                        // fallback notification is shown.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.e("ZALVOTIX", "", e);
                    }
                }
            }.start();
        }

    }

    /**
     * Downloads a bitmap for news notifications and returns null when the URL is empty or the
     * download fails, so callers must accept a null image.
     */
    private Bitmap createBigImage(String bigUrl) {
        Bitmap bigImg = null;
        if (!Strings.isNullOrEmpty(bigUrl)) {
            // Synchronous call, we are already on a background thread.
            try {
                // Picasso's get() blocks until the bitmap is loaded and throws if called on the
                // main thread, so this method is only called from the builders' worker threads.
                bigImg = Picasso.get().load(bigUrl).get();
            } catch (Exception e) {
                Log.e("ZALVOTIX", "", e);
                // The URL is logged to Crashlytics before the exception, so the report shows which
                // image failed.
                FirebaseCrashlytics.getInstance().log("url image news : "+bigUrl);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return bigImg;
    }

    /**
     * Turns the stored semicolon-separated silent-mode ids into a list for contains() checks
     * against String.valueOf(eventId).
     */
    private List<String> convertStringToList(String eventIdList){
        String delimiter = ";";
        List<String> list = new ArrayList<>();
        // String.split drops trailing empty parts, so "12;34;" gives ["12", "34"], while an empty
        // string gives one empty entry that matches no event id.
        Collections.addAll(list, eventIdList.split(delimiter));
        return list;
    }
}
