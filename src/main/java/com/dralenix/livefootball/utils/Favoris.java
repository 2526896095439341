/*
 * Keeps the user's favourite matches, teams and competitions, the push token and the notification
 * settings in step between SharedPreferences and one remote endpoint. Each favourite change starts
 * in a toggle method. It checks the network, reads the local flag and queues a GET request on the
 * Volley queue taken from RoboGuice, with query parameters built by getGenericsParams and, for
 * token and mask calls, getTokenParams. Only a reply that is blank after trimming counts as
 * success, and only then is the local store changed and an EventBus event posted. Other replies
 * are treated as error codes, and two of them start the registration service. The notification
 * choices are one int bit mask, stored locally and sent as "bt".
 */
package com.dralenix.livefootball.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.common.base.Joiner;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.bus.CompetitionFavEvent;
import com.dralenix.livefootball.bus.EventFavEvent;
import com.dralenix.livefootball.bus.TeamFavEvent;
import com.dralenix.livefootball.bus.TokenUpdatedEvent;
import com.dralenix.livefootball.services.RegistrationIntentService;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import roboguice.RoboGuice;

/**
 * Every member is static. State lives in several SharedPreferences files and in the static
 * isSendToken flag, so callers never create an instance.
 */
public class Favoris {
    public static final String PREFS_SINGLE_FAV_COMPETITION = "pref_single_f_c";
    public static final String PREFS_SINGLE_FAV_TEAM = "pref_single_f_t";
    public static final String PREFS_SINGLE_FAV_EVENT = "pref_single_f_e";
    /**
     * Values of the "a" query parameter that pick the server action. getGenericsParams also
     * compares three of them to decide whether "i" is sent.
     */
    private static final String ACTION_ADD_EVENT = "sm2";
    private static final String ACTION_REMOVE_EVENT = "um2";
    private static final String ACTION_ADD_TEAM = "se";
    private static final String ACTION_REMOVE_TEAM = "ue";
    private static final String ACTION_ADD_COMPETITION = "sc";
    private static final String ACTION_REMOVE_COMPETITION = "uc";
    private static final String ACTION_STORE_TOKEN = "st";
    private static final String ACTION_UPDATE_URL_DATA = "lt";
    private static final String ACTION_REMOVE_ALL = "uas";
    private static final String TAG = "Favoris_TAG";

    /**
     * Every request in this class goes to this one endpoint; the action and its arguments travel
     * only in the query string.
     */
    private static final String URL = "https://favorites.example/favoris/favoris.php";
    /**
     * Sent as the "device" parameter by every request built here.
     */
    private static final String device = "a";
    private static final String PREFS_TOKEN = "token";
    private static final String PREFS_RINGTONE = "ringtone";
    private static final String PREFS_RINGTONE_NAME = "ringtone_name";
    /**
     * Each of these three files holds one boolean per favourite, keyed by the decimal id. A key
     * exists only while the item is a favourite, because removal deletes the key rather than
     * writing false.
     */
    private static final String PREFS_EVENT = "fav_event";
    private static final String PREFS_TEAM = "fav_team";
    private static final String PREFS_COMPETITION = "fav_competition";
    /**
     * The silent value and the vibrate flag are both kept in the PREFS_TOKEN file, not in the
     * files named after the token.
     */
    private static final String PREFS_SILENT_KEY = "silent";

    /**
     * Named values for setSilent and getSilent. 0 is also what getSilent returns when nothing is
     * stored or the context is null.
     */
    public static final long SILENT_OFF = 0;
    public static final long SILENT_ALLWAYS = -1;

    public static final String GOAL = "goal";
    public static final String HT = "half_time";
    public static final String KICKOFF = "kickoff";
    public static final String RED_CARD = "red_card";
    public static final String VIDEO = "video";
    public static final String NEWS = "news";
    public static final String SCORE = "score";
    private static final String PREFS_VIBRATE_KEY = "fav_vibrate";

    /**
     * Trimmed reply bodies are compared against these two codes. Both make the request handlers
     * start the registration service, and only TOKEN_IS_NOT_IN_BD also drops the stored token.
     */
    private static final String TOKEN_IS_NOT_IN_BD = "-12";
    private static final String TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE = "-13";
    /**
     * idSport goes out as "i" from getGenericsParams and as "idSport" from getTokenParams. idApp
     * goes out as "idApp".
     */
    private static final int idSport = 1;
    private static final int idApp = 11;


    /**
     * The push token is read from and written to the PREFS_TOKEN_OLD_APP file under this key. A
     * null read means no token has been stored yet.
     */
    public static final String PREFS_TOKEN_KEY_OLD_APP = "REGISTRATION";

    public static final String PREFS_TOKEN_OLD_APP = "com.dralenix.football_preferences";
    /**
     * File and key of the notification bit mask. getTokenParams sends it as "bt", and getBinType
     * and setBinType maintain it.
     */
    private static final String PREFS_PARAMS_OLD_APP = "parameters_dralenix_livefootball";
    private static final String PREFS_PARAMS_KEY_OLD_APP = "binValue";
    /**
     * Boolean in the token file. It defaults to true and is cleared only when a getToken request
     * gets a reply.
     */
    private static final String PREFS_TOKEN_FIRST_CONNECT_OLD_APP = "FIRST_CONNECT";
    /**
     * Boolean in the mask file, true by default, and set to false by the first getBinType call
     * made with a context.
     */
    private static final String PREFS_INIT_NEWS_NOTIF = "initNewsNotif";

