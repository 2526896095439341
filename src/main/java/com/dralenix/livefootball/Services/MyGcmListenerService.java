/*
 * Turns incoming push messages into system notifications for match events, news, videos and manual
 * messages. onMessageReceived sets the static activeFullData flag and passes the Bundle to one of
 * two builders, chosen by API level: the Android 8+ builder posts through one notification channel
 * per type, and the older builder picks the sound itself. Both builders map the short "type" code
 * to a case number, read the event fields through the key constants and format texts from string
 * resources. Both derive the notification id as a TYPE_* base plus the match or news id, so a
 * later message of the same kind for the same match replaces the earlier one. The older builder
 * also stores the chosen ringtone in the shared ringtoneUri field before building, and both call
 * createBigImage to fetch a news picture synchronously through Picasso.
 */
package com.dralenix.livefootball.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.common.base.Strings;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Managers.Favoris;
import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * Extends GcmListenerService, so the GCM library calls onMessageReceived for each downstream
 * message. Besides the static flag, the only mutable state is the instance field ringtoneUri,
 * which persists between messages handled by the same service instance.
 */
public class MyGcmListenerService extends GcmListenerService {

    /**
     * Intent extra key that tells MainActivity what kind of notification was tapped. The value is
     * NOTIFICATION_NEWS or NOTIFICATION_VIDEO, or an empty string for every other type, because
     * notificationType starts as "" in both builders.
     */
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String NOTIFICATION_NEWS = "notification_news";
    public static final String NOTIFICATION_VIDEO = "notification_video";

    /**
     * Bundle key holding the short code that selects the message kind. Both builders switch on its
     * value, and a code matching no case leaves typeMsg at -1.
     */
    private static final String TYPE_KEY = "type";

    /**
     * The key groups for each message kind reuse the same strings ("matchid", "match", "sport").
     * Because of this, the Android 8 builder can read the id once with SCORE_EVENT_ID_KEY and have
     * it hold for every type.
     */
    private static final String START_EVENT_ID_KEY = "matchid";
    private static final String START_EVENT_KEY = "match";
    private static final String START_SPORT_KEY = "sport";

    /**
     * Card message fields. The card texts pass event, player, team and time in that order, or
     * event, team and time when no player name is sent.
     */
    private static final String  CARD_EVENT_ID_KEY="matchid",
            CARD_EVENT_KEY="match",
            CARD_TEAM_KEY="equipe",
            CARD_PLAYER_KEY="nomJoueur",
            CARD_TIME_KEY="tempsDeJeu",
            CARD_SPORT_KEY= "sport";

    /**
     * Goal message fields. The goal texts pass event, score, player, team and time in this order,
     * so the string resources must place their placeholders in the same order.
     */
    private static final String  SCORE_EVENT_ID_KEY="matchid",
            SCORE_EVENT_KEY="match",
            SCORE_PLAYER_KEY="nomJoueur",
            SCORE_TEAM_KEY="equipe",
            SCORE_PERIOD_KEY="periodeBut",
            SCORE_TIME_KEY="tempsDeJeu",
            SCORE_SCORE_KEY="score",
            SCORE_SPORT_KEY= "sport";

    /**
     * Period-end message fields. NOTIFICATION_FIN_MATCH_PROL takes event, winner and score, while
     * NOTIFICATION_FIN_MATCH_TAB takes event, score, winner and penalty, so the argument order
     * differs between these resources.
     */
    private static final String PERIOD_EVENT_ID_KEY="matchid",
            PERIOD_EVENT_KEY="match",
            PERIOD_SCORE_KEY="score",
            PERIOD_PERIOD_KEY="numPeriode",
            PERIOD_WINNER_KEY="gagnant",
            PERIOD_PENALTY_KEY="tab",
            PERIOD_SPORT_KEY="sport";

    /**
     * Manual messages read "matchid" only for action 5. The title and message are read without
     * defaults, so they are null when the key is absent.
     */
    private static final String MANUAL_EVENT_ID_KEY="matchid",
            MANUAL_TITLE_KEY="titre";

    private static final String MANUAL_SPORT_KEY="sport",
            MANUAL_ACTION_KEY="action",
            MANUAL_LINK_KEY="lien",
            MANUAL_TEXT_KEY="message";

    private static final String  VIDEO_EVENT_ID_KEY="matchid",
            VIDEO_EVENT_KEY="match",
            VIDEO_SPORT_KEY= "sport";

    /**
     * News fields. NEWS_ID must parse as an int, because it becomes both eventId and part of the
     * notification id.
     */
    private static final String NEWS_TITLE = "titre";
    private static final String NEWS_INTRO = "intro";
    private static final String NEWS_ID = "newsId";

    /**
     * Sound chosen by the pre-Android-8 builder for the current message. Only the match branches
     * assign it, so news and manual messages use whatever the previous match message left here, or
     * null on a fresh instance.
     */
    private String ringtoneUri;

    /**
     * Bases added to the match or news id to form notification ids: for example, TYPE_GOAL 100
     * plus match 42 gives 142. On Android 8 and above, their string form ("100", "102", …) also
     * serves as the notification channel id.
     */
    public static final int TYPE_GOAL = 100;
    public static final int TYPE_SCORE = 102;
    public static final int TYPE_START = 103;
    public static final int TYPE_MANUAL = 104;
    public static final int TYPE_VIDEO = 105;
    public static final int TYPE_CARD = 106;
    public static final int TYPE_HALFTIME = 107;
    public static final int TYPE_NEWS = 109;


