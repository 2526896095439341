/*
 * Fetches the app's general settings from the "Parameters" web service and copies each key found
 * in the returned JSON object onto the object from Parameter.getInstance() or onto static fields
 * of Parameter. getUrl builds the request with the user token, and parse then reads the keys one
 * by one. A key missing from a response leaves the earlier value in place, so settings carry over
 * from one load to the next. Video host and bookmaker entries go to injected parsers, and ad
 * provider entries become parameter objects keyed by id. The ad SDK key is stored in its own
 * shared preferences file, and the SDK is only told about it when it changes.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bribetra.sdk.BribeTra;
import com.google.inject.Inject;
import com.dralenix.livefootball.ad.BribeTraParameter;
import com.dralenix.livefootball.ad.InternalAdParameter;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONObject;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IBookmakerJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IVideoHosterJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.RoboGuice;

/**
 * Class de chargement des paramètres généraux
 */

public class ParameterLoader extends AllFootballLoaderJSONObject<Parameter> {

    /**
     * Operation name placed right after ServicesConfig.baseURL when getUrl builds the request.
     */
    private static final String OPERATION = "Parameters";

    // Key :
    public static final String KEY_INFORMATION = "information";
    /**
     * These information keys are public, so they can be reached from outside this class, unlike
     * most of the keys below.
     */
    public static final String KEY_INFORMATION_LINK = "informationLink";
    public static final String KEY_INFORMATION_ID = "informationId";
    public static final String KEY_INFORMATION_FREQ = "informationFrequency";
    /**
     * Both keys are read with optInt, and a result of 0 is ignored, so the current refresh rate or
     * restart delay is kept.
     */
    private static final String KEY_REFRESH_RATE = "refreshRate";
    private static final String KEY_RESTART_DELAY = "restartDelay";
    /**
     * Each entry of these two arrays is handed to an injected parser rather than stored here.
     */
    private static final String KEY_BOOKMAKER_LIST = "bookmakersList";
    private static final String KEY_VIDEO_HOST_LIST = "videoHostList";

    /**
     * Array of ad provider objects; the "id" of each one decides which parse method handles it.
     */
    private static final String KEY_AD_PROVIDERS = "adProviders";
    /**
     * Object holding a "text" array and a "url" string, both copied into parameters.eventListAd.
     */
    private static final String KEY_EVENT_LIST_AD = "matchsListAd";
    private static final String KEY_EVENT_LIST_AD_TEXT = "text";
    private static final String KEY_EVENT_LIST_AD_URL = "url";

    /**
     * Written into the static Parameter.ADS_CAPPING rather than onto the instance.
     */
    private static final String KEY_CAPPING = "capping";
    /**
     * The geoInvitation object reuses the nbDays and nbAppOppening sub-keys of rateInvitation;
     * only rateInvitation reads nbVideos.
     */
    private static final String KEY_GELOC_INVITATION = "geoInvitation";
    private static final String KEY_RATE_INVITATION = "rateInvitation";
    private static final String KEY_RATE_INVITATION_NB_DAYS = "nbDays";
    private static final String KEY_RATE_INVITATION_NB_VIDEOS = "nbVideos";
    private static final String KEY_RATE_INVITATION_NB_APP_OPPEINIG = "nbAppOppening";


    /**
     * Arrays of provider ids, in display order; zero entries are dropped when read.
     */
    private static final String KEY_BANNER_ORDER = "bannerOrder";
    private static final String KEY_INTERSTITIAL_ORDER = "interstitialOrder";

    /**
     * nativMinCompetitionsNumber is stored in Parameter.ADS_FREQUENCY_BLOC and nativMinMatchNumber
     * in Parameter.ADS_NB_MATCH_IN_FIRST_BLOC.
     */
    private static final String KEY_NATIV_MIN_COMPETITIONS_ORDER = "nativMinCompetitionsNumber";
    private static final String KEY_NATIV_MIN_MATCH_ORDER = "nativMinMatchNumber";

    private static final String KEY_NATIV_ORDER = "nativOrder";
    private static final String KEY_NATIV_NEWS_FIRST = "nativNewsFirst";
    private static final String KEY_NATIV_NEWS_NUMBER = "nativNewsNumber";
    private static final String KEY_NATIV_NEWS_DETAIL = "nativNewsDetails";

    private static final String KEY_NO_NEWS = "noNews";