    /**
     * Each flag is a distinct bit of the mask. 16 has no constant here, and the default mask 255
     * sets all seven flags plus that bit.
     */
    public static final int NOTIF_RESULT_FLAG =  1;
    public static final int NOTIF_GOAL_FLAG = 2;
    public static final int NOTIF_START_FLAG = 4;
    public static final int NOTIF_RED_CARD_FLAG = 8;
    public static final int NOTIF_HALF_TIME_FLAG = 1 << 5;
    public static final int NOTIF_VIDEO_FLAG = 1 << 6;
    public static final int NOTIF_NEWS_FLAG = 1 << 7;
    public static String version = "2.4";
    /**
     * Process-wide guard for setTokenForTheFirstTime. It is set before the request is queued and
     * reset only on a Volley error, so a pending or answered send blocks later calls until the
     * process restarts.
     */
    public static boolean isSendToken = false;

    /**
     * Looks the token up through getToken, which may also queue the first-connect request as a
     * side effect.
     */
    private static Map<String, String> getGenericsParams(Context context, String action) {
        return getGenericsParams(action, getToken(context));
    }

    /**
     * Base parameters for every call: action, app id, token and device, plus "i" for favourite
     * actions. Returns a new mutable HashMap so callers can add their own keys. A null token stays
     * as a null value, and callers strip it before joining.
     */
    private static Map<String, String> getGenericsParams(String action, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("a", action);
        params.put("idApp", String.valueOf(idApp));
        params.put("tid", token);
        // The sport id is only sent for favorite actions
        if (!action.equals(ACTION_STORE_TOKEN) && !action.equals(ACTION_UPDATE_URL_DATA) && !action.equals(ACTION_REMOVE_ALL)) {
            params.put("i", String.valueOf(idSport));
        }

        params.put("device", device);
        return params;
    }

