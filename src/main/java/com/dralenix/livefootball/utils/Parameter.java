/*
 * Keeps the app's settings in two places: a lazily created singleton whose public fields hold
 * runtime values such as ad orders, refresh rates and rating-invitation thresholds, and static
 * accessors that each read or write one key in a private SharedPreferences file named by
 * PARAMETER_FILE. Every static setter writes with apply(), so later reads see the new value at
 * once while the disk write finishes in the background. Getters fall back to a per-key default
 * when a key is absent, and only the cached JSON strings come back as null. showAd and TIME_ZONE
 * are the only values kept both in memory and in the file: init loads showAd back from the file,
 * while TIME_ZONE is only written there and starts at 0 in each new process.
 */
package com.dralenix.livefootball.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralenix.livefootball.ad.AdParameter;
import com.dralenix.livefootball.structure.entity.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Singleton class to manage parameters.
 */
@SuppressWarnings("WeakerAccess")
public class Parameter {

    /**
     * Process-wide switches held only in memory; nothing in this class reads them from or writes
     * them to the preferences file, so they return to these values each time the process starts.
     */
    public static boolean NO_NEWS = false;
    public static boolean ADS_NATIV_DETAIL_NEWS = true;

    public static boolean initWSResults = false;

    /**
     * Created by the first getInstance() call and then reused for the rest of the process.
     */
    private static Parameter sParameter;

    /**
     * Every key below lives in this one private file, so each key string must stay unique, and
     * renaming a string leaves the value already stored under the old name unreachable.
     */
    private static final String PARAMETER_FILE = "parameter";
    private static final String PARAMETER_SHOW_AD_KEY = "showAd";
    private static final String PARAMETER_COUNTRY_CODE_KEY = "countryCode";
    private static final String PARAMETER_LANGUAGE_CODE_KEY = "languageCode";
    private static final String PARAMETER_TIME_ZONE_KEY = "timeZone";
    private static final String PARAMETER_VERSION_CODE_APP_KEY = "versionCodeApp";
    private static final String PARAMETER_VERSION_CODE_KEY = "versionCode";

    private static final String PARAMETER_SYNCHRONIZATION_WATCH_KEY = "synchronizationWatch";
    private static final String PARAMETER_NIGHT_MODE_KEY = "nightMode";
    private static final String PARAMETER_HIDDEN_MATCH_END = "hiddenMatchEnd";

    /**
     * Each cached JSON payload has a matching timestamp key; the JSON getters return null and the
     * timestamp getters return 0 when nothing has been stored for that day.
     */
    private static final String PARAMETER_JSON_TODAY_WS_MATCH_LIST = "jsonTodayWsMatchList";
    private static final String PARAMETER_TIMESTAMP_TODAY_WS_MATCH_LIST = "timestampTodayWsMatchList";
    private static final String PARAMETER_JSON_YESTERDAY_WS_MATCH_LIST = "jsonYesterdayWsMatchList";
    private static final String PARAMETER_TIMESTAMP_YESTERDAY_WS_MATCH_LIST = "timestampYesterdayWsMatchList";
    private static final String PARAMETER_JSON_TOMORROW_WS_MATCH_LIST = "jsonTomorrowWsMatchList";
    private static final String PARAMETER_TIMESTAMP_TOMORROW_WS_MATCH_LIST = "timestampTomorrowWsMatchList";

    private static final String PARAMETER_COUNTRY_LIST = "countryList";
    /**
     * Stored as one semicolon-joined string of integers, unlike countryList, which is stored as a
     * string set.
     */
    private static final String PARAMETER_MY_COUNTRY_LIST = "myCountryList";
    private static final String PARAMETER_HAS_CUSTOM_COUNTRY_LIST = "hasCustomCountryList";

    private static final String PARAMETER_JSON_TODAY_WS_TIPS_LIST = "jsonTodayWsTipsList";
    private static final String PARAMETER_TIMESTAMP_TODAY_WS_TIPS_LIST = "timestampTodayWsTipsList";
    private static final String PARAMETER_JSON_TOMORROW_WS_TIPS_LIST = "jsonTomorrowWsTipsList";
    private static final String PARAMETER_TIMESTAMP_TOMORROW_WS_TIPS_LIST = "timestampTomorrowWsTipsList";

