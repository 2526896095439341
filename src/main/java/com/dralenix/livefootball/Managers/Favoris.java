/*
 * Keeps favourite matches, teams and competitions, the push token and a notification bitmask in
 * step between local SharedPreferences files and a remote endpoint called by HTTP GET through
 * Volley. A toggle call checks connectivity, reads the local flag and picks add or remove. That
 * path builds parameters with getGenericsParams, drops null values, joins them into a query string
 * and queues a StringRequest. An empty response body counts as success: the local file is updated
 * and an EventBus event is posted. The two token error bodies instead start re-registration
 * through registrationIntentService, and the remaining methods read or write local notification
 * settings.
 */
package com.dralenix.livefootball.Managers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.common.base.Joiner;
import com.dralenix.livefootball.Bus.CompetitionFavEvent;
import com.dralenix.livefootball.Bus.EventFavEvent;
import com.dralenix.livefootball.Bus.TeamFavEvent;
import com.dralenix.livefootball.Bus.TokenUpdatedEvent;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Services.MyFirebaseMessagingService;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.ServiceConfig;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Every method except the constructor is static, so all state lives in the preference files and
 * the static isSendToken flag, which all callers in the process share.
 */
public class Favoris {

    public static String version = "2.4";

    /**
     * Values for setSilent and getSilent; getSilent falls back to 0, the same as SILENT_OFF, when
     * nothing was stored or the context is null.
     */
    public static final long SILENT_ALLWAYS = -1;
    public static final long SILENT_OFF = 0;

    public static final String NEWS = "news";
    public static final String VIDEO = "video";
    public static final String RED_CARD = "red_card";
    public static final String COMPO = "compo";
    public static final String SCORE = "score";
    public static final String KICKOFF = "kickoff";
    public static final String HT = "half_time";
    public static final String GOAL = "goal";

    /**
     * Each flag is a distinct power of two, so flags combine with | and are tested with & against
     * the mask from getBinType; for example NOTIF_GOAL_FLAG | NOTIF_RED_CARD_FLAG is 2 | 8 = 10.
     */
    public static final int NOTIF_RESULT_FLAG=1;
    public static final int NOTIF_GOAL_FLAG=2;
    public static final int NOTIF_RED_CARD_FLAG=8;
    public static final int NOTIF_START_FLAG=4;
    public static final int NOTIF_HALF_TIME_FLAG=32;
    public static final int NOTIF_VIDEO_FLAG=64;
    public static final int NOTIF_NEWS_FLAG=128;
    public static final int NOTIF_COMPO_FLAG=256;


    /**
     * Outcome callbacks for the favourite calls. add() follows any response to an add request and
     * remove() follows any response to a remove request, even when the body reports a server
     * error. error() covers no connectivity, a missing token and Volley failures.
     */
    public interface FavoriteListener {
        void add();
        void remove();
        void error(String msg);
    }

    /**
     * Sent as the device parameter on every URL this class builds.
     */
    private static final String device = "a";
    private static final String TAG = "Favoris_TAG";
    private static final String PREFS_EVENT = "fav_event";
    private static final String PREFS_TEAM = "fav_team";
    private static final String PREFS_COMPETITION = "fav_competition";
    /**
     * Response bodies that mark the token as rejected. They are compared after trim(), and only
     * TOKEN_IS_NOT_IN_BD also deletes the stored token in registrationIntentService.
     */
    private static final String TOKEN_IS_NOT_IN_BD = "-12";
    private static final String TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE = "-13";
    /**
     * Guard for setTokenForTheFirstTime. It is set before the request is queued and reset only by
     * a Volley error, so within one process the token is sent at most once unless a send fails. It
     * is not persisted, so a new process sends again.
     */
    private static boolean isSendToken;

    /**
     * The file named by PREFS_TOKEN holds the silent and vibrate settings, not the token itself;
     * the token is kept in PREFS_TOKEN_OLD_APP under PREFS_TOKEN_KEY_OLD_APP.
     */
    private static final String PREFS_TOKEN = "token";
    private static final String PREFS_SILENT_KEY = "silent";
    private static final String PREFS_VIBRATE_KEY = "fav_vibrate";

    /**
     * The stored token and its first-connect flag live in this file; every token read and write in
     * this class goes through these keys.
     */
    public static final String PREFS_TOKEN_OLD_APP = "com.dralenix.football_preferences";
    public static final String PREFS_TOKEN_KEY_OLD_APP = "REGISTRATION";
    private static final String PREFS_TOKEN_FIRST_CONNECT_OLD_APP = "FIRST_CONNECT";

    /**
     * The notification bitmask is kept in this file under PREFS_PARAMS_KEY_OLD_APP. The two init
     * keys are one-shot flags that getBinType reads with default true and then sets to false.
     */
    private static final String PREFS_PARAMS_OLD_APP = "parameters_dralenix_livefootball";
    /**
     * Ringtone URIs and titles sit in two separate files, keyed by the same caller-given type
     * string.
     */
    private static final String PREFS_RINGTONE = "ringtone";
    private static final String PREFS_RINGTONE_NAME = "ringtone_name";
    private static final String PREFS_PARAMS_KEY_OLD_APP = "binValue";
    private static final String PREFS_INIT_COMPO_NOTIF = "initCompoNotif";
    private static final String PREFS_INIT_NEWS_NOTIF = "initNewsNotif";

    public static final String PREFS_SINGLE_FAV_COMPETITION = "pref_single_f_c";
    public static final String PREFS_SINGLE_FAV_TEAM = "pref_single_f_t";
    public static final String PREFS_SINGLE_FAV_EVENT = "pref_single_f_e";