    /**
     * Device parameters added to token and mask requests: a fixed version string, the sport id,
     * Parameter.TIME_ZONE, the default locale (for example "fr_FR") and the stored mask, or 255
     * when none is stored. No key overlaps getGenericsParams, so merge order only matters when a
     * caller overrides "bt" afterwards.
     */
    private static Map<String, String> getTokenParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("version", "3.5.6");
        params.put("idSport", String.valueOf(idSport));
        params.put("decalHoraire", String.valueOf(Parameter.TIME_ZONE));
        params.put("codePays", Locale.getDefault().toString());
        params.put("bt", String.valueOf(context.getSharedPreferences(PREFS_PARAMS_OLD_APP, Context.MODE_PRIVATE).getInt(PREFS_PARAMS_KEY_OLD_APP, 255)));
        return params;
    }

    /**
     * Returns the stored token, or null, straight away. When a token exists and the first-connect
     * flag is still true, it also queues a request with the update action. Only a reply clears the
     * flag, so each call made before then queues another request, and a failed one leaves the flag
     * set for the next call.
     */
    public static String getToken(Context context){
        String token = context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).getString(PREFS_TOKEN_KEY_OLD_APP, null);
        boolean firstConnect = context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).getBoolean(PREFS_TOKEN_FIRST_CONNECT_OLD_APP, true);
        if(token != null && firstConnect){
            Map<String, String> params = new HashMap<>();
            // Same value as ACTION_UPDATE_URL_DATA, and like getGenericsParams for that action it
            // sends no "i".
            params.put("a", "lt");
            params.put("idApp", String.valueOf(idApp));
            params.put("tid", token);
            params.put("device", device);
            params.putAll(getTokenParams(context));
            // Guava's Joiner throws on null values, so every entry with a null value is removed
            // first. Collection.remove drops one match per call, hence the loop until it returns
            // false. Removing from the values view deletes the whole map entry.
            Collection<String> collection = params.values();
            while (collection.remove(null));
            // Values are joined as they are, for example a=lt&idApp=11&device=a…. HashMap gives no
            // fixed order to the parameters.
            String url = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
            Log.d("ZALVOTIX", "url : " + url);
            // The shared Volley queue comes from the RoboGuice injector. The callbacks below run
            // later, after this method has already returned the token.
            RequestQueue queue = RoboGuice.getInjector(context).getInstance(RequestQueue.class);
            queue.add(new StringRequest(url, response -> {
                Log.i(TAG, "onResponse: ");
                // Clearing the flag here is what stops later getToken calls from sending the
                // request again.
                context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).edit().putBoolean(PREFS_TOKEN_FIRST_CONNECT_OLD_APP, false).apply();

            }, error -> Log.i(TAG, "onErrorResponse: ")));
        }

        return token;
    }

    /**
     * Builds the same update URL as getToken but never sends it, so the first-connect flag is left
     * alone. Here entries whose value is the empty string are dropped instead of nulls.
     */
    public static String getUrlForPurchased(Context context){
        String token = context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).getString(PREFS_TOKEN_KEY_OLD_APP, null);
        Map<String, String> params = new HashMap<>();
        params.put("a", "lt");
        params.put("idApp", String.valueOf(idApp));
        params.put("tid", token);
        params.put("device", device);
        params.putAll(getTokenParams(context));
        params.values().removeAll(Collections.singleton(""));
        return URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
    }

    /**
     * Reports a refreshed token to the server, but only when a token is already stored. With none
     * stored it does nothing and posts no event.
     */
    public static void setToken(Context context, final String token) {
        Map<String, String> params = new HashMap<>();
        String actualToken = context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).getString(PREFS_TOKEN_KEY_OLD_APP, null);
        if (!TextUtils.isEmpty(actualToken)) {
            // The new token is sent as "tid" through the update action, and the stored one is not
            // sent.
            params.putAll(getGenericsParams(ACTION_UPDATE_URL_DATA, token));
            params.putAll(getTokenParams(context));
            Collection<String> collection = params.values();
            while (collection.remove(null));
            String url = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
            Log.d("ZALVOTIX", "url : " + url);

            RequestQueue queue = RoboGuice.getInjector(context).getInstance(RequestQueue.class);
            queue.add(new StringRequest(url, response -> {
                // The new token replaces the stored one only after the server answers, whatever
                // the body says. A Volley error keeps the old token.
                context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).edit().putString(PREFS_TOKEN_KEY_OLD_APP, token).apply();

            }, error -> Log.e(TAG, "An error has occurs when the token has been sent to the server", error)));


            // Posted right after queueing, before the request finishes, so subscribers see the new
            // token even if the send later fails.
            EventBus.getDefault().post(new TokenUpdatedEvent(token));
        }

    }


    /**
     * Sends the token at most once per process while isSendToken holds. With a token already
     * stored it uses the update action and passes the previous value as old_token; otherwise it
     * uses the store action.
     */
    public static void setTokenForTheFirstTime(Context context,@NonNull final String token) {
        if(!isSendToken){
            isSendToken=true;
            Map<String, String> params = new HashMap<>();


            String actualToken = context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).getString(PREFS_TOKEN_KEY_OLD_APP, null);
            if (!TextUtils.isEmpty(actualToken)) {

                params.putAll(getGenericsParams(ACTION_UPDATE_URL_DATA, token));
                params.put("old_token", actualToken);
            }


            // This is the complement of the check above, so exactly one action's parameters go
            // into params.
            if (TextUtils.isEmpty(actualToken)) {
                params.putAll(getGenericsParams(ACTION_STORE_TOKEN, token));
            }
            // Merged after the action parameters; no keys collide.
            params.putAll(getTokenParams(context));

            RequestQueue queue = RoboGuice.getInjector(context).getInstance(RequestQueue.class);
            Collection<String> collection = params.values();
            while (collection.remove(null));
            String url = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
            Log.d("ZALVOTIX", "url : " + url);

            queue.add(new StringRequest(url, response -> {
                // Only a blank reply saves the token. Any other body leaves the stored token
                // unchanged and isSendToken still set.
                if (response.trim().isEmpty()) {
                    context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).edit().putString(PREFS_TOKEN_KEY_OLD_APP, token).apply();
                }
                Log.i(TAG, "onResponse: token is saved!");
            }, error -> {
                Log.i(TAG, "onErrorResponse: " + error.getMessage());
                // Resetting the guard lets a later call retry. A non-blank reply does not reset
                // it.
                isSendToken = false;
            }));
            // As in setToken, the event goes out before the outcome is known.
            EventBus.getDefault().post(new TokenUpdatedEvent(token));
        }



    }

    /**
     * Returns the notification mask and creates it on first use. A missing value becomes 255 and
     * is saved. An existing value gets NOTIF_NEWS_FLAG added while the init flag is still true: a
     * stored 15 becomes 15 + 128 = 143. The init flag is then cleared in both cases, so later
     * calls return the stored mask unchanged. With a null context it returns -1, which has every
     * bit set.
     */
    private static int getBinType(Context context){
        int binType = -1;
        if(context!=null){
            binType = context.getSharedPreferences(PREFS_PARAMS_OLD_APP, Context.MODE_PRIVATE).getInt(PREFS_PARAMS_KEY_OLD_APP, -1);
            if(binType == -1){
                 binType = 255;
                context.getSharedPreferences(PREFS_PARAMS_OLD_APP, Context.MODE_PRIVATE).edit().putInt(PREFS_PARAMS_KEY_OLD_APP, binType).apply();

            } else {
                if(context.getSharedPreferences(PREFS_PARAMS_OLD_APP, Context.MODE_PRIVATE).getBoolean(PREFS_INIT_NEWS_NOTIF, true)){
                    binType += NOTIF_NEWS_FLAG;
                    context.getSharedPreferences(PREFS_PARAMS_OLD_APP, Context.MODE_PRIVATE).edit().putInt(PREFS_PARAMS_KEY_OLD_APP, binType).apply();
                }
            }
            context.getSharedPreferences(PREFS_PARAMS_OLD_APP, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(PREFS_INIT_NEWS_NOTIF, false)
                    .apply();
        }
        return binType;
    }

    /**
     * True when any bit of binType is set in the mask. With a combined argument such as
     * NOTIF_GOAL_FLAG | NOTIF_START_FLAG (6), one set bit is enough.
     */
    public static boolean isBinType(Context context, int binType){
        return (getBinType(context) & binType) != 0;
    }

    /**
     * Flips the given bits and sends the new mask. With mask 143 and NOTIF_GOAL_FLAG (2) the bit
     * is set, so the result is 143 ^ 2 = 141; toggling again gives 141 | 2 = 143. When offline
     * nothing is sent or saved, and only the listener, if given, is told.
     */
    public static void toggleBinType(Context context, int binType, BinTypeListener listener){
        if(NetworkErrorManager.isNetworkAvailable(context)) {
            int prevType = getBinType(context);
            boolean isBinType = isBinType(context, binType);
            int newType = isBinType ? prevType ^ binType : prevType | binType;
            setBinType(context, newType, listener, isBinType);
        } else if(listener != null){
              listener.error(context.getString(R.string.NETWORK_ERROR_DEVICE));
        }
    }

    /**
     * Sends the mask with the update action and the token parameters. "bt" is put after
     * getTokenParams so it replaces the stored mask that method adds. The mask is saved and the
     * listener told only after a reply; isBinType is the state before the toggle.
     */
    private static void setBinType(Context context, int binType, BinTypeListener listener, boolean isBinType){
        Map<String, String> params = new HashMap<>();
        // Same action value as ACTION_UPDATE_URL_DATA, so getGenericsParams leaves out "i".
        params.putAll(getGenericsParams(context, "lt"));
        params.putAll(getTokenParams(context));
        params.put("bt", String.valueOf(binType));
        Collection<String> collection = params.values();
        while (collection.remove(null));
        String url = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
        Log.d("ZALVOTIX", "url : " + url);
        RequestQueue queue = RoboGuice.getInjector(context).getInstance(RequestQueue.class);
        queue.add(new StringRequest(url, response -> {
            context.getSharedPreferences(PREFS_PARAMS_OLD_APP, Context.MODE_PRIVATE).edit().putInt(PREFS_PARAMS_KEY_OLD_APP, binType).apply();
            listener.update(isBinType);
        }, error -> {
            Log.e("ZALVOTIX","", error);
            listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
        }));
    }

    /**
     * Adds a match favourite. The direct token read only decides whether to send, and
     * getGenericsParams reads the token again through getToken. The local flag is set and ADD is
     * posted only on a blank reply. listener.add() runs after any reply, including error codes, so
     * callers learn the outcome from isEventFavoris or the event; error() is for Volley failures
     * and a missing token.
     */
    private static void addEvent(final Context context, final int idEvent, final FavoriteListener listener) {
        TrackerManager.track("favorite-match");


        String token = context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).getString(PREFS_TOKEN_KEY_OLD_APP, null);
        if (token != null) {
            Map<String, String> params = getGenericsParams(context, ACTION_ADD_EVENT);
            params.put("mid", String.valueOf(idEvent));
            Collection<String> collection = params.values();
            while (collection.remove(null));
            String url = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
            Log.d("ZALVOTIX", "url : " + url);

            RequestQueue queue = RoboGuice.getInjector(context).getInstance(RequestQueue.class);
            queue.add(new StringRequest(url, response -> {
                if (response.trim().isEmpty()) {
                    addLocalEvent(context, idEvent);
                } else {
                    Log.w(TAG, "An error has occurs when trying to add event on the server : " + response);
                    // The toast is skipped only for TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE.
                    // TOKEN_IS_NOT_IN_BD gets both the toast and the re-registration.
                    if (!response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE))
                         Toast.makeText(context, context.getString(R.string.NETWORK_ERROR),
                            Toast.LENGTH_LONG).show();

                    if (response.trim().equals(TOKEN_IS_NOT_IN_BD) || (response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE))) {
                        registrationIntentService(context, response);
                    }
                }
                if (listener != null) {
                    listener.add();
                }
            }, error -> {
                Log.e("ZALVOTIX","", error);
                if (listener != null) {
                    listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
                }
            }));
        } else {
            // Without a stored token nothing is sent. "unknown" never matches TOKEN_IS_NOT_IN_BD,
            // so registrationIntentService only starts the service.
            if (listener != null) {
                listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
            }
            registrationIntentService(context, "unknown");
        }
    }

    /**
     * Marks a match locally with no server call and posts ADD, just as a successful addEvent does.
     */
    public static void addLocalEvent(Context context, int idEvent) {
        context.getSharedPreferences(PREFS_EVENT, Context.MODE_PRIVATE).edit().putBoolean(String.valueOf(idEvent), true).apply();
        EventBus.getDefault().post(new EventFavEvent(idEvent, EventFavEvent.Type.ADD));
    }

    /**
     * Reads only the local file. It is false when the id was never added, has been removed, or the
     * files were cleared.
     */
    public static boolean isEventFavoris(Context context, int idEvent) {
        return context.getSharedPreferences(PREFS_EVENT, Context.MODE_PRIVATE).getBoolean(String.valueOf(idEvent), false);
    }

    /**
     * Picks the action from the local flag, so the server is asked to remove only what this device
     * holds as a favourite.
     */
    public static void toggleEvent(Context context, int idEvent, FavoriteListener listener) {
        if(NetworkErrorManager.isNetworkAvailable(context)) {
            if (isEventFavoris(context, idEvent)) {
                removeEvent(context, idEvent, listener);
            } else {
                addEvent(context, idEvent, listener);
            }
        } else if(listener != null){
            listener.error(context.getString(R.string.NETWORK_ERROR_DEVICE));
        }
    }

    /**
     * Unlike addEvent, it sends even when no token is stored. The null token is then stripped, so
     * the request goes out without "tid".
     */
    private static void removeEvent(final Context context, final int idEvent, final FavoriteListener listener) {
        TrackerManager.track("favorite-match-no");
        Map<String, String> params = getGenericsParams(context, ACTION_REMOVE_EVENT);
        params.put("mid", String.valueOf(idEvent));
        Collection<String> collection = params.values();
        while (collection.remove(null));
        String url = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
        Log.d("ZALVOTIX", "url : " + url);

        RequestQueue queue = RoboGuice.getInjector(context).getInstance(RequestQueue.class);
        queue.add(new StringRequest(url, response -> {
            if (response.trim().isEmpty()) {
                // The key is removed rather than set to false, which keeps hasFavoris accurate.
                context.getSharedPreferences(PREFS_EVENT, Context.MODE_PRIVATE).edit().remove(String.valueOf(idEvent)).apply();
                EventBus.getDefault().post(new EventFavEvent(idEvent, EventFavEvent.Type.REMOVE));
            } else {
                Log.w(TAG, "An error has occurs when trying to remove event on the server : " + response);
                if (!response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE))
                    Toast.makeText(context, context.getString(R.string.NETWORK_ERROR),
                            Toast.LENGTH_LONG).show();
                if (response.trim().equals(TOKEN_IS_NOT_IN_BD) || (response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE))) {
                    registrationIntentService(context, response);
                }
            }
            if (listener != null) {
                listener.remove();
            }
        }, error -> {
            Log.e("ZALVOTIX","", error);
            if (listener != null) {
                listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
            }
        }));
    }

    /**
     * Removes several matches in one request. The ids are joined with "|", so [3, 7] gives
     * mid=3|7. A null or empty list sends nothing and never calls the listener. On a blank reply
     * every id is removed in one editor commit, and a single REMOVE event carries the whole list.
     */
    public static void removeEvents(final Context context, final List<Integer> idEvents, final FavoriteListener listener) {
        if (idEvents != null && idEvents.size() > 0) {
            Map<String, String> params = getGenericsParams(context, ACTION_REMOVE_EVENT);
            params.put("mid", Joiner.on("|").join(idEvents));
            Collection<String> collection = params.values();
            while (collection.remove(null));
            String url = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
            Log.d("ZALVOTIX", "url : " + url);

            RequestQueue queue = RoboGuice.getInjector(context).getInstance(RequestQueue.class);
            queue.add(new StringRequest(url, response -> {
                if (response.trim().isEmpty()) {
                    SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_EVENT, Context.MODE_PRIVATE).edit();
                    for (Integer idEvent : idEvents) {
                        editor.remove(String.valueOf(idEvent));
                    }
                    editor.apply();
                    EventBus.getDefault().post(new EventFavEvent(idEvents, EventFavEvent.Type.REMOVE));
                } else {
                    Log.w(TAG, "An error has occurs when trying to remove event on the server : " + response);
                    if (!response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE))
                        Toast.makeText(context, context.getString(R.string.NETWORK_ERROR),
                                Toast.LENGTH_LONG).show();
                    if (response.trim().equals(TOKEN_IS_NOT_IN_BD) || (response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE))) {
                        registrationIntentService(context, response);
                    }
                }
                if (listener != null) {
                    listener.remove();
                }
            }, error -> {
                Log.e("ZALVOTIX","", error);
                if (listener != null) {
                    listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
                }
            }));
        }
    }

    /**
     * Same storage scheme as matches, in the team file.
     */
    public static boolean isTeamFavoris(Context context, int idTeam) {
        return context.getSharedPreferences(PREFS_TEAM, Context.MODE_PRIVATE).getBoolean(String.valueOf(idTeam), false);
    }

    /**
     * Works like addEvent, with the "eid" parameter and the team file. Reply handling and listener
     * calls follow the same rules.
     */
    private static void addTeam(final Context context, final int idTeam, final FavoriteListener listener) {
        TrackerManager.track("favorite-team");
        String token = context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).getString(PREFS_TOKEN_KEY_OLD_APP, null);

        if (token != null) {
            Map<String, String> params = getGenericsParams(context, ACTION_ADD_TEAM);
            params.put("eid", String.valueOf(idTeam));
            Collection<String> collection = params.values();
            while (collection.remove(null));
            String url = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
            Log.d("ZALVOTIX", "url : " + url);

            RequestQueue queue = RoboGuice.getInjector(context).getInstance(RequestQueue.class);
            queue.add(new StringRequest(url, response -> {
                if (response.trim().isEmpty()) {
                    addLocalTeam(context, idTeam);
                } else {
                    Log.w(TAG, "An error has occurs when trying to add team on the server : " + response);
                    if (!response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE))
                        Toast.makeText(context, context.getString(R.string.NETWORK_ERROR),
                                Toast.LENGTH_LONG).show();
                    if (response.trim().equals(TOKEN_IS_NOT_IN_BD) || (response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE))) {
                        registrationIntentService(context, response);
                    }
                }
                if (listener != null) {
                    listener.add();
                }
            }, error -> {
                Log.e("ZALVOTIX","", error);
                if (listener != null) {
                    listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
                }
            }));
        } else {
            if (listener != null) {
                listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
            }
            registrationIntentService(context, "unknown");
        }
    }

    /**
     * Marks a team locally without a request and posts ADD.
     */
    public static void addLocalTeam(Context context, int idTeam) {
        context.getSharedPreferences(PREFS_TEAM, Context.MODE_PRIVATE).edit().putBoolean(String.valueOf(idTeam), true).apply();
        EventBus.getDefault().post(new TeamFavEvent(idTeam, TeamFavEvent.Type.ADD));
    }

    /**
     * Works like removeEvent for teams. It sends even without a stored token and deletes the key
     * only on a blank reply.
     */
    private static void removeTeam(final Context context, final int idTeam, final FavoriteListener listener) {
        TrackerManager.track("favorite-team-no");
        Map<String, String> params = getGenericsParams(context, ACTION_REMOVE_TEAM);
        params.put("eid", String.valueOf(idTeam));
        Collection<String> collection = params.values();
        while (collection.remove(null));
        String url = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
        Log.d("ZALVOTIX", "url : " + url);

        RequestQueue queue = RoboGuice.getInjector(context).getInstance(RequestQueue.class);
        queue.add(new StringRequest(url, response -> {
            if (response.trim().isEmpty()) {
                context.getSharedPreferences(PREFS_TEAM, Context.MODE_PRIVATE).edit().remove(String.valueOf(idTeam)).apply();
                EventBus.getDefault().post(new TeamFavEvent(idTeam, TeamFavEvent.Type.REMOVE));
            } else {
                Log.w(TAG, "An error has occurs when trying to remove team on the server : " + response);
                if (!response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE))
                    Toast.makeText(context, context.getString(R.string.NETWORK_ERROR),
                            Toast.LENGTH_LONG).show();
                if (response.trim().equals(TOKEN_IS_NOT_IN_BD) || (response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE))) {
                    registrationIntentService(context, response);
                }
            }
            if (listener != null) {
                listener.remove();
            }
        }, error -> {
            Log.e("ZALVOTIX","", error);
            if (listener != null) {
                listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
            }
        }));
    }

    /**
     * Batch form for teams, with ids joined by "|" in "eid". Nothing happens for a null or empty
     * list.
     */
    public static void removeTeams(final Context context, final List<Integer> idTeams, final FavoriteListener listener) {
        if (idTeams != null && idTeams.size() > 0) {
            Map<String, String> params = getGenericsParams(context, ACTION_REMOVE_TEAM);
            params.put("eid", Joiner.on("|").join(idTeams));
            Collection<String> collection = params.values();
            while (collection.remove(null));
            String url = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
            Log.d("ZALVOTIX", "url : " + url);

            RequestQueue queue = RoboGuice.getInjector(context).getInstance(RequestQueue.class);
            queue.add(new StringRequest(url, response -> {
                if (response.trim().isEmpty()) {
                    SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_TEAM, Context.MODE_PRIVATE).edit();
                    for (Integer idTeam : idTeams) {
                        editor.remove(String.valueOf(idTeam));
                    }
                    editor.apply();
                    EventBus.getDefault().post(new TeamFavEvent(idTeams, TeamFavEvent.Type.REMOVE));
                } else {
                    Log.w(TAG, "An error has occurs when trying to remove team on the server : " + response);
                    if (!response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE))
                        Toast.makeText(context, context.getString(R.string.NETWORK_ERROR),
                                Toast.LENGTH_LONG).show();
                    if (response.trim().equals(TOKEN_IS_NOT_IN_BD) || (response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE))) {
                        registrationIntentService(context, response);
                    }
                }
                if (listener != null) {
                    listener.remove();
                }
            }, error -> {
                Log.e("ZALVOTIX","", error);
                if (listener != null) {
                    listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
                }
            }));
        }
    }

    /**
     * Offline, only the listener hears of it. Otherwise the local flag decides between removal and
     * addition.
     */
    public static void toggleTeam(Context context, int idTeam, FavoriteListener listener) {
        if(NetworkErrorManager.isNetworkAvailable(context)) {
            if (isTeamFavoris(context, idTeam)) {
                removeTeam(context, idTeam, listener);
            } else {
                addTeam(context, idTeam, listener);
            }
        } else if(listener != null){
            listener.error(context.getString(R.string.NETWORK_ERROR_DEVICE));
        }
    }

    /**
     * Same storage scheme as matches, in the competition file.
     */
    public static boolean isCompetitionFavoris(Context context, int idCompetition) {
        return context.getSharedPreferences(PREFS_COMPETITION, Context.MODE_PRIVATE).getBoolean(String.valueOf(idCompetition), false);
    }

    /**
     * Works like addEvent, with the "cid" parameter and the competition file.
     */
    private static void addCompetition(final Context context, final int idCompetition, final FavoriteListener listener) {
        TrackerManager.track("favorite-competition");
        String token = context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).getString(PREFS_TOKEN_KEY_OLD_APP, null);

        if (token != null) {
            Map<String, String> params = getGenericsParams(context, ACTION_ADD_COMPETITION);
            params.put("cid", String.valueOf(idCompetition));
            Collection<String> collection = params.values();
            while (collection.remove(null));
            String url = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
            Log.d("ZALVOTIX", "url : " + url);

            RequestQueue queue = RoboGuice.getInjector(context).getInstance(RequestQueue.class);
            queue.add(new StringRequest(url, response -> {
                if (response.trim().isEmpty()) {
                    addLocalCompetition(context, idCompetition);
                } else {
                    Log.w(TAG, "An error has occurs when trying to add competition on the server : " + response);
                    if (!response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE))
                        Toast.makeText(context, context.getString(R.string.NETWORK_ERROR),
                                Toast.LENGTH_LONG).show();
                    if (response.trim().equals(TOKEN_IS_NOT_IN_BD) || (response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE))) {
                        registrationIntentService(context, response);
                    }
                }
                if (listener != null) {
                    listener.add();
                }
            }, error -> {
                Log.e("ZALVOTIX","", error);
                if (listener != null) {
                    listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
                }
            }));
        } else {
            if (listener != null) {
                listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
            }
            registrationIntentService(context, "unknown");
        }
    }

    /**
     * Marks a competition locally without a request and posts ADD.
     */
    public static void addLocalCompetition(Context context, int idCompetition) {
        context.getSharedPreferences(PREFS_COMPETITION, Context.MODE_PRIVATE).edit().putBoolean(String.valueOf(idCompetition), true).apply();
        EventBus.getDefault().post(new CompetitionFavEvent(idCompetition, CompetitionFavEvent.Type.ADD));
    }

    /**
     * Works like removeEvent for competitions, keyed by "cid".
     */
    private static void removeCompetition(final Context context, final int idCompetition, final FavoriteListener listener) {
        TrackerManager.track("favorite-competition-no");
        Map<String, String> params = getGenericsParams(context, ACTION_REMOVE_COMPETITION);
        params.put("cid", String.valueOf(idCompetition));
        Collection<String> collection = params.values();
        while (collection.remove(null));
        String url = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
        Log.d("ZALVOTIX", "url : " + url);

        RequestQueue queue = RoboGuice.getInjector(context).getInstance(RequestQueue.class);
        queue.add(new StringRequest(url, response -> {
            if (response.trim().isEmpty()) {
                context.getSharedPreferences(PREFS_COMPETITION, Context.MODE_PRIVATE).edit().remove(String.valueOf(idCompetition)).apply();
                EventBus.getDefault().post(new CompetitionFavEvent(idCompetition, CompetitionFavEvent.Type.REMOVE));
            } else {
                Log.w(TAG, "An error has occurs when trying to remove competition on the server : " + response);
                if (!response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE))
                    Toast.makeText(context, context.getString(R.string.NETWORK_ERROR),
                            Toast.LENGTH_LONG).show();
                if (response.trim().equals(TOKEN_IS_NOT_IN_BD) || (response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE))) {
                    registrationIntentService(context, response);
                }
            }
            if (listener != null) {
                listener.remove();
            }
        }, error -> {
            Log.e("ZALVOTIX","", error);
            if (listener != null) {
                listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
            }
        }));
    }

    /**
     * Batch form for competitions. A blank reply removes every listed key and posts one REMOVE
     * event with the list.
     */
    public static void removeCompetitions(final Context context, final List<Integer> idCompetitions, final FavoriteListener listener) {
        if (idCompetitions != null && idCompetitions.size() > 0) {
            Map<String, String> params = getGenericsParams(context, ACTION_REMOVE_COMPETITION);
            params.put("cid", Joiner.on("|").join(idCompetitions));
            Collection<String> collection = params.values();
            while (collection.remove(null));
            String url = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
            Log.d("ZALVOTIX", "url : " + url);

            RequestQueue queue = RoboGuice.getInjector(context).getInstance(RequestQueue.class);
            queue.add(new StringRequest(url, response -> {
                if (response.trim().isEmpty()) {
                    SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_COMPETITION, Context.MODE_PRIVATE).edit();
                    for (Integer idCompetition : idCompetitions) {
                        editor.remove(String.valueOf(idCompetition));
                    }
                    editor.apply();
                    EventBus.getDefault().post(new CompetitionFavEvent(idCompetitions, CompetitionFavEvent.Type.REMOVE));
                } else {
                    Log.w(TAG, "An error has occurs when trying to remove competition on the server : " + response);
                    if (!response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE))
                        Toast.makeText(context, context.getString(R.string.NETWORK_ERROR),
                                Toast.LENGTH_LONG).show();
                    if (response.trim().equals(TOKEN_IS_NOT_IN_BD) || (response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE))) {
                        registrationIntentService(context, response);
                    }
                }
                if (listener != null) {
                    listener.remove();
                }
            }, error -> {
                Log.e("ZALVOTIX","", error);
                if (listener != null) {
                    listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
                }
            }));
        }
    }

    /**
     * Same decision order as toggleEvent: network check first, then the local flag.
     */
    public static void toggleCompetition(Context context, int idCompetition, FavoriteListener listener) {
        if(NetworkErrorManager.isNetworkAvailable(context)) {
            if (isCompetitionFavoris(context, idCompetition)) {
                removeCompetition(context, idCompetition, listener);
            } else {
                addCompetition(context, idCompetition, listener);
            }
        } else if(listener != null){
            listener.error(context.getString(R.string.NETWORK_ERROR_DEVICE));
        }
    }

    /**
     * Stored as a long. SILENT_OFF and SILENT_ALLWAYS are the named values, and a null context
     * makes the call do nothing.
     */
    public static void setSilent(Context context, long silent) {
        if (context != null) {
            context.getSharedPreferences(PREFS_TOKEN, Context.MODE_PRIVATE).edit().putLong(PREFS_SILENT_KEY, silent).apply();
        }
    }
    public static long getSilent(Context context) {
        if (context != null) {
            return context.getSharedPreferences(PREFS_TOKEN, Context.MODE_PRIVATE).getLong(PREFS_SILENT_KEY, 0);
        }
        return 0;
    }

    public static void setVibrate(Context context, boolean enabled){
        if (context != null) {
            context.getSharedPreferences(PREFS_TOKEN, Context.MODE_PRIVATE).edit().putBoolean(PREFS_VIBRATE_KEY,enabled).apply();
        }
    }

    /**
     * Defaults to true when never set, while a null context reads as false.
     */
    public static boolean isVibrate(Context context){
        return context != null && context.getSharedPreferences(PREFS_TOKEN, Context.MODE_PRIVATE).getBoolean(PREFS_VIBRATE_KEY,true);
    }

    /**
     * True when any of the three favourite files holds at least one key. This relies on removals
     * deleting keys instead of writing false.
     */
    public static boolean hasFavoris(Context context) {
        return (!context.getSharedPreferences(PREFS_EVENT, Context.MODE_PRIVATE).getAll().isEmpty()
                || !context.getSharedPreferences(PREFS_TEAM, Context.MODE_PRIVATE).getAll().isEmpty()
                || !context.getSharedPreferences(PREFS_COMPETITION, Context.MODE_PRIVATE).getAll().isEmpty());
    }

    /**
     * Clears only the local files. No request is sent and no favourite events are posted, so
     * neither the server nor subscribers are told.
     */
    public static void clear(Context context) {
        context.getSharedPreferences(PREFS_EVENT, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(PREFS_TEAM, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(PREFS_COMPETITION, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Despite its name, token holds a server reply code or "unknown". It is trimmed here before
     * the comparison.
     */
    private static void registrationIntentService(Context context, String token) {

        // On error -12 from the server, the stored token is dropped
        if (TextUtils.equals(token.trim(), TOKEN_IS_NOT_IN_BD)) {
            context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).edit().remove(PREFS_TOKEN_KEY_OLD_APP).apply();
        }

        // Starts the registration service
        Intent intent = new Intent(context, RegistrationIntentService.class);
        // From VERSION_CODES.O on, the service is started as a foreground service, and the
        // platform then expects it to call startForeground soon after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Ringtone URI and display title are kept per id in two separate files. The getters return an
     * empty string when nothing is stored or the context is null.
     */
    public static void setRingtone(Context context, String id, String ringtone){
        if (context != null) {
            context.getSharedPreferences(PREFS_RINGTONE, Context.MODE_PRIVATE).edit().putString(id,ringtone).apply();
        }
    }

    public static String getRingtoneURI(Context context, String id){
        if (context != null) {
            return context.getSharedPreferences(PREFS_RINGTONE, Context.MODE_PRIVATE).getString(id,"");
        }
        return "";
    }

    public static void setRingtoneTitle(Context context, String id, String title){
        if (context != null) {
            context.getSharedPreferences(PREFS_RINGTONE_NAME, Context.MODE_PRIVATE).edit().putString(id,title).apply();
        }
    }

    public static String getRingtoneTitle(Context context, String id){
        if (context != null) {
            return context.getSharedPreferences(PREFS_RINGTONE_NAME, Context.MODE_PRIVATE).getString(id,"");
        }
        return "";
    }

    /**
     * Callbacks for the toggle and batch-remove methods. add() and remove() follow any server
     * reply, even an error code. error() gets a localized message when the device is offline, no
     * token is stored, or Volley reports an error.
     */
    public interface FavoriteListener {
        void add();

        void remove();

        void error(String error);
    }

    /**
     * update receives the state before the toggle, so true means the bits were set and have now
     * been cleared.
     */
    public interface BinTypeListener {
        void update(boolean wasSet);

        void error(String error);
    }
}