    /**
     * Public static flag set to true on every received message; nothing in this class sets it back
     * to false.
     */
    public static boolean activeFullData = false;

    /**
     * Runs once per message, with every field carried as a string in the Bundle. The SDK_INT check
     * keeps Notification.Builder(Context, String) and NotificationChannel, which exist only from
     * API 26, from running on older devices.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.d("push", "received");
        activeFullData = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            createNotifForAndroid8(data);
        }
        else {
            createNotifBeforeAndroid8(data);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotifForAndroid8(Bundle data) {
        String title="", text="";
        // typeMsg stays -1 when the type code matches no case, which sends control to the default
        // branch and ends with no notification. actionId only matters for manual messages; the
        // extra test below passes every other type through its first clause.
        int eventId=0, iconId=R.drawable.icon_notif_goal, typeMsg = -1, actionId = 4, notificationId = 0;
        // The match id is read once for every type under "matchid" and defaults to "0" when
        // absent. News replaces it with newsId, and manual messages other than advice replace it with a fixed value.
        String strEvent = data.getString(SCORE_EVENT_ID_KEY, "0");
        String bigPictureUrl = "", notificationType="";

        // A present but non-numeric matchid makes parseInt throw NumberFormatException here,
        // before the try below. The empty-string check only covers a key sent with an empty value,
        // since an absent key already yields "0".
        if(!Strings.isNullOrEmpty(strEvent))
            eventId=Integer.parseInt(strEvent);


        // Maps the server's short code to a case number. "b", "bp", "bc" and "ba" all end in
        // branches that post under TYPE_GOAL, and "f", "fp" and "ft" under TYPE_SCORE.
        String typeStr = data.getString(TYPE_KEY, "");
        switch (typeStr) {
            case "n":
                typeMsg = 0;
                break;
            case "b":
                typeMsg = 1;
                break;
            case "bp":
                typeMsg = 2;
                break;
            case "bc":
                typeMsg = 3;
                break;
            case "ba":
                typeMsg = 4;
                break;
            case "f":
                typeMsg = 5;
                break;
            case "fp":
                typeMsg = 6;
                break;
            case "ft":
                typeMsg = 7;
                break;
            case "m":
                typeMsg = 8;
                break;
            case "d":
                typeMsg = 9;
                break;
            case "cr":
                typeMsg = 10;
                break;
            case "v":
                typeMsg = 11;
                break;
            case "gf":
                typeMsg = 12;
                break;
        }

        // Each branch sets the texts, the large icon, notificationId and typeStr. Here typeStr
        // becomes the channel id, so all goal-type messages share channel "100" and all full-time
        // messages share channel "102".
        switch (typeMsg){
            case 0:// news
                // Only the news branch sets an image URL, so for every other type createBigImage
                // returns null without touching the network.
                bigPictureUrl = data.getString("image_url", "");
                notificationType = NOTIFICATION_NEWS;
                title=data.getString(NEWS_TITLE, "");
                text=data.getString(NEWS_INTRO, "");
                // News ignores matchid: eventId comes from newsId, so a news item without newsId
                // ends with eventId 0 and is not shown. For example, newsId "7" gives
                // notificationId 109 + 7 = 116.
                eventId=Integer.parseInt(data.getString(NEWS_ID, "0"));
                notificationId = TYPE_NEWS + eventId;
                iconId = R.drawable.icon_notif_news;
                typeStr = String.valueOf(TYPE_NEWS);
                break;
            case 1://con
                // The texts are filled straight from Bundle values, so a missing key reaches
                // String.format as a null argument rather than being skipped.
                title=String.format(getResources().getString(R.string.NOTIFICATION_BUT_TITLE), data.getString(SCORE_TEAM_KEY));
                // If player name is available
                if(data.containsKey(SCORE_PLAYER_KEY)){
                    text=String.format(getResources().getString(R.string.NOTIFICATION_BUT),
                            data.getString(SCORE_EVENT_KEY),data.getString(SCORE_SCORE_KEY),data.getString(SCORE_PLAYER_KEY),data.getString(SCORE_TEAM_KEY),data.getString(SCORE_TIME_KEY));
                }
                else{
                    text=String.format(getResources().getString(R.string.NOTIFICATION_BUT_2),
                            data.getString(SCORE_EVENT_KEY),data.getString(SCORE_SCORE_KEY),data.getString(SCORE_TEAM_KEY),data.getString(SCORE_TIME_KEY));
                }

                iconId = R.drawable.icon_notif_goal;
                // All four goal-type branches use TYPE_GOAL + eventId. A penalty goal, own goal or
                // cancelled goal therefore replaces the previous goal notification for the same
                // match in the shade.
                notificationId = TYPE_GOAL + eventId;
                typeStr = String.valueOf(TYPE_GOAL);
                break;
            case 2://con pen
                title=String.format(getResources().getString(R.string.NOTIFICATION_BUT_TITLE), data.getString(SCORE_TEAM_KEY));
                // If player name is available
                if(data.containsKey(SCORE_PLAYER_KEY)){
                    text=String.format(getResources().getString(R.string.NOTIFICATION_BUT_PEN), data.getString(SCORE_EVENT_KEY),data.getString(SCORE_SCORE_KEY),data.getString(SCORE_PLAYER_KEY),data.getString(SCORE_TEAM_KEY),data.getString(SCORE_TIME_KEY));
                }
                else{
                    text=String.format(getResources().getString(R.string.NOTIFICATION_BUT_PEN_2), data.getString(SCORE_EVENT_KEY),data.getString(SCORE_SCORE_KEY),data.getString(SCORE_TEAM_KEY),data.getString(SCORE_TIME_KEY));

                }
                iconId = R.drawable.icon_notif_goal;
                notificationId = TYPE_GOAL + eventId;
                typeStr = String.valueOf(TYPE_GOAL);
                break;
            case 3://con csc
                title=String.format(getResources().getString(R.string.NOTIFICATION_BUT_TITLE), data.getString(SCORE_TEAM_KEY));
                // Unlike branches 1 and 2, this branch reads the player name without checking
                // containsKey, so an absent name is passed to the format as null.
                text=String.format(getResources().getString(R.string.NOTIFICATION_BUT_CSC), data.getString(SCORE_EVENT_KEY),data.getString(SCORE_SCORE_KEY),data.getString(SCORE_PLAYER_KEY),data.getString(SCORE_TEAM_KEY),data.getString(SCORE_TIME_KEY));

                iconId = R.drawable.icon_notif_goal;
                notificationId = TYPE_GOAL + eventId;
                typeStr = String.valueOf(TYPE_GOAL);
                break;
            case 4:// goal cancelled
                title=String.format(getResources().getString(R.string.NOTIFICATION_BUT_ANN_TITLE), data.getString(SCORE_TEAM_KEY));
                text=String.format(getResources().getString(R.string.NOTIFICATION_BUT_ANN), data.getString(SCORE_EVENT_KEY),data.getString(SCORE_SCORE_KEY),data.getString(SCORE_TEAM_KEY));

                iconId = R.drawable.icon_notif_goal;
                notificationId = TYPE_GOAL + eventId;
                typeStr = String.valueOf(TYPE_GOAL);
                break;
            case 5://fin reg
                // The three full-time branches differ only in their text resource and its
                // arguments. All of them post under TYPE_SCORE; for example, match 42 gives id 102
                // + 42 = 144.
                title=String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_TITLE), data.getString(PERIOD_EVENT_KEY), data.getString(PERIOD_SCORE_KEY));
                text=String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_NULL), data.getString(PERIOD_EVENT_KEY), data.getString(PERIOD_SCORE_KEY));
                iconId = R.drawable.icon_notif_whistle;
                typeStr = String.valueOf(TYPE_SCORE);
                notificationId = TYPE_SCORE + eventId;
                break;
            case 6://fin prol
                title=String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_TITLE), data.getString(PERIOD_EVENT_KEY), data.getString(PERIOD_SCORE_KEY));
                text=String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_PROL), data.getString(PERIOD_EVENT_KEY), data.getString(PERIOD_WINNER_KEY), data.getString(PERIOD_SCORE_KEY));
                iconId = R.drawable.icon_notif_whistle;
                notificationId = TYPE_SCORE + eventId;
                typeStr = String.valueOf(TYPE_SCORE);
                break;
            case 7://fin tab
                title=String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_TITLE), data.getString(PERIOD_EVENT_KEY), data.getString(PERIOD_SCORE_KEY));
                text=String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_TAB), data.getString(PERIOD_EVENT_KEY), data.getString(PERIOD_SCORE_KEY), data.getString(PERIOD_WINNER_KEY), data.getString(PERIOD_PENALTY_KEY));
                iconId = R.drawable.icon_notif_whistle;
                notificationId = TYPE_SCORE + eventId;
                typeStr = String.valueOf(TYPE_SCORE);
                break;
            case 8://multi points mi tps
                title=String.format(getResources().getString(R.string.NOTIFICATION_FIN_MT_TITLE), data.getString(PERIOD_EVENT_KEY));
                text=String.format(getResources().getString(R.string.NOTIFICATION_FIN_MT), data.getString(PERIOD_EVENT_KEY), data.getString(PERIOD_SCORE_KEY));
                iconId = R.drawable.icon_notif_half_time;
                // Half time posts on channel "107" (TYPE_HALFTIME) but uses id TYPE_SCORE +
                // eventId. A later full-time notification for the same match therefore reuses that
                // id and replaces the half-time entry.
                typeStr = String.valueOf(TYPE_HALFTIME);
                notificationId = TYPE_SCORE + eventId;
                break;
            case 9:// debut
                // Kick-off posts under TYPE_START; for example, match 42 gives id 103 + 42 = 145.
                title=String.format(getResources().getString(R.string.NOTIFICATION_DEBUT_MATCH_TITLE), data.getString(START_EVENT_KEY));
                text=String.format(getResources().getString(R.string.NOTIFICATION_DEBUT_MATCH), data.getString(START_EVENT_KEY));
                iconId = R.drawable.icon_notif_whistle;
                notificationId = TYPE_START + eventId;
                typeStr = String.valueOf(TYPE_START);
                break;
            case 10://carton
                title=String.format(getResources().getString(R.string.NOTIFICATION_CARTON_TITLE), data.getString(CARD_TEAM_KEY));
                // The player-specific text is used only when nomJoueur is present. Otherwise
                // NOTIFICATION_CARTON_2 is used without the player.
                if(data.containsKey(CARD_PLAYER_KEY))
                    text=String.format(getResources().getString(R.string.NOTIFICATION_CARTON), data.getString(CARD_EVENT_KEY), data.getString(CARD_PLAYER_KEY), data.getString(CARD_TEAM_KEY), data.getString(CARD_TIME_KEY));

                else
                    text=String.format(getResources().getString(R.string.NOTIFICATION_CARTON_2), data.getString(CARD_EVENT_KEY), data.getString(CARD_TEAM_KEY), data.getString(CARD_TIME_KEY));

                iconId = R.drawable.icon_notif_card;
                notificationId = TYPE_CARD + eventId;
                typeStr = String.valueOf(TYPE_CARD);
                break;
            case 11:// video
                // Video is the only type besides news that sets notificationType, so MainActivity
                // receives NOTIFICATION_VIDEO in the extra.
                title=String.format(getResources().getString(R.string.NOTIFICATION_VIDEO_TITLE), data.getString(VIDEO_EVENT_KEY));
                text=String.format(getResources().getString(R.string.NOTIFICATION_VIDEO), data.getString(VIDEO_EVENT_KEY));

                iconId = R.drawable.icon_notif_video;
                typeStr = String.valueOf(TYPE_VIDEO);
                notificationId = TYPE_VIDEO + eventId;
                notificationType=NOTIFICATION_VIDEO;
                break;
            case 12:// manual
                title=data.getString(MANUAL_TITLE_KEY);
                text=data.getString(MANUAL_TEXT_KEY);
                // The action defaults to "4". A non-numeric action value makes parseInt throw
                // before the try, so nothing is posted.
                String strAction=data.getString(MANUAL_ACTION_KEY, "4");
                actionId=Integer.parseInt(strAction);

                typeStr = String.valueOf(TYPE_MANUAL);
                // Advice keeps its match id from "matchid". Other actions get only a nonzero
                // marker, so the eventId check below lets them through. notificationId stays 0
                // here, so each manual message replaces the previous manual one.
                if (actionId != 5)
                    eventId=5555;
                // Actions 1 and 2 get their own icons, and 4 and 5 share the advise icon. Any
                // other action, including 3, falls back to the goal icon.
                switch (actionId){
                    case 1:
                        iconId = R.drawable.icon_notif_update;
                        break;
                    case 2:
                        iconId = R.drawable.icon_notif_promo;
                        break;
                    case 4:
                    case 5:
                        iconId = R.drawable.icon_notif_advise;
                        break;
                    default:
                        iconId = R.drawable.icon_notif_goal;
                }
                break;
            // Unknown codes clear every field. eventId 0 then keeps the whole posting block below
            // from running.
            case -1:
            default:
                title="";
                text="";
                iconId =R.drawable.icon_notif_goal;
                typeStr = "";
                eventId = 0;
                notificationId = 0;
                break;

        }
        // Nothing is posted unless eventId ends up nonzero. Unknown types reset it to 0 and are
        // dropped silently. Manual messages other than advice force a nonzero value so they pass.
        if(eventId!=0){
            try{
                Intent resultIntent = new Intent(this, MainActivity.class);
                // Manual messages other than advice get no "event" extra, so the fixed nonzero
                // marker never reaches MainActivity. Advice (action 5) carries its real match id.
                if (typeMsg != 12 || actionId == 5)
                    resultIntent.putExtra("event", eventId);
                resultIntent.putExtra(NOTIFICATION_TYPE, notificationType);

                // A unique action for each message makes every Intent differ under
                // Intent.filterEquals. getPendingIntent with request code 0 then creates a new
                // PendingIntent carrying these extras instead of returning an earlier one with old
                // extras.
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));

                // Places the parent activities declared for MainActivity beneath the result
                // intent, so pressing Back from the opened screen follows that hierarchy instead
                // of leaving the app.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                // Adds the back stack for the Intent (but not the Intent itself)
                stackBuilder.addParentStack(MainActivity.class);

                // Adds the Intent that starts the Activity to the top of the stack
                stackBuilder.addNextIntent(resultIntent);

                // Fetched before building so that the picture style is chosen only when the
                // download produced a bitmap. The style call below then loads the same URL again.
                Bitmap bigPicture = createBigImage(bigPictureUrl);

                // FLAG_ONE_SHOT allows this PendingIntent to be sent only once, so the first tap
                // consumes it.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);

                Notification notification;

                // The picture style requires all three conditions: a non-empty URL, the news type
                // and a decoded bitmap. Otherwise, the else branch shows the type icon as the
                // large icon and the full text in BigTextStyle.
                if (!Strings.isNullOrEmpty(bigPictureUrl) && (notificationType.equalsIgnoreCase(NOTIFICATION_NEWS)) && (bigPicture != null)) {
                    // The Builder's channel id is typeStr, which must match the channel created
                    // below before notify is called.
                    notification = new Notification.Builder(this, typeStr)
                            .setContentTitle(title)
                            .setContentText(text)
                            .setSmallIcon(R.drawable.app_notif_bw)
                            .setContentIntent(resultPendingIntent)
                            .setStyle(new Notification.BigPictureStyle()
                                    .bigPicture(createBigImage(bigPictureUrl)))
                            .setAutoCancel(true)
                            .build();
                } else {
                    notification = new Notification.Builder(this, typeStr)
                            .setContentTitle(title)
                            .setContentText(text)
                            .setSmallIcon(R.drawable.app_notif_bw)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), iconId))
                            .setStyle(new Notification.BigTextStyle().bigText(text))
                            .setContentIntent(resultPendingIntent)
                            .setAutoCancel(true)
                            .build();
                }

                // The LED colour, the lights flag and blink timing of 1000 ms on and 3000 ms off
                // are set on the built object. Vibration is added to the defaults only when
                // Favoris.isVibrate returns true.
                notification.ledARGB = 0xFF00B232;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.ledOnMS = 1000; //Set led blink
                notification.ledOffMS = 3000; //Set led blink
                if (Favoris.isVibrate(getBaseContext())) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Creates one channel per type id, each with high importance and the same visible
                // name. The call runs on every message because on API 26+ a notification whose
                // channel does not exist is not shown, and registering an existing id again does
                // not add a second channel.
                NotificationChannel channel = new NotificationChannel(typeStr, "ZALVOTIX", NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(Favoris.isVibrate(getBaseContext()));

                notificationManager.createNotificationChannel(channel);

                // Posting with an id already in use replaces that notification. This is how
                // repeated events of one kind for one match collapse into a single entry.
                notificationManager.notify(notificationId, notification);
            }
            catch (Exception e){
                // The exception is recorded and logged, then swallowed, so a failed build or post
                // drops this message without stopping the service.
                Crashlytics.logException(e);
                Log.e("ZALVOTIX", "", e);
            }
        }
    }

    /**
     * Builds and posts one notification below API 26, where there are no channels, so the sound is
     * chosen here from the silence and ringtone preferences. Messages without a type key are
     * ignored and unknown codes return early. Each match branch reads its own id key and ringtone
     * preference. Unlike the Android 8 builder, this one posts even when eventId is 0, for example
     * for manual messages or news without newsId.
     */
    private void createNotifBeforeAndroid8(Bundle data) {
            String title="", text="", bigPictureUrl = "", notificationType = "";
            Uri uriLink;

            Intent resultIntent;
            // The whistle icon is the default large icon. The full-time and kick-off branches keep
            // it because they never set one.
            int notificationId=0, eventId=0, iconId=R.drawable.icon_notif_whistle;
            String strEvent;

            if(data.containsKey(TYPE_KEY)){

                String typeStr = data.getString(TYPE_KEY, "");

                int typeMsg = -1;
                switch (typeStr) {
                    case "n":
                        typeMsg = 0;
                        break;
                    case "b":
                        typeMsg = 1;
                        break;
                    case "bp":
                        typeMsg = 2;
                        break;
                    case "bc":
                        typeMsg = 3;
                        break;
                    case "ba":
                        typeMsg = 4;
                        break;
                    case "f":
                        typeMsg = 5;
                        break;
                    case "fp":
                        typeMsg = 6;
                        break;
                    case "ft":
                        typeMsg = 7;
                        break;
                    case "m":
                        typeMsg = 8;
                        break;
                    case "d":
                        typeMsg = 9;
                        break;
                    case "cr":
                        typeMsg = 10;
                        break;
                    case "v":
                        typeMsg = 11;
                        break;
                    case "gf":
                        typeMsg = 12;
                        break;
                }

                // By default a tap opens MainActivity. Manual update and promo actions swap this
                // for an ACTION_VIEW intent.
                resultIntent = new Intent(this, MainActivity.class);
                // Stays null except for the update and promo actions, which build their own
                // PendingIntent. A null value later means the stack builder supplies one.
                PendingIntent resultPendingIntent = null;

                switch (typeMsg){
                    case 0:// news
                        bigPictureUrl = data.getString("image_url", "");
                        notificationType = NOTIFICATION_NEWS;
                        title=data.getString(NEWS_TITLE, "");
                        text=data.getString(NEWS_INTRO, "");
                        // As in the Android 8 builder, news takes its id from newsId: "7" gives
                        // notificationId 116. Here the news is posted even when the id is 0.
                        eventId=Integer.parseInt(data.getString(NEWS_ID, "0"));
                        notificationId = TYPE_NEWS + eventId;
                        iconId = R.drawable.icon_notif_news;
                        break;
                    case 1://con
                        title=String.format(getResources().getString(R.string.NOTIFICATION_BUT_TITLE), data.getString(SCORE_TEAM_KEY));
                        // If player name is available
                        if(data.containsKey(SCORE_PLAYER_KEY)){
                            text=String.format(getResources().getString(R.string.NOTIFICATION_BUT),
                                    data.getString(SCORE_EVENT_KEY),data.getString(SCORE_SCORE_KEY),data.getString(SCORE_PLAYER_KEY),data.getString(SCORE_TEAM_KEY),data.getString(SCORE_TIME_KEY));
                        }
                        else{
                            text=String.format(getResources().getString(R.string.NOTIFICATION_BUT_2),
                                    data.getString(SCORE_EVENT_KEY),data.getString(SCORE_SCORE_KEY),data.getString(SCORE_TEAM_KEY),data.getString(SCORE_TIME_KEY));
                        }
                        // Each match branch reads its own id key, all of which are "matchid". A
                        // missing key gives "0", so a goal without an id posts under id 100
                        // exactly, while a non-numeric value throws outside any try.
                        strEvent = data.getString(SCORE_EVENT_ID_KEY, "0");
                        // Looks up the user's sound for this kind of event under a per-type key:
                        // "goal" for the four goal branches, and "score", "half_time", "kickoff",
                        // "red_card" and "video" further down.
                        ringtoneUri = Favoris.getRingtoneURI(getApplicationContext(), "goal");

                        eventId=Integer.parseInt(strEvent);

                        iconId = R.drawable.icon_notif_goal;
                        notificationId = TYPE_GOAL + eventId;
                        break;
                    case 2://con pen
                        title=String.format(getResources().getString(R.string.NOTIFICATION_BUT_TITLE), data.getString(SCORE_TEAM_KEY));
                        // If player name is available
                        if(data.containsKey(SCORE_PLAYER_KEY)){
                            text=String.format(getResources().getString(R.string.NOTIFICATION_BUT_PEN), data.getString(SCORE_EVENT_KEY),data.getString(SCORE_SCORE_KEY),data.getString(SCORE_PLAYER_KEY),data.getString(SCORE_TEAM_KEY),data.getString(SCORE_TIME_KEY));
                        }
                        else{
                            text=String.format(getResources().getString(R.string.NOTIFICATION_BUT_PEN_2), data.getString(SCORE_EVENT_KEY),data.getString(SCORE_SCORE_KEY),data.getString(SCORE_TEAM_KEY),data.getString(SCORE_TIME_KEY));

                        }
                        strEvent = data.getString(SCORE_EVENT_ID_KEY, "0");
                        ringtoneUri = Favoris.getRingtoneURI(getApplicationContext(), "goal");

                        eventId=Integer.parseInt(strEvent);
                        iconId = R.drawable.icon_notif_goal;
                        notificationId = TYPE_GOAL + eventId;
                        break;
                    case 3://con csc
                        title=String.format(getResources().getString(R.string.NOTIFICATION_BUT_TITLE), data.getString(SCORE_TEAM_KEY));
                        text=String.format(getResources().getString(R.string.NOTIFICATION_BUT_CSC), data.getString(SCORE_EVENT_KEY),data.getString(SCORE_SCORE_KEY),data.getString(SCORE_PLAYER_KEY),data.getString(SCORE_TEAM_KEY),data.getString(SCORE_TIME_KEY));

                        strEvent = data.getString(SCORE_EVENT_ID_KEY, "0");
                        ringtoneUri = Favoris.getRingtoneURI(getApplicationContext(), "goal");

                        eventId=Integer.parseInt(strEvent);
                        iconId = R.drawable.icon_notif_goal;
                        notificationId = TYPE_GOAL + eventId;
                        break;
                    case 4:// goal cancelled
                        title=String.format(getResources().getString(R.string.NOTIFICATION_BUT_ANN_TITLE), data.getString(SCORE_TEAM_KEY));
                        text=String.format(getResources().getString(R.string.NOTIFICATION_BUT_ANN), data.getString(SCORE_EVENT_KEY),data.getString(SCORE_SCORE_KEY),data.getString(SCORE_TEAM_KEY));
                        strEvent = data.getString(SCORE_EVENT_ID_KEY, "0");
                        ringtoneUri = Favoris.getRingtoneURI(getApplicationContext(), "goal");

                        eventId=Integer.parseInt(strEvent);
                        iconId = R.drawable.icon_notif_goal;
                        notificationId = TYPE_GOAL + eventId;
                        break;
                    case 5://fin reg
                        title=String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_TITLE), data.getString(PERIOD_EVENT_KEY), data.getString(PERIOD_SCORE_KEY));
                        text=String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_NULL), data.getString(PERIOD_EVENT_KEY), data.getString(PERIOD_SCORE_KEY));
                        strEvent = data.getString(PERIOD_EVENT_ID_KEY, "0");
                        eventId=Integer.parseInt(strEvent);
                        notificationId = TYPE_SCORE + eventId;
                        ringtoneUri = Favoris.getRingtoneURI(getApplicationContext(), "score");
                        break;
                    case 6://fin prol
                        title=String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_TITLE), data.getString(PERIOD_EVENT_KEY), data.getString(PERIOD_SCORE_KEY));
                        text=String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_PROL), data.getString(PERIOD_EVENT_KEY), data.getString(PERIOD_WINNER_KEY), data.getString(PERIOD_SCORE_KEY));
                        strEvent = data.getString(PERIOD_EVENT_ID_KEY, "0");
                        eventId=Integer.parseInt(strEvent);
                        notificationId = TYPE_SCORE + eventId;
                        ringtoneUri = Favoris.getRingtoneURI(getApplicationContext(), "score");
                        break;
                    case 7://fin tab
                        title=String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_TITLE), data.getString(PERIOD_EVENT_KEY), data.getString(PERIOD_SCORE_KEY));
                        text=String.format(getResources().getString(R.string.NOTIFICATION_FIN_MATCH_TAB), data.getString(PERIOD_EVENT_KEY), data.getString(PERIOD_SCORE_KEY), data.getString(PERIOD_WINNER_KEY), data.getString(PERIOD_PENALTY_KEY));
                        strEvent = data.getString(PERIOD_EVENT_ID_KEY, "0");
                        eventId=Integer.parseInt(strEvent);
                        notificationId = TYPE_SCORE + eventId;
                        ringtoneUri = Favoris.getRingtoneURI(getApplicationContext(), "score");
                        break;
                    case 8://multi points mi tps
                        title=String.format(getResources().getString(R.string.NOTIFICATION_FIN_MT_TITLE), data.getString(PERIOD_EVENT_KEY));
                        text=String.format(getResources().getString(R.string.NOTIFICATION_FIN_MT), data.getString(PERIOD_EVENT_KEY), data.getString(PERIOD_SCORE_KEY));
                        strEvent = data.getString(PERIOD_EVENT_ID_KEY, "0");
                        eventId=Integer.parseInt(strEvent);
                        notificationId = TYPE_SCORE + eventId;
                        // Half time uses a different icon from the Android 8 builder, and, as
                        // there, shares the TYPE_SCORE id with full time for the same match.
                        iconId = R.drawable.ic_notif_mi_temps_gr;
                        ringtoneUri = Favoris.getRingtoneURI(getApplicationContext(), "half_time");
                        break;
                    case 9:// debut
                        title=String.format(getResources().getString(R.string.NOTIFICATION_DEBUT_MATCH_TITLE), data.getString(START_EVENT_KEY));
                        text=String.format(getResources().getString(R.string.NOTIFICATION_DEBUT_MATCH), data.getString(START_EVENT_KEY));
                        strEvent = data.getString(START_EVENT_ID_KEY, "0");
                        eventId=Integer.parseInt(strEvent);
                        notificationId = TYPE_START + eventId;
                        ringtoneUri = Favoris.getRingtoneURI(getApplicationContext(), "kickoff");
                        break;
                    case 10://carton
                        title=String.format(getResources().getString(R.string.NOTIFICATION_CARTON_TITLE), data.getString(CARD_TEAM_KEY));
                        if(data.containsKey(CARD_PLAYER_KEY))
                            text=String.format(getResources().getString(R.string.NOTIFICATION_CARTON), data.getString(CARD_EVENT_KEY), data.getString(CARD_PLAYER_KEY), data.getString(CARD_TEAM_KEY), data.getString(CARD_TIME_KEY));

                        else
                            text=String.format(getResources().getString(R.string.NOTIFICATION_CARTON_2), data.getString(CARD_EVENT_KEY), data.getString(CARD_TEAM_KEY), data.getString(CARD_TIME_KEY));

                        strEvent = data.getString(CARD_EVENT_ID_KEY, "0");
                        eventId=Integer.parseInt(strEvent);
                        notificationId = TYPE_CARD + eventId;
                        iconId = R.drawable.icon_notif_card;
                        ringtoneUri = Favoris.getRingtoneURI(getApplicationContext(), "red_card");
                        break;
                    case 11:// video
                        title=String.format(getResources().getString(R.string.NOTIFICATION_VIDEO_TITLE), data.getString(VIDEO_EVENT_KEY));
                        text=String.format(getResources().getString(R.string.NOTIFICATION_VIDEO), data.getString(VIDEO_EVENT_KEY));
                        strEvent = data.getString(VIDEO_EVENT_ID_KEY, "0");

                        // Video is the only match branch here that guards against an empty id
                        // string before parsing.
                        if(!Strings.isNullOrEmpty(strEvent))
                            eventId=Integer.parseInt(strEvent);

                        notificationId = TYPE_VIDEO + eventId;
                        notificationType=NOTIFICATION_VIDEO;
                        iconId = R.drawable.icon_notif_video;
                        ringtoneUri = Favoris.getRingtoneURI(getApplicationContext(), "video");
                        break;
                    case 12:// manual
                        title=data.getString(MANUAL_TITLE_KEY);
                        text=data.getString(MANUAL_TEXT_KEY);
                        String strAction=data.getString(MANUAL_ACTION_KEY, "4");
                        int actionId=Integer.parseInt(strAction);
                        // Actions 1 and 2 swap the tap target for an ACTION_VIEW intent: action 1
                        // opens a fixed store address and action 2 opens the message's "lien"
                        // link. Only action 5 keeps a nonzero eventId, read from "matchid" without
                        // a default, so an advice message that lacks it makes parseInt throw.
                        switch (actionId){
                            case 1://update
                                resultIntent = new Intent(Intent.ACTION_VIEW);
                                String storeUrlPrefix = "https://play.google.com/store/apps/details?id=com.dralenix.livefootball";
                                uriLink = Uri.parse(storeUrlPrefix);
                                resultIntent.setData(uriLink);

                                // Built directly from the application context with flags 0 and no
                                // task stack. Because resultPendingIntent is non-null, the stack
                                // builder's PendingIntent is not used for this notification.
                                resultPendingIntent    = PendingIntent.getActivity(
                                        getApplicationContext(),
                                        0,
                                        resultIntent,
                                        0
                                );
                                iconId = R.drawable.icon_notif_update;
                                eventId=0;
                                break;
                            case 2://promo
                                resultIntent = new Intent(Intent.ACTION_VIEW);
                                uriLink = Uri.parse(data.getString(MANUAL_LINK_KEY));
                                resultIntent.setData(uriLink);
                                resultPendingIntent    = PendingIntent.getActivity(
                                        getApplicationContext(),
                                        0,
                                        resultIntent,
                                        0
                                );
                                iconId = R.drawable.icon_notif_promo;
                                eventId=0;
                                break;
                            case 3:
                                eventId=0;
                                iconId = R.drawable.icon_notif_goal;
                                break;
                            case 4://message
                                iconId = R.drawable.icon_notif_message;
                                // A plain message action points back to MainActivity. With eventId
                                // 0 it later gets no extras and no unique action.
                                resultIntent = new Intent(this, MainActivity.class);
                                eventId=0;
                                break;
                            case 5://conseil
                                strEvent=data.getString(MANUAL_EVENT_ID_KEY);
                                eventId=Integer.parseInt(strEvent);
                                iconId = R.drawable.icon_notif_advise;
                                break;
                            default:
                                eventId=0;
                                iconId = 0;
                        }
                        // Manual ids are TYPE_MANUAL plus eventId. Every action except advice
                        // gives 104, so each new such manual message replaces the previous one;
                        // advice for match 42 gives 146.
                        notificationId = TYPE_MANUAL + eventId;
                        break;
                    default:
                        // Unknown codes post nothing.
                        return;
                }

                Bitmap bigPicture = createBigImage(bigPictureUrl);
                // The value from Favoris.getSilent picks the sound. A positive value or -1 builds
                // without a sound; any other value attaches the branch's ringtoneUri or, when that
                // is empty or null, the bundled generi_sound resource.
                long muting = Favoris.getSilent(getBaseContext());
                NotificationCompat.Builder mNotifyBuilder;
                if ((muting > 0) || (muting == -1)) {
                    mNotifyBuilder = new NotificationCompat.Builder(this)
                            .setContentTitle(title)
                            .setContentText(text)
                            .setSmallIcon(R.drawable.icon_team_default)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), iconId))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                            .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                            .setAutoCancel(true);
                    // setStyle replaces the BigTextStyle set just above, so a downloaded news
                    // picture takes precedence over the expanded text.
                    if (!Strings.isNullOrEmpty(bigPictureUrl) && (notificationType.equalsIgnoreCase(NOTIFICATION_NEWS)) && (bigPicture != null)) {
                        mNotifyBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(createBigImage(bigPictureUrl)));
                    }
                }
                else {
                    if (!TextUtils.isEmpty(ringtoneUri)) {
                        mNotifyBuilder = new NotificationCompat.Builder(this)
                                .setContentTitle(title)
                                .setContentText(text)
                                .setSmallIcon(R.drawable.icon_team_default)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), iconId))
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                                .setSound(Uri.parse(ringtoneUri))
                                .setAutoCancel(true);
                        if (!Strings.isNullOrEmpty(bigPictureUrl) && (notificationType.equalsIgnoreCase(NOTIFICATION_NEWS)) && (bigPicture != null)) {
                            mNotifyBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigPicture(createBigImage(bigPictureUrl)));
                        }
                    } else {
                        mNotifyBuilder = new NotificationCompat.Builder(this)
                                .setContentTitle(title)
                                .setContentText(text)
                                .setSmallIcon(R.drawable.icon_team_default)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), iconId))
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                                .setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.generi_sound))
                                .setAutoCancel(true);
                        if (!Strings.isNullOrEmpty(bigPictureUrl) && (notificationType.equalsIgnoreCase(NOTIFICATION_NEWS)) && (bigPicture != null)) {
                            mNotifyBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigPicture(createBigImage(bigPictureUrl)));
                        }
                    }
                }

                try {
                    // Extras and the unique timestamp action are added only for a nonzero eventId,
                    // which means the match branches, news with an id, and advice. Other manual
                    // messages open their target with no extras.
                    if(resultIntent!=null && eventId != 0){
                        resultIntent.putExtra("event", eventId);
                        resultIntent.putExtra(NOTIFICATION_TYPE, notificationType);

                        resultIntent.setAction(Long.toString(System.currentTimeMillis()));
                    }

                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                    // Adds the back stack for the Intent (but not the Intent itself)
                    stackBuilder.addParentStack(MainActivity.class);

                    // Adds the Intent that starts the Activity to the top of the stack
                    stackBuilder.addNextIntent(resultIntent);

                    // Only the update and promo actions arrive with a PendingIntent. Every other
                    // case gets the stack builder's one-shot PendingIntent with request code 0.
                    if(resultPendingIntent==null)
                        resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);

                    if(resultPendingIntent!=null)
                        mNotifyBuilder.setContentIntent(resultPendingIntent);

                    Notification notification = mNotifyBuilder.build();

                    // The same LED colour, blink timing and optional vibration are applied as in
                    // the Android 8 builder.
                    notification.ledARGB = 0xFF00B232;
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                    notification.ledOnMS = 1000; //Set led blink
                    notification.ledOffMS = 3000; //Set led blink
                    if (Favoris.isVibrate(getBaseContext())) {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                    }

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // notificationId allows you to update the notification later on.
                    notificationManager.notify(notificationId, notification);
                }
                catch (Exception e){
                    // Recorded and logged, then swallowed, so a failure here drops only this
                    // notification.
                    Crashlytics.logException(e);
                    Log.e("ZALVOTIX", "", e);
                }
            }
    }

    /**
     * Loads the image synchronously through Picasso's shared instance and returns the bitmap. It
     * returns null when the URL is null or empty or when the load throws IOException. The call
     * blocks the calling thread until the download finishes, and exceptions other than IOException
     * are not caught here.
     */
    private Bitmap createBigImage(String bigPictureUrl) {
        Bitmap bitmap = null;
        if(!Strings.isNullOrEmpty(bigPictureUrl)) {
            Picasso picasso = Picasso.get();
            try {
                bitmap = picasso.load(bigPictureUrl).get();
            } catch (IOException e) {
                bitmap = null;
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