    /**
     * idSport goes out as idSport from getTokenParams and as i from getGenericsParams on favourite
     * actions; idApp goes out as idApp.
     */
    private static final int idSport = 1;
    private static final int idApp = 11;

    /**
     * Values for the a parameter. getGenericsParams leaves out the i parameter for
     * ACTION_STORE_TOKEN, ACTION_UPDATE_URL_DATA and ACTION_REMOVE_ALL, and adds it for every
     * other action.
     */
    private static final String ACTION_STORE_TOKEN = "st";
    private static final String ACTION_ADD_EVENT = "sm2";
    private static final String ACTION_REMOVE_EVENT = "um2";
    private static final String ACTION_ADD_TEAM = "se";
    private static final String ACTION_REMOVE_TEAM = "ue";
    private static final String ACTION_ADD_COMPETITION = "sc";
    private static final String ACTION_REMOVE_COMPETITION = "uc";
    private static final String ACTION_UPDATE_URL_DATA = "lt";
    private static final String ACTION_REMOVE_ALL = "uas";

    /**
     * Built once at class load. The base comes from the system property livefootball.ws when it is
     * set, else from the built-in default, and each request appends ? plus the joined parameters.
     */
    private static final String URL = System.getProperty("livefootball.ws", "https://www.favorites-service.example") + "/favoris/favoris.php";

    /**
     * Takes tid from getToken, so building parameters can also queue the first-connect request and
     * the watch sync done there. When no token is stored tid is null, and the caller's
     * null-removal loop drops it from the URL.
     */
    private static Map<String, String> getGenericsParams(Context context, String action) {
        return getGenericsParams(action, getToken(context));
    }

    /**
     * Device-level values added to token and bitmask requests. The version sent here is the
     * literal 3.8.0, not the static field version. bt is read straight from preferences, without
     * the one-time adjustment getBinType applies.
     */
    private static Map<String, String> getTokenParams(Context c) {

        Map<String, String> params = new HashMap<>();
        params.put("version", "3.8.0");
        params.put("idSport", String.valueOf(idSport));
        params.put("decalHoraire", String.valueOf(Parameters.TIME_ZONE));
        params.put("codePays", ServiceConfig.countryCode);
        // Falls back to 511, the same value getBinType writes on a first read, so a fresh install
        // sends the same mask either way.
        int bt = c.getSharedPreferences(PREFS_PARAMS_OLD_APP, Context.MODE_PRIVATE).getInt(PREFS_PARAMS_KEY_OLD_APP, 511);

        params.put("bt", String.valueOf(bt));

        return params;
    }

    /**
     * Base parameters for every action; callers then add their id parameter. Example for
     * ACTION_ADD_TEAM with token T: a=se, idApp=11, tid=T, i=1, device=a. For ACTION_STORE_TOKEN
     * it is the same minus i.
     */
    private static Map<String, String> getGenericsParams(String action, String tokenVal) {

        Map<String, String> params = new HashMap<>();
        params.put("a", action);
        params.put("idApp", String.valueOf(idApp));
        params.put("tid", tokenVal);
        if (!action.equals(ACTION_STORE_TOKEN) && !action.equals(ACTION_UPDATE_URL_DATA)
                && !action.equals(ACTION_REMOVE_ALL))
            params.put("i", String.valueOf(idSport));
        params.put("device", device);

        return params;
    }

    /**
     * Returns the stored token, null when none is stored, or an empty string when context is null.
     * While the first-connect flag is still true (its default), each call with a stored token also
     * queues an ACTION_UPDATE_URL_DATA request. The flag clears only when a response arrives, so
     * repeated calls before then, or after a failure, send it again.
     */
    public static String getToken(Context context) {
        String token = "";
        if (context != null) {

            token = context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).getString(PREFS_TOKEN_KEY_OLD_APP, null);
            boolean firstConnect = context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).getBoolean(PREFS_TOKEN_FIRST_CONNECT_OLD_APP, true);
            if (token != null && firstConnect) {
                Map<String, String> params = new HashMap<>();
                String action = ACTION_UPDATE_URL_DATA;
                params.put("a", action);
                params.put("idApp", String.valueOf(idApp));
                params.put("tid", token);
                params.put("device", device);
                params.putAll(getTokenParams(context));
                // Removing through the values view deletes whole entries, one per call, so the
                // loop runs until no null value is left. This keeps Guava's map joiner, which
                // throws on a null value, from failing on the next line.
                Collection<String> values = params.values();
                while (values.remove(null)) ;
                // The parameter order follows HashMap iteration, not insertion order, e.g.
                // a=lt&idApp=11&tid=T&... in whatever order the map yields.
                String newURL = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
                Log.d("ZALVOTIX", "url : " + newURL);

                // In Volley, a StringRequest built with only a URL and two listeners is a GET.
                StringRequest request = new StringRequest(newURL,
                        response -> {
                            Log.i(TAG, "onResponse: ");
                            // Cleared on any response, whatever the body, so only a Volley error
                            // leaves the flag set for another try.
                            context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).edit().putBoolean(PREFS_TOKEN_FIRST_CONNECT_OLD_APP, false).apply();
                        },
                        error -> {
                            Log.i(TAG, "onErrorResponse: ");
                        }
                );