    private static final String KEY_INTERSTITIAL_DELAY = "interstitialDelay";
    /**
     * Despite the prefix, this is a response key like the KEY_ constants; it is stored in
     * parameters.nbDaysWithoutInterstitial.
     */
    private static final String NB_DAY_DELAY_INTERSTTIAL = "nbDaysWithoutInterstitial";
    private static final String KEY_INTERSTITIAL_AFTER_DELAY_DELAY = "interstitialAfterExitDelay";

    /**
     * Server-side app version number, stored in parameters.mVersionOfApp.
     */
    private static final String APP_VERSION = "version";
    //bribetra
    public static final String BRIBETRA_PREF = "bribetra_pref";
    public static final String APP_KEY_BRIBETRA = "app_key";

    /**
     * Reassigned on every saveAppKey call and only used there.
     */
    private SharedPreferences mPrefs;

    /**
     * Both parsers are null until the constructor runs RoboGuice injection.
     */
    @Inject
    private IVideoHosterJSONParser mVideoHosterJSONParser;
    @Inject
    private IBookmakerJSONParser mBookmakerJSONParser;

    //=======================================================================================
    // CONSTRUCTOR
    //=======================================================================================
    public ParameterLoader(Context context) {
        super(context);
        // Injection runs right after super so the parsers are set before parse can be reached.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    //=======================================================================================
    // LIFECYCLE
    //=======================================================================================
    @Override
    protected String getUrl() {
        // Example: with base params ["a=1","b=2"] and token "t", the URL is baseURL +
        // "Parameters&a=1&b=2&UserToken=t".
        List<String> params = ServicesConfig.getParams();
        params.add("UserToken=" + Favoris.getToken(getContext()));
        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }

    /**
     * Fills the existing Parameter.getInstance() object in place and returns that same object, so
     * a partial response only changes the keys it contains.
     */
    @Override
    protected Parameter parse(JSONObject data) {
        // on recupere l instace
        Parameter parameters = Parameter.getInstance();

        //REFRESH_RATE
        if (data.has(KEY_REFRESH_RATE)) {
            // optInt gives 0 for a value that is not a number, and 0 counts as absent here.
            Integer refreshRate = data.optInt(KEY_REFRESH_RATE);
            if (refreshRate != null && refreshRate != 0)
                parameters.refreshRate = refreshRate;
        }

        //INFORMATION
        if (data.has(KEY_INFORMATION)) {
            String information = data.optString(KEY_INFORMATION);
            // Stored with no filter, so an empty string replaces an earlier message.
            parameters.information = information;
        }

        //INFORMATION LINK
        if (data.has(KEY_INFORMATION_LINK)) {
            String informationLink = data.optString(KEY_INFORMATION_LINK);
            parameters.informationLink = informationLink;
        }

        //INFORMATION ID
        if (data.has(KEY_INFORMATION_ID)) {
            // A non-numeric value becomes 0 and is stored as is, unlike refreshRate.
            int informationId = data.optInt(KEY_INFORMATION_ID);
            parameters.informationId = informationId;
        }

        //INFORMATION FREQUENCY
        if (data.has(KEY_INFORMATION_FREQ)) {
            int informationFreq = data.optInt(KEY_INFORMATION_FREQ);
            parameters.informationFrequency = informationFreq;
        }

        //RESTART DELAY
        if (data.has(KEY_RESTART_DELAY)) {
            Integer restartDelay = data.optInt(KEY_RESTART_DELAY);
            if (restartDelay != null && restartDelay != 0)
                parameters.restartDelay = restartDelay;
        }

        // VIDEO HOST LIST
        if (data.has(KEY_VIDEO_HOST_LIST)) {
            // optJSONArray returns null when the key holds something other than an array, so the
            // list is then skipped.
            JSONArray videohosterList = data.optJSONArray(KEY_VIDEO_HOST_LIST);
            if (videohosterList != null) {
                for (int i = 0; i < videohosterList.length(); i++) {
                    JSONObject objectVideoHoster = videohosterList.optJSONObject(i);
                    if (objectVideoHoster != null) {
                        // The parser's return value is not kept here; its own handling of the
                        // entry is what the call is for.
                        mVideoHosterJSONParser.parse(objectVideoHoster);
                    }
                }
            }
        }
        // BOOKMAKER LIST
        if (data.has(KEY_BOOKMAKER_LIST)) {
            JSONArray bookmakersList = data.optJSONArray(KEY_BOOKMAKER_LIST);

            if (bookmakersList != null) {
                // Ids are collected in response order; an entry with no numeric "id" adds 0.
                List<Integer> ids = new ArrayList<>();

                for (int i = 0; i < bookmakersList.length(); i++) {
                    JSONObject objectBookmaker = bookmakersList.optJSONObject(i);

                    if (objectBookmaker != null) {
                        mBookmakerJSONParser.parse(objectBookmaker);
                        ids.add(objectBookmaker.optInt("id"));
                    }
                }
                // The whole id list is replaced, but only when the key holds an array.
                parameters.bookmakersFromParams.ids = ids;
            }
        }

        // Ad providers
        if (data.has(KEY_AD_PROVIDERS)) {
            JSONArray adProvidersObjects = data.optJSONArray(KEY_AD_PROVIDERS);
            if (adProvidersObjects != null) {
                // The map is cleared only when a new array arrives, so providers left out of it
                // are dropped, while a response with no adProviders key keeps the old map.
                parameters.adParameterHashMap.clear();
                for (int i = 0; i < adProvidersObjects.length(); i++) {
                    JSONObject adProviderObject = adProvidersObjects.optJSONObject(i);

                    if (adProviderObject != null) {
                        int id = adProviderObject.optInt("id");
                        // Only ids 3 and 10 are handled; any other id is skipped. Example:
                        // {"id":10,"name":"n","Banner":"b","appKey":"k"} stores a
                        // BribeTraParameter and passes "k" to saveAppKey.
                        switch (id) {
                            case 3:
                                InternalAdParameter adParameter = parseInternalAdParameters(adProviderObject);
                                if (adParameter != null) {
                                    // A later entry with the same id replaces the earlier one in
                                    // the map.
                                    parameters.adParameterHashMap.put(adParameter.getId(), adParameter);
                                }
                                break;
                            case 10:
                                BribeTraParameter bribetraParameter = parseBribeTra(adProviderObject);
                                if (bribetraParameter != null) {
                                    parameters.adParameterHashMap.put(bribetraParameter.getId(), bribetraParameter);
                                }
                                // Runs even when parseBribeTra returned null, so the SDK key is
                                // updated whenever the id is 10.
                                saveAppKey(adProviderObject.optString("appKey"));
                                break;
                            default:
                                break;
                        }

                    }
                }
            }
        }
        //=========================================
        // BANNER
        //=========================================

        // parametre bannière
        if (data.has(KEY_BANNER_ORDER)) {
            JSONArray bannerOrderObject = data.optJSONArray(KEY_BANNER_ORDER);

            if (bannerOrderObject != null) {
                List<Integer> orderList = new ArrayList<>();

                for (int i = 0; i < bannerOrderObject.length(); i++) {
                    // optInt gives 0 for non-numeric entries, and those are dropped with real
                    // zeros. Example: [2,0,"x",5] becomes [2,5].
                    Integer orderId = bannerOrderObject.optInt(i);

                    if (orderId != null && orderId != 0) {
                        orderList.add(orderId);
                    }
                }

                // An empty array yields an empty list, which replaces the previous order.
                parameters.bannerOrder = orderList;
            }
        }

        // parametre native
        if (data.has(KEY_NATIV_ORDER)) {
            JSONArray nativOrderObject = data.optJSONArray(KEY_NATIV_ORDER);

            if (nativOrderObject != null) {
                List<Integer> orderList = new ArrayList<>();

                for (int i = 0; i < nativOrderObject.length(); i++) {
                    Integer orderId = nativOrderObject.optInt(i);

                    if (orderId != null && orderId != 0) {
                        orderList.add(orderId);
                    }
                }

                // Same filtering as bannerOrder, stored in nativBannerOrder.
                parameters.nativBannerOrder = orderList;
            }
        }
        if (data.has(KEY_NATIV_MIN_MATCH_ORDER)) {
            // Any value is stored here, including 0 from a non-numeric entry, because optInt never
            // yields null.
            Integer nativ = data.optInt(KEY_NATIV_MIN_MATCH_ORDER);
            if (nativ != null) {
                Parameter.ADS_NB_MATCH_IN_FIRST_BLOC = nativ;
            }
        }
        if (data.has(KEY_NATIV_MIN_COMPETITIONS_ORDER)) {
            Integer nativ = data.optInt(KEY_NATIV_MIN_COMPETITIONS_ORDER);
            if (nativ != null) {
                Parameter.ADS_FREQUENCY_BLOC = nativ;
            }
        }
        if (data.has(KEY_NATIV_NEWS_FIRST)) {
            Integer nativ = data.optInt(KEY_NATIV_NEWS_FIRST);
            if (nativ != null) {
                Parameter.ADS_NATIV_NEWS_FIRST = nativ;
            }
        }
        if (data.has(KEY_NATIV_NEWS_NUMBER)) {
            Integer nativ = data.optInt(KEY_NATIV_NEWS_NUMBER);
            if (nativ != null) {
                Parameter.ADS_NATIV_NEWS_FREQUENCY = nativ;
            }
        }
        if (data.has(KEY_NATIV_NEWS_DETAIL)) {
            // optBoolean gives false when the value is not a boolean.
            Parameter.ADS_NATIV_DETAIL_NEWS = data.optBoolean(KEY_NATIV_NEWS_DETAIL);
        }
        if (data.has(KEY_NO_NEWS)) {
            // Same boolean rule as above, stored in the static Parameter.NO_NEWS.
            Parameter.NO_NEWS = data.optBoolean(KEY_NO_NEWS);
        }

        // interstitial
        if (data.has(KEY_INTERSTITIAL_ORDER)) {
            JSONArray interstitialOrderObject = data.optJSONArray(KEY_INTERSTITIAL_ORDER);

            if (interstitialOrderObject != null) {
                List<Integer> interstitialList = new ArrayList<>();

                for (int i = 0; i < interstitialOrderObject.length(); i++) {
                    Integer interstitialId = interstitialOrderObject.optInt(i);

                    if (interstitialId != null && interstitialId != 0) {
                        interstitialList.add(interstitialId);
                    }
                }

                // The same zero filtering as bannerOrder applies.
                parameters.interstitialOrder = interstitialList;
            } else {
                // Unlike the banner and native lists, the interstitial order is cleared when the
                // key is present but not an array.
                parameters.interstitialOrder = null;
            }
        }

        // event list ad
        if (data.has(KEY_EVENT_LIST_AD)) {
            JSONObject eventListAdObject = data.optJSONObject(KEY_EVENT_LIST_AD);

            if (eventListAdObject != null) {
                // The nested object is changed in place, so only the sub-keys that are present
                // overwrite it.
                Parameter.EventListAd eventListAd = parameters.eventListAd;

                // liste de texte
                JSONArray textAdListObject = eventListAdObject.optJSONArray(KEY_EVENT_LIST_AD_TEXT);
                // Entries are read with optString, so each array position keeps a slot even when
                // it is not a string.
                if (textAdListObject != null) {
                    List<String> textAdList = new ArrayList<>();

                    for (int i = 0; i < textAdListObject.length(); i++) {
                        String text = textAdListObject.optString(i);
                        textAdList.add(text);
                    }

                    eventListAd.texts = textAdList;
                }

                // url
                if (eventListAdObject.has(KEY_EVENT_LIST_AD_URL)) {
                    eventListAd.URL = eventListAdObject.optString(KEY_EVENT_LIST_AD_URL);
                }
            }
        }

        // geolocalisation invitation
        if (data.has(KEY_GELOC_INVITATION)) {
            JSONObject geoInvitationObject = data.optJSONObject(KEY_GELOC_INVITATION);

            if (geoInvitationObject != null) {
                // geoNbDays and geoNbAppOpening are updated separately, each only when its own
                // sub-key is present.
                Parameter.GeoLoc geoLoc = parameters.geoLoc;

                if (geoInvitationObject.has(KEY_RATE_INVITATION_NB_DAYS)) {
                    geoLoc.geoNbDays = geoInvitationObject.optInt(KEY_RATE_INVITATION_NB_DAYS);
                }

                if (geoInvitationObject.has(KEY_RATE_INVITATION_NB_APP_OPPEINIG)) {
                    geoLoc.geoNbAppOpening = geoInvitationObject.optInt(KEY_RATE_INVITATION_NB_APP_OPPEINIG);
                }
            }
        }
        // rating invitation
        if (data.has(KEY_RATE_INVITATION)) {
            JSONObject rateInvitationObject = data.optJSONObject(KEY_RATE_INVITATION);

            if (rateInvitationObject != null) {
                // Each of the three counters is updated only when its sub-key is present, so a
                // partial object keeps the others.
                Parameter.RateInvitation rateInvitation = parameters.rateInvitation;

                if (rateInvitationObject.has(KEY_RATE_INVITATION_NB_DAYS)) {
                    rateInvitation.nbDays = rateInvitationObject.optInt(KEY_RATE_INVITATION_NB_DAYS);
                }

                if (rateInvitationObject.has(KEY_RATE_INVITATION_NB_VIDEOS)) {
                    rateInvitation.nbVideos = rateInvitationObject.optInt(KEY_RATE_INVITATION_NB_VIDEOS);
                }

                if (rateInvitationObject.has(KEY_RATE_INVITATION_NB_APP_OPPEINIG)) {
                    rateInvitation.nbAppOppening = rateInvitationObject.optInt(KEY_RATE_INVITATION_NB_APP_OPPEINIG);
                }
            }
        }
        // interstitial delay
        if (data.has(KEY_INTERSTITIAL_DELAY)) {
            // These three delays are stored whenever the key exists, even when optInt gives 0.
            parameters.interstitialDelay = data.optInt(KEY_INTERSTITIAL_DELAY);
        }
        if (data.has(KEY_INTERSTITIAL_AFTER_DELAY_DELAY)) {
            parameters.interstitialAfterExitDelay = data.optInt(KEY_INTERSTITIAL_AFTER_DELAY_DELAY);
        }
        if (data.has(NB_DAY_DELAY_INTERSTTIAL)) {
            parameters.nbDaysWithoutInterstitial = data.optInt(NB_DAY_DELAY_INTERSTTIAL);
        }

        //----------------------------------------
        // Version de l'application
        //----------------------------------------
        if (data.has(APP_VERSION)) {
            int appVerision = data.optInt(APP_VERSION);
            // A non-numeric version becomes 0 and is stored.
            parameters.mVersionOfApp = appVerision;
        }

        //----------------------------------------
        // Capping
        //----------------------------------------
        if (data.has(KEY_CAPPING)) {
            int capping = data.optInt(KEY_CAPPING);
            // Written into a static field, so it applies to every holder of Parameter rather than
            // only this instance.
            Parameter.ADS_CAPPING = capping;
        }

        return parameters;
    }

    /**
     * Parse Internal data
     */
    private InternalAdParameter parseInternalAdParameters(JSONObject adProviderObject) {
        // optString gives an empty string when "name" is missing, so in practice only an id of 0
        // makes this return null.
        int providerId = adProviderObject.optInt("id");
        String adName = adProviderObject.optString("name");
        if (providerId != 0 && adName != null) {
            InternalAdParameter adParameter = new InternalAdParameter(providerId, adName);
            // Optional fields are set only when present, leaving the InternalAdParameter defaults
            // otherwise.
            if (adProviderObject.has("interstitialID")) {
                adParameter.setInterstitialID(adProviderObject.optString("interstitialID"));
            }
            if (adProviderObject.has("url")) {
                adParameter.setURL(adProviderObject.optString("url"));
            }
            if (adProviderObject.has("displayTime")) {
                adParameter.setDisplayTime(adProviderObject.optInt("displayTime"));
            }
            if (adProviderObject.has("interstitialDelay")) {
                adParameter.setInterstitialDelay(adProviderObject.optInt("interstitialDelay"));
            }
            return adParameter;
        }
        return null;
    }

    /**
     * Same rules as parseInternalAdParameters, but it reads the capitalised "Banner" and
     * "Interstitial" keys.
     */
    private BribeTraParameter parseBribeTra(JSONObject adProviderObject) {
        int providerId = adProviderObject.optInt("id");
        String adName = adProviderObject.optString("name");
        if (providerId != 0 && adName != null) {
            BribeTraParameter adParameter = new BribeTraParameter(providerId, adName);

            if (adProviderObject.has("Banner")) {
                adParameter.setBanner(adProviderObject.optString("Banner"));
            }
            if (adProviderObject.has("Interstitial")) {
                adParameter.setInterstitial(adProviderObject.optString("Interstitial"));
            }
            return adParameter;
        }
        return null;
    }

    /**
     * Does nothing without a Context. Example: stored "k1" and incoming "k1" changes nothing;
     * incoming "k2" is saved and passed to BribeTra.setAppKey. If nothing is stored yet, the
     * incoming value is written even when empty.
     */
    private void saveAppKey(String appName) {

        if (getContext() != null) {
            mPrefs = getContext().getSharedPreferences(ParameterLoader.BRIBETRA_PREF, Context.MODE_PRIVATE);
            String lastAppKey = mPrefs.getString(ParameterLoader.APP_KEY_BRIBETRA, null);
            if (TextUtils.isEmpty(lastAppKey) || !TextUtils.equals(lastAppKey, appName)) {
                // apply() writes to disk in the background; setAppKey runs right after without
                // waiting for it.
                mPrefs.edit().putString(ParameterLoader.APP_KEY_BRIBETRA, appName).apply();
                BribeTra.setAppKey(appName);
            }
        }
    }
}