    private static final String PARAMETER_MATCH_ORDER_TIME_KEY = "matchOrderTime";

    private static final String PARAMETER_VISIT_NEWS_KEY = "visitNews";

    private static final String PARAMETER_DISPLAY_POPUP_NEW_NAV = "popupNewNav";
    private static final String PARAMETER_DISPLAY_POPUP_NEW_NAV_COUNTRY = "popupNewNavCountry";
    private static final String PARAMETER_HAS_COUNTRY_BY_IP = "hasCountryByIp";

    private static final String PARAMETER_NB_OPEN_RESUME = "nbOpen";

    private static final String PARAMETER_IS_FIRST_CLICK_ON_FAV = "isFirstClickOnFav";

    public int refreshRate = 30;
    public int restartDelay = 7200;
    public final EventListAd eventListAd = new EventListAd();
    public final RateInvitation rateInvitation = new RateInvitation();
    public List<Integer> bannerOrder = new ArrayList<>();
    public List<Integer> nativBannerOrder = new ArrayList<>();
    public final GeoLoc geoLoc = new GeoLoc();
    public List<Integer> interstitialOrder = new ArrayList<>();
    /**
     * The map reference is final but its contents are not: entries can be added and removed freely
     * through this field.
     */
    public final Map<Integer, AdParameter> adParameterHashMap = new HashMap<>();
    public final BookmakersList bookmakersFromParams = new BookmakersList();

    /**
     * Held only in memory and never written to the preferences file; it is null until
     * setSetSelectedTab is called.
     */
    private Event.DataType setSelectedTab;
    public static class EventListAd {
        public List<String> texts;
        public String URL;
    }

    public static class RateInvitation {
        public int nbVideos;
        public int nbAppOppening;
        public int nbDays;
    }

    /**
     * Non-static inner class, so each GeoLoc belongs to a Parameter; the geoLoc field is created
     * along with the singleton.
     */
    public class GeoLoc {
        public int geoNbAppOpening;
        public int geoNbDays;
    }

    public static class BookmakersList {
        public List<Integer> ids;
    }

    public int interstitialDelay = 120;
    public int interstitialAfterExitDelay = 60;
    public int nbDaysWithoutInterstitial = 7;

    /**
     * Static and not persisted; each keeps the value shown here until code assigns a new one, and
     * the value is shared by every caller.
     */
    public static int ADS_NB_MATCH_IN_FIRST_BLOC = 10;
    public static int ADS_FREQUENCY_BLOC =7;
    public static int ADS_NATIV_NEWS_FIRST =1;
    public static int ADS_NATIV_NEWS_FREQUENCY =7;
    public static int ADS_CAPPING =3;

    public final int emptyBannerRefreshRate = 15;
    public final int bannerRefreshRate = 45;

    /**
     * Chosen offset in seconds. It starts at 0, and within this class only setTimeZone assigns it,
     * converting hours to seconds; getOffsetGMT subtracts the device offset from it.
     */
    public static int TIME_ZONE = 0;

    public static class AdFree {
        public boolean bought = false;
        public String productId, title, description, type, price;
    }

    /**
     * Has no initializer, so it is null until something assigns it, and reading bought before that
     * throws NullPointerException.
     */
    public AdFree adFree;

    /**
     * Defaults to true; init uses the current value as the fallback when the key is missing.
     */
    private boolean showAd = true;

    private boolean isFirstClickOnFav = true;
    private boolean isFirstOpenPopupWidget = true;

    public int mVersionOfApp;

    public boolean hiddenMatchEnd = false;
    public int informationId;
    public int informationFrequency;
    public String information = "";
    public String informationLink = "";

    /**
     * Creates the instance on first use and returns that same object afterwards. It needs no
     * Context, so showAd keeps its default until init is called with one.
     */
    public static Parameter getInstance() {
        if (sParameter == null) {
            sParameter = new Parameter();
        }

        return sParameter;
    }