                LiveFootball.getInstance().addToRequestQueue(request);

            }
            // The stored token is handed once to the watch app over the data layer.
            if (token != null && !Parameters.isSynchronizeWithWatch(context)) {
                // The flag is set before putDataItem and the returned task is not observed, so
                // later calls skip this block however the put ends.
                Parameters.setSynchronizeWithWatch(context, true);
                Wearable.getDataClient(context).putDataItem(getTokenForWatch(token));
            }

        }

        return token;
    }

    /**
     * The data item that hands the token to the watch app, at the path and in the form that
     * MainActivityWear.onDataChanged reads: a DataMap whose "token" is {"token": "..."}.
     */
    public static PutDataRequest getTokenForWatch(String token) {
        PutDataMapRequest request = PutDataMapRequest.create("/token");
        request.getDataMap().putString("token", new JSONObject(Collections.singletonMap("token", token)).toString());
        return request.asPutDataRequest();
    }

    /**
     * Builds, but does not send, the same ACTION_UPDATE_URL_DATA URL as the first-connect request
     * in getToken, and returns it to the caller.
     */
    public static String getUrlForPurchased(Context context) {
        String token = context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).getString(PREFS_TOKEN_KEY_OLD_APP, null);
        Map<String, String> params = new HashMap<>();
        String action = ACTION_UPDATE_URL_DATA;
        params.put("a", action);
        params.put("idApp", String.valueOf(idApp));
        params.put("tid", token);
        params.put("device", device);
        params.putAll(getTokenParams(context));

        // Here entries whose value is the empty string are removed, rather than the null ones
        // removed elsewhere in this class.
        Collection<String> values = params.values();
        while (values.remove("")) ;

        String newURL = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);

        return newURL;
    }

    /**
     * errorResponse() follows a Volley failure; successResponse() receives the raw body of any
     * response, including the token error bodies.
     */
    public interface TokenListener {
        void errorResponse();

        void successResponse(String response);
    }

    /**
     * Reports a changed token to the server only when a previous token is stored; otherwise it
     * returns at once, with no request, listener call or event. On any response the new token is
     * saved before the listener runs. If the body is TOKEN_IS_NOT_IN_BD, registrationIntentService
     * then deletes that just-saved token again.
     */
    public static void setToken(Context context, final String token, final TokenListener listener) {

        Map<String, String> params = new HashMap<>();
        String newURL;
        String oldToken = context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).getString(PREFS_TOKEN_KEY_OLD_APP, null);
        //SEND TOKEN ONLY IF OLD TOKEN EXIST
        if (!TextUtils.isEmpty(oldToken)) {
            // tid carries the new token and old_token the previous one, so the server receives
            // both values in one request.
            params.putAll(getGenericsParams(ACTION_UPDATE_URL_DATA, token));
            params.put("old_token", oldToken);

            params.putAll(getTokenParams(context));
        } else {
            return;
        }

        Collection<String> values = params.values();
        while (values.remove(null)) ;
        newURL = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
        Log.d("ZALVOTIX", "url : " + newURL);

        StringRequest request = new StringRequest(newURL,
                response -> {
                    // Saved for any response body, unlike setTokenForTheFirstTime, which saves
                    // only on an empty body.
                    context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).edit().putString(PREFS_TOKEN_KEY_OLD_APP, token).apply();

                    if (listener != null) {
                        listener.successResponse(response);
                    }

                    if (response.trim().equals(TOKEN_IS_NOT_IN_BD)
                            || response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                        registrationIntentService(context, response);
                    }
                },
                error -> {
                    Log.e(TAG, "An error has occurs when the token has been sent to the server", error);
                    if (listener != null) {
                        listener.errorResponse();
                    }
                }
        );

        LiveFootball.getInstance().addToRequestQueue(request);
        // Posted right after queueing, so subscribers learn of the new token before the server has
        // answered, and also when the request later fails.
        EventBus.getDefault().post(new TokenUpdatedEvent(token));
    }

    /**
     * Sends the token once per process. With a stored token it sends ACTION_UPDATE_URL_DATA with
     * old_token; otherwise it sends ACTION_STORE_TOKEN. The token is saved locally only when the
     * body is empty. A non-empty body leaves isSendToken set and the old value in place, so no
     * further send happens until the process restarts or a Volley error resets the flag.
     */
    public static void setTokenForTheFirstTime(Context context, final String token) {
        if (!isSendToken) {
            isSendToken = true;
            Map<String, String> params = new HashMap<>();
            String newURL;
            String oldToken = context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).getString(PREFS_TOKEN_KEY_OLD_APP, null);
            if (!TextUtils.isEmpty(oldToken)) {

                params.putAll(getGenericsParams(ACTION_UPDATE_URL_DATA, token));
                params.put("old_token", oldToken);

            }
            // This check is the complement of the one above, so exactly one action is chosen
            // before getTokenParams is merged in.
            if (TextUtils.isEmpty(oldToken)) {
                params.putAll(getGenericsParams(ACTION_STORE_TOKEN, token));
            }
            params.putAll(getTokenParams(context));

            Collection<String> values = params.values();
            while (values.remove(null)) ;
            newURL = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
            Log.d("ZALVOTIX", "url : " + newURL);

            StringRequest request = new StringRequest(newURL,
                    response -> {

                        // An empty body means the server took the token; only then is it written
                        // to preferences.
                        if (response.trim().isEmpty()) {
                            context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).edit().putString(PREFS_TOKEN_KEY_OLD_APP, token).apply();
                        }
                        Log.i(TAG, "onResponse: token is saved!");
                    },
                    error -> {
                        Log.i(TAG, "onErrorResponse: " + error.getMessage());
                        // Resetting the guard lets the next call retry after a network-level
                        // failure.
                        isSendToken = false;
                    }
            );

            LiveFootball.getInstance().addToRequestQueue(request);
            EventBus.getDefault().post(new TokenUpdatedEvent(token));
        }
    }

    /**
     * Returns -1 for a null context. A first read with nothing stored writes and returns 511.
     * Otherwise one step of a one-time adjustment runs: the news flag is added if
     * PREFS_INIT_NEWS_NOTIF is still true, else the compo flag if PREFS_INIT_COMPO_NOTIF is. Both
     * init flags are then cleared, so later calls return the stored value unchanged. Example:
     * stored 3 with both flags at their default gives 3 + 128 = 131, which is saved and returned.
     */
    public static int getBinType(Context context) {
        int binType = -1;
        if (context != null) {
            binType = context.getSharedPreferences(PREFS_PARAMS_OLD_APP, Context.MODE_PRIVATE).getInt(PREFS_PARAMS_KEY_OLD_APP, -1);
            if (binType == -1) {
                binType = 511;
                context.getSharedPreferences(PREFS_PARAMS_OLD_APP, Context.MODE_PRIVATE).edit().putInt(PREFS_PARAMS_KEY_OLD_APP, 511).apply();
            } else if (context.getSharedPreferences(PREFS_PARAMS_OLD_APP, Context.MODE_PRIVATE).getBoolean(PREFS_INIT_NEWS_NOTIF, true)) {
                binType = binType + NOTIF_NEWS_FLAG;
                context.getSharedPreferences(PREFS_PARAMS_OLD_APP, Context.MODE_PRIVATE).edit().putInt(PREFS_PARAMS_KEY_OLD_APP, binType).apply();
            } else if (context.getSharedPreferences(PREFS_PARAMS_OLD_APP, Context.MODE_PRIVATE).getBoolean(PREFS_INIT_COMPO_NOTIF, true)) {
                binType = binType + NOTIF_COMPO_FLAG;
                context.getSharedPreferences(PREFS_PARAMS_OLD_APP, Context.MODE_PRIVATE).edit().putInt(PREFS_PARAMS_KEY_OLD_APP, binType).apply();
            }

            context.getSharedPreferences(PREFS_PARAMS_OLD_APP, Context.MODE_PRIVATE).edit().putBoolean(PREFS_INIT_NEWS_NOTIF, false).apply();
            context.getSharedPreferences(PREFS_PARAMS_OLD_APP, Context.MODE_PRIVATE).edit().putBoolean(PREFS_INIT_COMPO_NOTIF, false).apply();
        }
        return binType;
    }

    /**
     * True when any bit of bt is set in the mask. Example: mask 131 and bt NOTIF_GOAL_FLAG gives
     * 131 & 2 = 2, so true. Because it calls getBinType, it can also write the one-time
     * adjustment.
     */
    public static boolean isBinType(Context c, int bt) {
        int oldP = getBinType(c);
        return ((oldP & bt) != 0);
    }

    public interface BinTypeListener {
        void update(boolean isRemove);

        void error(String msg);
    }

    /**
     * Works out the new mask and sends it; the new value is stored only after the server answers.
     * The first getBinType call here already stores any one-time adjustment, so isBinType reads
     * the same mask. For a single flag, XOR clears the bit and OR sets it. Mask 131 with
     * NOTIF_GOAL_FLAG gives 131 ^ 2 = 129; with NOTIF_START_FLAG it gives 131 | 4 = 135.
     */
    public static void toggleBinType(Context c, int bt, final BinTypeListener listener) {
        if (NetworkErrorManager.isNetworkAvailable(c)) {
            int oldP = getBinType(c);
            boolean remove = isBinType(c, bt);
            int newP;
            if (remove) {
                newP = oldP ^ bt;
            } else
                newP = oldP | bt;

            setBinType(c, newP, listener, remove);
        } else {
            if (listener != null) {
                listener.error(c.getString(R.string.NETWORK_ERROR_DEVICE));
            }
        }
    }

    /**
     * listener is required here because both callbacks call it directly; update(remove) tells the
     * caller which way the toggle went.
     */
    private static void setBinType(Context context, final int newPt, final BinTypeListener listener, final boolean remove) {
        String newURL;

        Map<String, String> params = new HashMap<>();
        params.putAll(getGenericsParams(context, ACTION_UPDATE_URL_DATA));
        params.putAll(getTokenParams(context));
        // Put after getTokenParams, whose bt holds the old stored mask, so this overwrites it with
        // the new one; swapping the two lines would send the old mask.
        params.put("bt", String.valueOf(newPt));

        Collection<String> values = params.values();
        while (values.remove(null)) ;
        newURL = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
        Log.d("ZALVOTIX", "url : " + newURL);
        StringRequest request = new StringRequest(newURL,
                response -> {
                    // The new mask is stored for any response body, not only an empty one as on
                    // the favourite paths.
                    context.getSharedPreferences(PREFS_PARAMS_OLD_APP, Context.MODE_PRIVATE).edit().putInt(PREFS_PARAMS_KEY_OLD_APP, newPt).apply();
                    listener.update(remove);
                },
                error -> {
                    Log.e("ZALVOTIX", "", error);
                    listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
                }
        );

        LiveFootball.getInstance().addToRequestQueue(request);
    }

    /**
     * Reads the token straight from preferences, so this check has no side effects. With no token,
     * the listener gets a server error and re-registration starts with a reason that matches
     * neither error code, so nothing is deleted. Otherwise the match id goes out as mid, and the
     * local flag is set only on an empty body.
     */
    private static void addEvent(final Context context, int eventId, final FavoriteListener listener) {
        TrackerManager.track(context, "favorite-match");
        String newURL;
        String token = context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).getString(PREFS_TOKEN_KEY_OLD_APP, null);
        if (token == null) {
            if (listener != null) {
                listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
            }
            registrationIntentService(context, "unknown");
        } else {
            // getGenericsParams goes through getToken, which may queue the first-connect request
            // as well.
            Map<String, String> params = getGenericsParams(context, ACTION_ADD_EVENT);
            params.put("mid", String.valueOf(eventId));

            Collection<String> values = params.values();
            while (values.remove(null)) ;
            newURL = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
            Log.d("ZALVOTIX", "url : " + newURL);
            StringRequest request = new StringRequest(newURL,
                    response -> {
                        if (response.trim().isEmpty()) {
                            addLocalEvent(context, eventId);
                        } else {
                            Log.w(TAG, "An error has occurs when trying to add event on the server : " + response);
                            // A TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE body gets no toast, only
                            // re-registration. Any other non-empty body gets the toast, and
                            // TOKEN_IS_NOT_IN_BD also re-registers.
                            if (!response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                                Toast.makeText(context, context.getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
                            }
                            if (response.trim().equals(TOKEN_IS_NOT_IN_BD)
                                    || response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                                registrationIntentService(context, response);
                            }
                        }
                        // Called for both outcomes, so a listener that needs the real state should
                        // read isEventFavoris.
                        if (listener != null) {
                            listener.add();
                        }
                    },
                    error -> {
                        Log.e("ZALVOTIX", "", error);
                        if (listener != null) {
                            listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
                        }
                    }
            );
            LiveFootball.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Writes only the local flag, keyed by the id in decimal, and posts an ADD event; no request
     * is sent. addEvent calls it after the server accepts.
     */
    public static void addLocalEvent(final Context context, int eventId) {
        context.getSharedPreferences(PREFS_EVENT, Context.MODE_PRIVATE).edit().putBoolean(String.valueOf(eventId), true).apply();
        EventBus.getDefault().post(new EventFavEvent(eventId, EventFavEvent.Type.ADD));
    }

    /**
     * False for a null context or an id with no entry; removals delete the key instead of writing
     * false.
     */
    public static boolean isEventFavoris(Context context, int eventId) {
        return context != null && context.getSharedPreferences(PREFS_EVENT, Context.MODE_PRIVATE).getBoolean(String.valueOf(eventId), false);
    }

    /**
     * Connectivity is checked first; the local flag then decides whether a remove or an add
     * request goes out.
     */
    public static void toggleEvent(Context context, int eventId, FavoriteListener listener) {
        if (NetworkErrorManager.isNetworkAvailable(context)) {
            if (isEventFavoris(context, eventId)) {
                removeEvent(context, eventId, listener);
            } else {
                addEvent(context, eventId, listener);
            }
        } else {
            if (listener != null) {
                listener.error(context.getString(R.string.NETWORK_ERROR_DEVICE));
            }
        }

    }

    /**
     * Same response handling as addEvent, but without the stored-token check: tid comes from
     * getToken and is dropped from the URL if null. The local entry is deleted and a REMOVE event
     * posted only on an empty body.
     */
    private static void removeEvent(final Context context, int eventId, final FavoriteListener listener) {
        TrackerManager.track(context, "favorite-match-no");
        String newURL;

        Map<String, String> params = getGenericsParams(context, ACTION_REMOVE_EVENT);
        params.put("mid", String.valueOf(eventId));

        Collection<String> values = params.values();
        while (values.remove(null)) ;
        newURL = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
        Log.d("ZALVOTIX", "url : " + newURL);
        StringRequest request = new StringRequest(newURL,
                response -> {

                    if (response.trim().isEmpty()) {
                        context.getSharedPreferences(PREFS_EVENT, Context.MODE_PRIVATE).edit().remove(String.valueOf(eventId)).apply();
                        EventBus.getDefault().post(new EventFavEvent(eventId, EventFavEvent.Type.REMOVE));
                    } else {
                        Log.w(TAG, "An error has occurs when trying to remove event on the server : " + response);
                        if (!response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                            Toast.makeText(context, context.getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
                        }
                        if (response.trim().equals(TOKEN_IS_NOT_IN_BD)
                                || response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                            registrationIntentService(context, response);
                        }
                    }
                    if (listener != null) {
                        listener.remove();
                    }
                },
                error -> {
                    Log.e("ZALVOTIX", "", error);
                    if (listener != null) {
                        listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
                    }
                }
        );

        LiveFootball.getInstance().addToRequestQueue(request);
    }


    /**
     * Removes several matches in one request, with the ids joined by | into mid, e.g. [12, 40, 7]
     * gives 12|40|7. A null or empty list sends nothing and calls no listener. On an empty body,
     * every key is deleted through one editor and a single REMOVE event carries the whole list.
     */
    public static void removeEvents(final Context context, final List<Integer> eventIds, final FavoriteListener listener) {
        if (eventIds != null && eventIds.size() > 0) {
            String newURL;

            Map<String, String> params = getGenericsParams(context, ACTION_REMOVE_EVENT);
            params.put("mid", Joiner.on("|").join(eventIds));

            Collection<String> values = params.values();
            while (values.remove(null)) ;
            newURL = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
            Log.d("ZALVOTIX", "url : " + newURL);
            StringRequest request = new StringRequest(newURL,
                    response -> {

                        if (response.trim().isEmpty()) {
                            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_EVENT, Context.MODE_PRIVATE).edit();
                            for (int eventId : eventIds) {
                                editor.remove(String.valueOf(eventId));
                            }
                            editor.apply();
                            EventBus.getDefault().post(new EventFavEvent(eventIds, EventFavEvent.Type.REMOVE));
                        } else {
                            Log.w(TAG, "An error has occurs when trying to remove event on the server : " + response);
                            if (!response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                                Toast.makeText(context, context.getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
                            }
                            if (response.trim().equals(TOKEN_IS_NOT_IN_BD)
                                    || response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                                registrationIntentService(context, response);
                            }
                        }
                        if (listener != null) {
                            listener.remove();
                        }

                    },
                    error -> {
                        Log.e("ZALVOTIX", "", error);
                        if (listener != null) {
                            listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
                        }
                    }
            );

            LiveFootball.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Looks the id up in the team file; false for a null context or an id with no entry.
     */
    public static boolean isTeamFavoris(Context context, int eventId) {
        return context != null && context.getSharedPreferences(PREFS_TEAM, Context.MODE_PRIVATE).getBoolean(String.valueOf(eventId), false);
    }

    /**
     * Same flow as addEvent, with the team id sent as eid and addLocalTeam run on an empty body.
     */
    private static void addTeam(final Context context, int teamId, final FavoriteListener listener) {
        TrackerManager.track(context, "favorite-team");
        String newURL;
        String token = context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).getString(PREFS_TOKEN_KEY_OLD_APP, null);
        if (token == null) {
            if (listener != null) {
                listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
            }
            registrationIntentService(context, "unknown");
        } else {
            Map<String, String> params = getGenericsParams(context, ACTION_ADD_TEAM);
            params.put("eid", String.valueOf(teamId));

            Collection<String> values = params.values();
            while (values.remove(null)) ;
            newURL = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
            Log.d("ZALVOTIX", "url : " + newURL);
            StringRequest request = new StringRequest(newURL,
                    response -> {
                        if (response.trim().isEmpty()) {
                            addLocalTeam(context, teamId);
                        } else {
                            Log.w(TAG, "An error has occurs when trying to add team on the server : " + response);
                            if (!response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                                Toast.makeText(context, context.getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
                            }
                            if (response.trim().equals(TOKEN_IS_NOT_IN_BD)
                                    || response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                                registrationIntentService(context, response);
                            }
                        }
                        if (listener != null) {
                            listener.add();
                        }

                    },
                    error -> {
                        Log.e("ZALVOTIX", "", error);
                        if (listener != null) {
                            listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
                        }
                    }
            );

            LiveFootball.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Local-only counterpart for teams: sets the flag and posts a TeamFavEvent ADD without a
     * request.
     */
    public static void addLocalTeam(final Context context, int teamId) {
        context.getSharedPreferences(PREFS_TEAM, Context.MODE_PRIVATE).edit().putBoolean(String.valueOf(teamId), true).apply();
        EventBus.getDefault().post(new TeamFavEvent(teamId, TeamFavEvent.Type.ADD));
    }

    /**
     * Mirrors removeEvent for teams: eid carries the id, and the local key is removed only on an
     * empty body.
     */
    private static void removeTeam(final Context context, int teamId, final FavoriteListener listener) {
        TrackerManager.track(context, "favorite-team-no");
        String newURL;
        Map<String, String> params = getGenericsParams(context, ACTION_REMOVE_TEAM);
        params.put("eid", String.valueOf(teamId));

        Collection<String> values = params.values();
        while (values.remove(null)) ;
        newURL = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
        Log.d("ZALVOTIX", "url : " + newURL);
        StringRequest request = new StringRequest(newURL,
                response -> {

                    if (response.trim().isEmpty()) {
                        context.getSharedPreferences(PREFS_TEAM, Context.MODE_PRIVATE).edit().remove(String.valueOf(teamId)).apply();
                        EventBus.getDefault().post(new TeamFavEvent(teamId, TeamFavEvent.Type.REMOVE));
                    } else {
                        Log.w(TAG, "An error has occurs when trying to remove team on the server : " + response);
                        if (!response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                            Toast.makeText(context, context.getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
                        }
                        if (response.trim().equals(TOKEN_IS_NOT_IN_BD)
                                || response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                            registrationIntentService(context, response);
                        }
                    }
                    if (listener != null) {
                        listener.remove();
                    }

                },
                error -> {
                    Log.e("ZALVOTIX", "", error);
                    if (listener != null) {
                        listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
                    }
                }
        );

        LiveFootball.getInstance().addToRequestQueue(request);
    }

    /**
     * Batch team removal with ids joined by | into eid. On success there is one editor apply and
     * one TeamFavEvent for the list; null or empty lists do nothing.
     */
    public static void removeTeams(final Context context, final List<Integer> teamIds, final FavoriteListener listener) {
        if (teamIds != null && teamIds.size() > 0) {
            String newURL;

            Map<String, String> params = getGenericsParams(context, ACTION_REMOVE_TEAM);
            params.put("eid", Joiner.on("|").join(teamIds));

            Collection<String> values = params.values();
            while (values.remove(null)) ;
            newURL = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
            Log.d("ZALVOTIX", "url : " + newURL);
            StringRequest request = new StringRequest(newURL,
                    response -> {

                        if (response.trim().isEmpty()) {
                            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_TEAM, Context.MODE_PRIVATE).edit();
                            for (int teamId : teamIds) {
                                editor.remove(String.valueOf(teamId));
                            }
                            editor.apply();
                            EventBus.getDefault().post(new TeamFavEvent(teamIds, TeamFavEvent.Type.REMOVE));
                        } else {
                            Log.w(TAG, "An error has occurs when trying to remove team on the server : " + response);
                            if (!response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                                Toast.makeText(context, context.getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
                            }
                            if (response.trim().equals(TOKEN_IS_NOT_IN_BD)
                                    || response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                                registrationIntentService(context, response);
                            }
                        }
                        if (listener != null) {
                            listener.remove();
                        }

                    },
                    error -> {
                        Log.e("ZALVOTIX", "", error);
                        if (listener != null) {
                            listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
                        }
                    }
            );

            LiveFootball.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Team counterpart of toggleEvent; the parameter named eventId carries the team id.
     */
    public static void toggleTeam(Context context, int eventId, FavoriteListener listener) {
        if (NetworkErrorManager.isNetworkAvailable(context)) {
            if (isTeamFavoris(context, eventId)) {
                removeTeam(context, eventId, listener);
            } else {
                addTeam(context, eventId, listener);
            }
        } else {
            if (listener != null) {
                listener.error(context.getString(R.string.NETWORK_ERROR_DEVICE));
            }
        }
    }

    /**
     * Reads the competition file; an id with no entry gives false.
     */
    public static boolean isCompetitionFavoris(Context context, int eventId) {
        return context.getSharedPreferences(PREFS_COMPETITION, Context.MODE_PRIVATE).getBoolean(String.valueOf(eventId), false);
    }

    /**
     * Same flow as addEvent, with the competition id sent as cid and addLocalCompetition run on an
     * empty body.
     */
    private static void addCompetition(final Context context, int competitionId, final FavoriteListener listener) {
        TrackerManager.track(context, "favorite-competition");
        String newURL;
        String token = context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).getString(PREFS_TOKEN_KEY_OLD_APP, null);
        if (token == null) {
            if (listener != null) {
                listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
            }
            registrationIntentService(context, "unknown");
        } else {
            Map<String, String> params = getGenericsParams(context, ACTION_ADD_COMPETITION);
            params.put("cid", String.valueOf(competitionId));

            Collection<String> values = params.values();
            while (values.remove(null)) ;
            newURL = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
            Log.d("ZALVOTIX", "url : " + newURL);
            StringRequest request = new StringRequest(newURL,
                    response -> {
                        if (response.trim().isEmpty()) {
                            addLocalCompetition(context, competitionId);
                        } else {
                            Log.w(TAG, "An error has occurs when trying to add competition on the server : " + response);
                            if (!response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                                Toast.makeText(context, context.getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
                            }
                            if (response.trim().equals(TOKEN_IS_NOT_IN_BD)
                                    || response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                                registrationIntentService(context, response);
                            }
                        }
                        if (listener != null) {
                            listener.add();
                        }

                    },
                    error -> {
                        Log.e("ZALVOTIX", "", error);
                        if (listener != null) {
                            listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
                        }
                    }
            );

            LiveFootball.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Local-only: sets the competition flag and posts a CompetitionFavEvent ADD; no request goes
     * out.
     */
    public static void addLocalCompetition(final Context context, int competitionId) {
        context.getSharedPreferences(PREFS_COMPETITION, Context.MODE_PRIVATE).edit().putBoolean(String.valueOf(competitionId), true).apply();
        EventBus.getDefault().post(new CompetitionFavEvent(competitionId, CompetitionFavEvent.Type.ADD));
    }

    /**
     * Mirrors removeEvent for competitions, sending cid and deleting the local key only on an
     * empty body.
     */
    private static void removeCompetition(final Context context, int competitionId, final FavoriteListener listener) {
        TrackerManager.track(context, "favorite-competition-no");
        String newURL;
        Map<String, String> params = getGenericsParams(context, ACTION_REMOVE_COMPETITION);
        params.put("cid", String.valueOf(competitionId));

        Collection<String> values = params.values();
        while (values.remove(null)) ;
        newURL = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
        Log.d("ZALVOTIX", "url : " + newURL);
        StringRequest request = new StringRequest(newURL,
                response -> {

                    if (response.trim().isEmpty()) {
                        context.getSharedPreferences(PREFS_COMPETITION, Context.MODE_PRIVATE).edit().remove(String.valueOf(competitionId)).apply();
                        EventBus.getDefault().post(new CompetitionFavEvent(competitionId, CompetitionFavEvent.Type.REMOVE));
                    } else {
                        Log.w(TAG, "An error has occurs when trying to remove competition on the server : " + response);
                        if (!response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                            Toast.makeText(context, context.getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
                        }
                        if (response.trim().equals(TOKEN_IS_NOT_IN_BD)
                                || response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                            registrationIntentService(context, response);
                        }
                    }
                    if (listener != null) {
                        listener.remove();
                    }

                },
                error -> {
                    Log.e("ZALVOTIX", "", error);
                    if (listener != null) {
                        listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
                    }
                }
        );
        LiveFootball.getInstance().addToRequestQueue(request);
    }

    /**
     * Batch competition removal, e.g. [3, 9] goes out as cid=3|9. On success there is one editor
     * apply and one CompetitionFavEvent; a null or empty list does nothing at all.
     */
    public static void removeCompetitions(final Context context, final List<Integer> competitionIds, final FavoriteListener listener) {
        if (competitionIds != null && competitionIds.size() > 0) {
            String newURL;

            Map<String, String> params = getGenericsParams(context, ACTION_REMOVE_COMPETITION);
            params.put("cid", Joiner.on("|").join(competitionIds));

            Collection<String> values = params.values();
            while (values.remove(null)) ;
            newURL = URL + "?" + Joiner.on("&").withKeyValueSeparator("=").join(params);
            Log.d("ZALVOTIX", "url : " + newURL);
            StringRequest request = new StringRequest(newURL,
                    response -> {

                        if (response.trim().isEmpty()) {
                            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_COMPETITION, Context.MODE_PRIVATE).edit();
                            for (int competitionId : competitionIds) {
                                editor.remove(String.valueOf(competitionId));
                            }
                            editor.apply();
                            EventBus.getDefault().post(new CompetitionFavEvent(competitionIds, CompetitionFavEvent.Type.REMOVE));
                        } else {
                            Log.w(TAG, "An error has occurs when trying to remove competition on the server : " + response);
                            if (!response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                                Toast.makeText(context, context.getString(R.string.NETWORK_ERROR), Toast.LENGTH_LONG).show();
                            }
                            if (response.trim().equals(TOKEN_IS_NOT_IN_BD)
                                    || response.trim().equals(TOKEN_IS_NOT_RECOGNIZE_BY_GOOGLE)) {
                                registrationIntentService(context, response);
                            }
                        }
                        if (listener != null) {
                            listener.remove();
                        }

                    },
                    error -> {
                        Log.e("ZALVOTIX", "", error);
                        if (listener != null) {
                            listener.error(context.getString(R.string.NETWORK_ERROR_SERVER));
                        }
                    }
            );

            LiveFootball.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Connectivity comes first, then the local competition flag picks removeCompetition or
     * addCompetition.
     */
    public static void toggleCompetition(Context context, int competitionId, FavoriteListener listener) {
        if (NetworkErrorManager.isNetworkAvailable(context)) {
            if (isCompetitionFavoris(context, competitionId)) {
                removeCompetition(context, competitionId, listener);
            } else {
                addCompetition(context, competitionId, listener);
            }
        } else {
            if (listener != null) {
                listener.error(context.getString(R.string.NETWORK_ERROR_DEVICE));
            }
        }

    }

    /**
     * Any long is stored as given; a null context writes nothing.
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

    /**
     * Stored in the same file as the silent value.
     */
    public static void setVibrate(Context context, boolean toVibrate) {
        if (context != null) {
            context.getSharedPreferences(PREFS_TOKEN, Context.MODE_PRIVATE).edit().putBoolean(PREFS_VIBRATE_KEY, toVibrate).apply();
        }
    }

    /**
     * Defaults to true when nothing is stored, but a null context gives false.
     */
    public static boolean isVibrate(Context context) {
        return context != null && context.getSharedPreferences(PREFS_TOKEN, Context.MODE_PRIVATE).getBoolean(PREFS_VIBRATE_KEY, true);
    }

    /**
     * True when any of the three favourite files holds any key; since removals delete keys, every
     * stored key is a favourite.
     */
    public static boolean hasFavoris(Context context) {
        return context != null && (!context.getSharedPreferences(PREFS_EVENT, Context.MODE_PRIVATE).getAll().isEmpty()
                || !context.getSharedPreferences(PREFS_TEAM, Context.MODE_PRIVATE).getAll().isEmpty()
                || !context.getSharedPreferences(PREFS_COMPETITION, Context.MODE_PRIVATE).getAll().isEmpty());
    }

    /**
     * Empties only the three local favourite files. No request is sent and no event is posted, so
     * the server keeps its copy.
     */
    public static void clear(Context context) {
        if (context != null) {
            context.getSharedPreferences(PREFS_EVENT, Context.MODE_PRIVATE).edit().clear().apply();
            context.getSharedPreferences(PREFS_TEAM, Context.MODE_PRIVATE).edit().clear().apply();
            context.getSharedPreferences(PREFS_COMPETITION, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    /**
     * Only TOKEN_IS_NOT_IN_BD deletes the stored token, after which add calls see no token and
     * report an error until a new one is saved. Any reason then starts MyFirebaseMessagingService
     * with an explicit intent.
     */
    private static void registrationIntentService(Context context, String error) {
        if (TextUtils.equals(error.trim(), TOKEN_IS_NOT_IN_BD)) {
            context.getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).edit().remove(PREFS_TOKEN_KEY_OLD_APP).apply();
        }
        Intent regIntent = new Intent(context, MyFirebaseMessagingService.class);
        // startService can throw, for instance IllegalStateException when the platform refuses to
        // start a service while the app is in the background. The error is logged and the call
        // returns normally.
        try {
            context.startService(regIntent);
        } catch (Exception e) {
            Log.e("ZALVOTIX", "", e);
        }
    }

    /**
     * type is the key. The URI goes to one file and the title, through setRingtoneTitle, to
     * another, so both must use the same type to match.
     */
    public static void setRingtone(Context context, String type, String uri) {
        if (context != null)
            context.getSharedPreferences(PREFS_RINGTONE, Context.MODE_PRIVATE).edit().putString(type, uri).apply();
    }

    /**
     * Empty string for a null context or an unknown type.
     */
    public static String getRingtoneURI(Context context, String type) {
        if (context != null)
            return context.getSharedPreferences(PREFS_RINGTONE, Context.MODE_PRIVATE).getString(type, "");

        return "";
    }

    /**
     * Same key scheme as setRingtone, in the title file.
     */
    public static void setRingtoneTitle(Context context, String type, String title) {
        if (context != null)
            context.getSharedPreferences(PREFS_RINGTONE_NAME, Context.MODE_PRIVATE).edit().putString(type, title).apply();
    }

    /**
     * Empty string for a null context or an unknown type.
     */
    public static String getRingtoneTitle(Context context, String type) {
        if (context != null)
            return context.getSharedPreferences(PREFS_RINGTONE_NAME, Context.MODE_PRIVATE).getString(type, "");

        return "";
    }


    /**
     * The instance holds no state, as every other member is static; construction only logs through
     * Tracker.log.
     */
    public Favoris() {
        Tracker.log("Favoris");
    }
}