    @SuppressWarnings("unused")
    public void init(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // With no stored key, the in-memory value is passed back as the fallback, so the field
        // keeps its current value.
        showAd = sharedPreferences.getBoolean(PARAMETER_SHOW_AD_KEY, showAd);
    }

    public boolean isShowAd() {
        // Reads only the field, so before init runs it returns true even if false was stored
        // earlier.
        return showAd;
    }

    public void setShowAd(Context context, boolean showAd) {
        // The field is updated first so isShowAd reflects the change right away; the write then
        // lets a later init restore it.
        this.showAd = showAd;
        SharedPreferences.Editor sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE).edit();
        sp.putBoolean(PARAMETER_SHOW_AD_KEY, showAd).apply();
    }

    public void setSetSelectedTab(Event.DataType setSelectedTab) {
        this.setSelectedTab = setSelectedTab;
    }

    public Event.DataType getSetSelectedTab() {
        return setSelectedTab;
    }

    public static String getCountryCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // The fallback is evaluated on every call, so until a code is stored the result follows
        // the device locale's country, which Locale returns as an empty string when the locale has
        // no country.
        String countryCode = sp.getString(PARAMETER_COUNTRY_CODE_KEY, Locale.getDefault().getCountry());
        return countryCode;
    }

    public static void setCountryCode(Context context, String countryCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(PARAMETER_COUNTRY_CODE_KEY, countryCode).apply();
    }

    public static String getLanguageCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // As with the country code, the fallback follows the current device locale until a
        // language is stored.
        String languageCode = sp.getString(PARAMETER_LANGUAGE_CODE_KEY, Locale.getDefault().getLanguage());
        return languageCode;
    }

    public static void setLanguageCode(Context context, String languageCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(PARAMETER_LANGUAGE_CODE_KEY, languageCode).apply();
    }

    /**
     * Offset in seconds. With nothing stored, it defaults to the device zone's current offset,
     * which includes DST only while it is in effect. For a one-hour zone during one hour of DST
     * that is 7200000 / 1000 = 7200. Reading the value does not update TIME_ZONE.
     */
    public static int getTimeZone(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        int timeZone = sp.getInt(PARAMETER_TIME_ZONE_KEY, TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
        return timeZone;
    }

    public static void setTimeZone(Context context, int timeZone) {
        // Takes whole hours and stores seconds, so an offset that is not a whole number of hours
        // cannot be set here. For 2 hours, TIME_ZONE becomes 7200 and 7200 is written, which is
        // what getTimeZone returns afterwards. The static field is set before the write, so
        // getOffsetGMT sees the new zone immediately.
        TIME_ZONE = timeZone * 3600;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(PARAMETER_TIME_ZONE_KEY, TIME_ZONE).apply();
    }

    /**
     * Seconds between the chosen zone and the device zone. TIME_ZONE 7200 on a device at 3600
     * (current offset) gives 3600.
     */
    public static int getOffsetGMT() {
        return (TIME_ZONE - TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
    }

    public static int getVersionCodeSocialNetwork(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // Returns 0 when no value has been stored.
        int versionCodeSocialNetwork = sp.getInt(PARAMETER_VERSION_CODE_KEY, 0);
        return versionCodeSocialNetwork;
    }

    public static void setVersionCodeSocialNetwork(Context context, int versionCodeSocialNetwork) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(PARAMETER_VERSION_CODE_KEY, versionCodeSocialNetwork).apply();
    }

    public static boolean isSynchronizeWithWatch(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // false until setSynchronizeWithWatch stores true.
        boolean synchronizationWatch = sp.getBoolean(PARAMETER_SYNCHRONIZATION_WATCH_KEY, false);
        return synchronizationWatch;
    }

    public static void setSynchronizeWithWatch(Context context, boolean synchronizeWithWatch) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(PARAMETER_SYNCHRONIZATION_WATCH_KEY, synchronizeWithWatch).apply();
    }

    public static int getNightMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // Returns -1 when no mode has been stored; any other value is exactly what setNightMode
        // last received.
        int nightMode = sp.getInt(PARAMETER_NIGHT_MODE_KEY, -1);
        return nightMode;
    }

    public static void setNightMode(Context context, int mode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(PARAMETER_NIGHT_MODE_KEY, mode).apply();
    }

    public static boolean isHiddenMatchEnd(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // Reads only the file; the instance field hiddenMatchEnd is separate, and neither this
        // method nor its setter changes it.
        boolean fixturesHiddenMatchEnd = sp.getBoolean(PARAMETER_HIDDEN_MATCH_END, false);
        return fixturesHiddenMatchEnd;
    }

    public static void setHiddenMatchEnd(Context context, boolean fixturesHiddenMatchEnd) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(PARAMETER_HIDDEN_MATCH_END, fixturesHiddenMatchEnd).apply();
    }

    // TODAY
    public static String getJsonTodayWSMatchList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_APPEND);
        // The JSON comes back exactly as stored, with no parsing here, or null when absent.
        String json = sp.getString(PARAMETER_JSON_TODAY_WS_MATCH_LIST, null);
        return json;
    }

    public static void setJsonTodayWSMatchList(Context context, String json) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_APPEND);
        // Storing null removes the key, so the getter goes back to returning null.
        sp.edit().putString(PARAMETER_JSON_TODAY_WS_MATCH_LIST, json).apply();
    }

    public static long getTimestampTodayWSMatchList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_APPEND);
        long timestamp = sp.getLong(PARAMETER_TIMESTAMP_TODAY_WS_MATCH_LIST, 0);
        return timestamp;
    }

    public static void setTimestampTodayWSMatchList(Context context, long timestamp) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_APPEND);
        // The timestamp is stored as given; this method does not record the current time itself.
        sp.edit().putLong(PARAMETER_TIMESTAMP_TODAY_WS_MATCH_LIST, timestamp).apply();
    }

    // YESTERDAY
    public static String getJsonYesterdayWSMatchList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        String json = sp.getString(PARAMETER_JSON_YESTERDAY_WS_MATCH_LIST, null);
        return json;
    }

    public static void setJsonYesterdayWSMatchList(Context context, String json) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sp.edit().putString(PARAMETER_JSON_YESTERDAY_WS_MATCH_LIST, json).apply();
    }

    public static long getTimestampYesterdayWSMatchList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        long timestamp = sp.getLong(PARAMETER_TIMESTAMP_YESTERDAY_WS_MATCH_LIST, 0);
        return timestamp;
    }

    public static void setTimestampYesterdayWSMatchList(Context context, long timestamp) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sp.edit().putLong(PARAMETER_TIMESTAMP_YESTERDAY_WS_MATCH_LIST, timestamp).apply();
    }

    // TOMORROW
    public static String getJsonTomorrowWSMatchList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        String json = sp.getString(PARAMETER_JSON_TOMORROW_WS_MATCH_LIST, null);
        return json;
    }

    public static void setJsonTomorrowWSMatchList(Context context, String json) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sp.edit().putString(PARAMETER_JSON_TOMORROW_WS_MATCH_LIST, json).apply();
    }

    public static long getTimestampTomorrowWSMatchList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        long timestamp = sp.getLong(PARAMETER_TIMESTAMP_TOMORROW_WS_MATCH_LIST, 0);
        return timestamp;
    }

    public static void setTimestampTomorrowWSMatchList(Context context, long timestamp) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sp.edit().putLong(PARAMETER_TIMESTAMP_TOMORROW_WS_MATCH_LIST, timestamp).apply();
    }

    public static List<String> getCountryList(Context context) {
        List<String> countries = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // The stored set is copied into a new list on each call, so changes to the list do not
        // reach the file. Its order is the set's iteration order, not the order given to
        // setCountryList, and the list is empty when nothing is stored.
        Set<String> countriesSet = sp.getStringSet(PARAMETER_COUNTRY_LIST, null);
        if (countriesSet != null) countries.addAll(countriesSet);
        return countries;
    }

    public static void setCountryList(Context context, List<String> countryList) {
        // Copying into a HashSet drops duplicates and order. countryList must not be null, because
        // the HashSet constructor throws on null.
        HashSet<String> countriesSet = new HashSet<>(countryList);
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sp.edit().putStringSet(PARAMETER_COUNTRY_LIST, countriesSet).apply();
    }

    public static List<String> getMyCountryList(Context context) {
        List<String> countryList = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        String countries = sp.getString(PARAMETER_MY_COUNTRY_LIST, null);
        if (countries != null) {
            // Each piece is parsed as an int and turned back into a string, so "7;42;" gives ["7",
            // "42"]. split drops the empty piece after the trailing semicolon, and a piece that is
            // not an integer makes parseInt throw NumberFormatException.
            String[] countriesArray = countries.split(";");
            for (String country : countriesArray) countryList.add(String.valueOf(Integer.parseInt(country)));
        }
        return countryList;
    }

    public static void setMyCountryList(Context context, List<String> newCountry) {
        // With a null context the call does nothing.
        if (context != null) {
            // An empty or null list stores null, which removes the key, so getMyCountryList then
            // returns an empty list instead of trying to parse an empty string.
            if (newCountry == null || newCountry.size() == 0) {
                context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE).edit().putString(PARAMETER_MY_COUNTRY_LIST, null).apply();
            } else {
                StringBuilder countries = new StringBuilder();
                // Each entry goes through Integer.valueOf, so "007" is stored as "7", and each
                // entry including the last is followed by a semicolon: ["7", "42"] becomes
                // "7;42;". Duplicates are kept. A non-numeric entry throws NumberFormatException
                // before anything is written.
                for (String country : newCountry) countries.append(Integer.valueOf(country)).append(";");
                SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
                sp.edit().putString(PARAMETER_MY_COUNTRY_LIST, countries.toString()).apply();
            }
        }
    }

    public static boolean hasCustomCountryList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // false until setHasCustomCountryList stores true.
        return sp.getBoolean(PARAMETER_HAS_CUSTOM_COUNTRY_LIST, false);
    }

    public static void setHasCustomCountryList(Context context, boolean hasCustomCountryList) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(PARAMETER_HAS_CUSTOM_COUNTRY_LIST, hasCustomCountryList).apply();
    }

    // TIPS
    public static String getJsonTodayWSTipsList(Context context) {
        // Tips use the same JSON-plus-timestamp scheme as the match lists, but only for today and
        // tomorrow.
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        String json = sp.getString(PARAMETER_JSON_TODAY_WS_TIPS_LIST, null);
        return json;
    }

    public static void setJsonTodayWSTipsList(Context context, String json) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sp.edit().putString(PARAMETER_JSON_TODAY_WS_TIPS_LIST, json).apply();
    }

    public static long getTimestampTodayWSTipsList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        long timestamp = sp.getLong(PARAMETER_TIMESTAMP_TODAY_WS_TIPS_LIST, 0);
        return timestamp;
    }

    public static void setTimestampTodayWSTipsList(Context context, long timestamp) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sp.edit().putLong(PARAMETER_TIMESTAMP_TODAY_WS_TIPS_LIST, timestamp).apply();
    }

    public static String getJsonTomorrowWSTipsList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        String json = sp.getString(PARAMETER_JSON_TOMORROW_WS_TIPS_LIST, null);
        return json;
    }

    public static void setJsonTomorrowWSTipsList(Context context, String json) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sp.edit().putString(PARAMETER_JSON_TOMORROW_WS_TIPS_LIST, json).apply();
    }

    public static long getTimestampTomorrowWSTipsList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        long timestamp = sp.getLong(PARAMETER_TIMESTAMP_TOMORROW_WS_TIPS_LIST, 0);
        return timestamp;
    }

    public static void setTimestampTomorrowWSTipsList(Context context, long timestamp) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sp.edit().putLong(PARAMETER_TIMESTAMP_TOMORROW_WS_TIPS_LIST, timestamp).apply();
    }

    public static boolean isMatchOrderTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // false until setMatchOrderTime stores true.
        boolean isMatchOrderTime = sp.getBoolean(PARAMETER_MATCH_ORDER_TIME_KEY, false);
        return isMatchOrderTime;
    }

    public static void setMatchOrderTime(Context context, boolean isMatchOrderTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(PARAMETER_MATCH_ORDER_TIME_KEY, isMatchOrderTime).apply();
    }

    public static boolean hasVisitNews(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // false until setVisitNews stores true.
        boolean hasShowNativNews = sp.getBoolean(PARAMETER_VISIT_NEWS_KEY, false);
        return hasShowNativNews;
    }

    public static void setVisitNews(Context context, boolean hasShowNativNews) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(PARAMETER_VISIT_NEWS_KEY, hasShowNativNews).apply();
    }

    public static boolean isDisplayPopupNewNav(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // Defaults to true, so the popup counts as still to show until setDisplayPopupNewNav has
        // run.
        boolean hasShowNewNavAd = sp.getBoolean(PARAMETER_DISPLAY_POPUP_NEW_NAV, true);
        return hasShowNewNavAd;
    }

    public static void setDisplayPopupNewNav(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // Takes no value and always writes false; no method in this class writes true back, so
        // once called the getter returns false from then on.
        sharedPreferences.edit().putBoolean(PARAMETER_DISPLAY_POPUP_NEW_NAV, false).apply();
    }

    public static boolean isDisplayPopupNewNavCountry(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // Defaults to true until setDisplayPopupNewNavCountry runs.
        boolean hasShowNewNavCountryAd = sp.getBoolean(PARAMETER_DISPLAY_POPUP_NEW_NAV_COUNTRY, true);
        return hasShowNewNavCountryAd;
    }

    public static void setDisplayPopupNewNavCountry(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // Always writes false, and no method here writes true back.
        sharedPreferences.edit().putBoolean(PARAMETER_DISPLAY_POPUP_NEW_NAV_COUNTRY, false).apply();
    }

    public static int getVersionCodeApp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // Returns 0 when no version has been stored.
        int versionCode = sp.getInt(PARAMETER_VERSION_CODE_APP_KEY, 0);
        return versionCode;
    }

    public static void setVersionCodeApp(Context context, int versionCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(PARAMETER_VERSION_CODE_APP_KEY, versionCode).apply();
    }

    public static int getNbOpenResume(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // Returns 0 when nothing has been stored.
        return sp.getInt(PARAMETER_NB_OPEN_RESUME, 0);
    }

    public static void setNbOpenResume(Context context, int nbOpen) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // Overwrites the stored count with the given value; to increment it, a caller has to read
        // with getNbOpenResume, add, and write back.
        sharedPreferences.edit().putInt(PARAMETER_NB_OPEN_RESUME, nbOpen).apply();
    }

    public static boolean hasCountryCodeByIp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // false until setHasCountryCodeByIp runs.
        boolean hasCountryCodeByIp = sp.getBoolean(PARAMETER_HAS_COUNTRY_BY_IP, false);
        return hasCountryCodeByIp;
    }

    public static void setHasCountryCodeByIp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // Takes no value and always writes true; no method here writes false back.
        sharedPreferences.edit().putBoolean(PARAMETER_HAS_COUNTRY_BY_IP, true).apply();
    }

    public static boolean isFirstClickOnFav(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // Defaults to true, so until setFirstClickOnFav runs every call reports a first click.
        boolean isFirstClickOnFav = sp.getBoolean(PARAMETER_IS_FIRST_CLICK_ON_FAV, true);
        return isFirstClickOnFav;
    }

    public static void setFirstClickOnFav(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        // Always writes false, and no method here writes true back; the instance field
        // isFirstClickOnFav is separate and is not changed.
        sharedPreferences.edit().putBoolean(PARAMETER_IS_FIRST_CLICK_ON_FAV, false).apply();
    }
}
