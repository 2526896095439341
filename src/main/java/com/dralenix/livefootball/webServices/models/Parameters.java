/*
 * Holds app-wide settings from two sources. One is a server configuration that Gson maps onto the
 * @Expose fields; initData copies that configuration into one shared instance. The other is a set
 * of values in the private SharedPreferences file "parameter", each reached through a static
 * getter and setter that read with a fixed default or write with apply. Call getInstance before
 * initData, since initData writes straight into the shared instance, and call init with a Context
 * to restore the stored ad flag. Lists are stored in three ways: as a string set, as a
 * semicolon-terminated string, or as indexed long entries with a separate count. TIME_ZONE is
 * static state written by setTimeZone and read by getOffsetGMT.
 */
package com.dralenix.livefootball.WebServices.Models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Gson parsing and getInstance both produce instances, but only the getInstance object receives
 * values through initData. Read server values from that object, not from a freshly parsed copy.
 */
public class Parameters {

    /**
     * Key under which the silent-mode event id string is read and written by
     * getListEventIdSilentMode and setListEventIdSilentMode.
     */
    private static final String PARAMETER_LIST_EVENT_ID_SILENT_MODE = "parameterListEventIdSilentMode";
    private static final String PARAMETER_LIST_EVENT_ID_NO_SILENT_MODE = "parameterListEventIdNoSilentMode";

    /**
     * These ad placement numbers are compiled in and are not read from the server or preferences.
     * The server-sent nativNewsFirst and nativNewsNumber are separate instance fields with their
     * own values.
     */
    public static final int ADS_FREQUENCY_BLOC = 7;
    public static final int ADS_NB_MATCH_IN_FIRST_BLOC = 10;
    public static final int ADS_NATIV_NEWS_FREQUENCY = 7;
    public static final int ADS_NATIV_NEWS_FIRST = 1;
    public static final boolean ADS_NATIV_DETAIL_NEWS = true;

    /**
     * Name of the private preferences file that init, setShowAd and every static accessor that
     * takes a Context open. Each key below is a separate entry in that one file.
     */
    private static final String PARAMETER_FILE = "parameter";
    private static final String PARAMETER_TIME_ZONE_KEY = "timeZone";
    private static final String PARAMETER_LANGUAGE_CODE_KEY = "languageCode";
    private static final String PARAMETER_COUNTRY_CODE_KEY = "countryCode";

    public static List<Channel> CHANNELS_LIST;
    private static final String PARAMETER_COUNTRY_LIST = "countryList";
    private static final String PARAMETER_VERSION_CODE_KEY = "versionCode";
    private static final String PARAMETER_SYNCHRONIZATION_WATCH_KEY = "synchronizationWatch";
    private static final String PARAMETER_NIGHT_MODE_KEY = "nightMode";
    private static final String PARAMETER_MATCH_ORDER_TIME_KEY = "matchOrderTime";
    private static final String PARAMETER_ON_BOARDING_ACCESS_KEY = "onBoarding";
    private static final String PARAMETER_VISIT_NEWS_KEY = "visitNews";
    private static final String PARAMETER_VERSION_CODE_APP_KEY = "versionCodeApp";
    private static final String PARAMETER_NB_OPEN_RESUME = "nbOpen";
    private static final String PARAMETER_HAS_COUNTRY_BY_GEOLOC = "hasCountryByGeoloc";
    private static final String PARAMETER_IS_FIRST_CLICK_ON_FAV = "isFirstClickOnFav";
    private static final String PARAMETER_DATE_INCITATION_IN_APP = "dateIncitationInApp";
    private static final String PARAMETER_HIDDEN_MATCH_END = "hiddenMatchEnd";
    private static final String PARAMETER_SHOW_AD_KEY = "showAd";
    private static final String PARAMETER_JSON_TODAY_WS_MATCH_LIST = "jsonTodayWsMatchList";
    private static final String PARAMETER_TIMESTAMP_TODAY_WS_MATCH_LIST = "timestampTodayWsMatchList";
    private static final String PARAMETER_JSON_YESTERDAY_WS_MATCH_LIST = "jsonYesterdayWsMatchList";
    private static final String PARAMETER_TIMESTAMP_YESTERDAY_WS_MATCH_LIST = "timestampYesterdayWsMatchList";
    private static final String PARAMETER_JSON_TOMORROW_WS_MATCH_LIST = "jsonTomorrowWsMatchList";
    private static final String PARAMETER_TIMESTAMP_TOMORROW_WS_MATCH_LIST = "timestampTomorrowWsMatchList";
    private static final String PARAMETER_JSON_TODAY_WS_TIPS_LIST = "jsonTodayWsTipsList";
    private static final String PARAMETER_TIMESTAMP_TODAY_WS_TIPS_LIST = "timestampTodayWsTipsList";
    private static final String PARAMETER_JSON_TOMORROW_WS_TIPS_LIST = "jsonTomorrowWsTipsList";
    private static final String PARAMETER_TIMESTAMP_TOMORROW_WS_TIPS_LIST = "timestampTomorrowWsTipsList";
    private static final String PARAMETER_MY_COUNTRY_LIST = "myCountryList";
    private static final String PARAMETER_HAS_CUSTOM_COUNTRY_LIST = "hasCustomCountryList";
    private static final String PARAMETER_DISPLAY_POPUP_NEW_NAV = "popupNewNav";
    private static final String PARAMETER_DISPLAY_POPUP_NEW_NAV_COUNTRY = "popupNewNavCountry";
    private static final String PARAMETER_DATE_CHECK_COUNTRY_CODE_BY_IP = "dateCheckCountryCodeByIp";
    private static final String PARAMETER_MANAGED_CONSENT = "managedConsent";
    private static final String PARAMETER_UNDER_18_TIMESTAMP_ACCEPT = "under18Timestamp";
    /**
     * Prefix for indexed entries: setDateList writes keys prefix + 0, prefix + 1 and so on, and
     * stores the count under PARAMETER_LIST_DATE_AD_SIZE.
     */
    private static final String PARAMETER_LIST_DATE_AD_STATUS = "listDate_ad_status_";
    private static final String PARAMETER_LIST_DATE_AD_SIZE = "listDateAdSize";

    /**
     * Chosen zone offset in seconds, for example 7200 for two hours. In this class only
     * setTimeZone assigns it. It therefore stays at the Java default of 0 until that runs, even
     * when a value is already stored in preferences.
     */
    public static int TIME_ZONE;

    /**
     * Shared instance, created lazily by getInstance and filled by initData.
     */
    private static Parameters sParameter;

    private Event.DataType setSelectedTab;

    @Expose
    @SerializedName("capping")
    private int capping;
    @Expose
    @SerializedName("refreshRate")
    private int refreshRate;
    @Expose
    @SerializedName("restartDelay")
    private int restartDelay;
    @Expose
    @SerializedName("videoHostList")
    private List<VideoHoster> videoHostList;
    @Expose
    @SerializedName("bookmakersList")
    private List<Bookmaker> bookmakersList;
    @Expose
    @SerializedName("adProviders")
    private List<AdProvider> adProviders;
    @Expose
    @SerializedName("bannerOrder")
    private List<Integer> bannerOrder;
    @Expose
    @SerializedName("nativOrder")
    private List<Integer> nativOrder;
    @Expose
    @SerializedName("interstitialDelay")
    private int interstitialDelay;
    @Expose
    @SerializedName("interstitialAfterExitDelay")
    private int interstitialAfterExitDelay;
    @Expose
    @SerializedName("nbDaysWithoutInterstitial")
    private int nbDaysWithoutInterstitial;
    @Expose
    @SerializedName("nbDaysNoAdsInvitation")
    private int nbDaysNoAdsInvitation;
    @Expose
    @SerializedName("matchListToken")
    private int matchListToken;
    @Expose
    @SerializedName("topCompetitionId")
    private String topCompetitionId;
    @Expose
    @SerializedName("interstitialOrder")
    private List<Integer> interstitialOrder;
    @Expose
    @SerializedName("geoInvitation")
    private GeoInvitation geoInvitation;
    @Expose
    @SerializedName("matchsListAd")
    private MatchsAd matchsListAd;
    @Expose
    @SerializedName("rateInvitation")
    private RateInvitation rateInvitation;
    @Expose
    @SerializedName("pushsInvitation")
    private PushInvitation pushsInvitation;
    @Expose
    @SerializedName("nativMinMatchNumber")
    private int nativMinMatchNumber;
    @Expose
    @SerializedName("nativMinCompetitionsNumber")
    private int nativMinCompetitionsNumber;
    @Expose
    @SerializedName("nativImg")
    private boolean nativImg;
    @Expose
    @SerializedName("nativNewsFirst")
    private int nativNewsFirst;
    @Expose
    @SerializedName("nativNewsNumber")
    private int nativNewsNumber;
    @Expose
    @SerializedName("nativNewsDetails")
    private boolean nativNewsDetails;
    @Expose
    @SerializedName("information")
    private String information;
    @Expose
    @SerializedName("informationLink")
    private String informationLink;
    @Expose
    @SerializedName("informationFrequency")
    private int informationFrequency;
    @Expose
    @SerializedName("informationId")
    private int informationId;
    @Expose
    @SerializedName("informationIsAd")
    private boolean informationIsAd;
    @Expose
    @SerializedName("informationImageUrl")
    private String informationImageUrl;
    @Expose
    @SerializedName("noNews")
    private boolean noNews;
    @Expose
    @SerializedName("version")
    private int version;
    /**
     * getChannelMinVote treats a value of 0 as missing and returns 5 instead.
     */
    @Expose
    @SerializedName("channelMinVote")
    private int channelMinVote;
    @Expose
    @SerializedName("isTVList")
    private boolean isTVList;
    @Expose
    @SerializedName("moreBookmakersInList")
    private boolean moreBookmakersInList;
    @Expose
    @SerializedName("moreBookmakersInMatch")
    private boolean moreBookmakersInMatch;
    @Expose
    @SerializedName("legalMessage")
    private String legalMessage;
    @Expose
    @SerializedName("legalLink")
    private String legalLink;
    @Expose
    @SerializedName("under18Title")
    private String under18Title;
    @Expose
    @SerializedName("under18Text")
    private String under18Text;
    @Expose
    @SerializedName("under18Button")
    private String under18Button;
    /**
     * Boxed so that a missing JSON key stays null, which getUnder18ValidationTime replaces with
     * 720.
     */
    @Expose
    @SerializedName("under18ValidationTime")
    private Integer under18ValidationTime;

    /**
     * Plain holder with public fields. bought starts false, and nothing in this class changes it
     * afterwards.
     */
    public static class AdFree {
        public String productId;
        public String type;
        public String price;
        public String title;
        public String description;
        public boolean bought;

        public AdFree() {
            bought = false;
        }
    }

    /**
     * Neither exposed to Gson nor copied by initData, so it keeps whatever value callers assign on
     * the shared instance.
     */
    public AdFree adFree;

    /**
     * True until init reads the stored flag or setShowAd changes it. It sits outside the JSON
     * mapping, so a configuration refresh never resets it.
     */
    private boolean showAd = true;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     * initData depends on this having run, because it writes through sParameter directly.
     */
    public static Parameters getInstance() {
        if (sParameter == null) sParameter = new Parameters();
        return sParameter;
    }

    /**
     * Reads the stored ad flag with the current value as the default, so a device with nothing
     * stored keeps true. Run it after getInstance and before relying on isShowAd.
     */
    public void init(Context context) {
        showAd = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE).getBoolean(PARAMETER_SHOW_AD_KEY, showAd);
    }

    /**
     * Copies each server-sourced field from a parsed configuration into the shared instance, one
     * by one. It writes to sParameter rather than this, so the receiver makes no difference, but
     * sParameter must already exist. A null argument leaves every value unchanged. setSelectedTab,
     * adFree and showAd are never touched. Lists and nested objects are assigned by reference, so
     * the shared instance and the parsed object point to the same list objects.
     */
    public void initData(Parameters parameters) {
        if (parameters != null) {
            sParameter.capping = parameters.getCapping();
            sParameter.refreshRate = parameters.getRefreshRate();
            sParameter.restartDelay = parameters.getRestartDelay();
            sParameter.videoHostList = parameters.getVideoHostList();
            sParameter.bookmakersList = parameters.getBookmakersList();
            sParameter.adProviders = parameters.getAdProviders();
            sParameter.bannerOrder = parameters.getBannerOrder();
            sParameter.nativOrder = parameters.getNativOrder();
            sParameter.interstitialDelay = parameters.getInterstitialDelay();
            sParameter.interstitialAfterExitDelay = parameters.getInterstitialAfterExitDelay();
            sParameter.nbDaysWithoutInterstitial = parameters.getNbDaysWithoutInterstitial();
            sParameter.nbDaysNoAdsInvitation = parameters.getNbDaysNoAdsInvitation();
            sParameter.matchListToken = parameters.getMatchListToken();
            sParameter.topCompetitionId = parameters.getTopCompetitionId();
            sParameter.interstitialOrder = parameters.getInterstitialOrder();
            sParameter.geoInvitation = parameters.getGeoInvitation();
            sParameter.matchsListAd = parameters.getMatchsListAd();
            sParameter.rateInvitation = parameters.getRateInvitation();
            sParameter.pushsInvitation = parameters.getPushsInvitation();
            sParameter.nativMinMatchNumber = parameters.getNativMinMatchNumber();
            sParameter.nativMinCompetitionsNumber = parameters.getNativMinCompetitionsNumber();
            sParameter.nativImg = parameters.isNativImg();
            sParameter.nativNewsFirst = parameters.getNativNewsFirst();
            sParameter.nativNewsNumber = parameters.getNativNewsNumber();
            sParameter.nativNewsDetails = parameters.isNativNewsDetails();
            sParameter.information = parameters.getInformation();
            sParameter.informationLink = parameters.getInformationLink();
            sParameter.informationFrequency = parameters.getInformationFrequency();
            sParameter.informationId = parameters.getInformationId();
            sParameter.informationIsAd = parameters.isInformationIsAd();
            sParameter.informationImageUrl = parameters.getInformationImageUrl();
            sParameter.noNews = parameters.isNoNews();
            sParameter.version = parameters.getVersion();
            sParameter.channelMinVote = parameters.getChannelMinVote();
            sParameter.isTVList = parameters.isTVList();
            sParameter.moreBookmakersInList = parameters.isMoreBookmakersInList();
            sParameter.moreBookmakersInMatch = parameters.isMoreBookmakersInMatch();
            sParameter.legalMessage = parameters.getLegalMessage();
            sParameter.legalLink = parameters.getLegalLink();
            sParameter.under18Title = parameters.getUnder18Title();
            sParameter.under18Text = parameters.getUnder18Text();
            sParameter.under18Button = parameters.getUnder18Button();
            sParameter.under18ValidationTime = parameters.getUnder18ValidationTime();
        }
    }

    public Event.DataType getSetSelectedTab() {
        return setSelectedTab;
    }

    public void setSetSelectedTab(Event.DataType setSelectedTab) {
        this.setSelectedTab = setSelectedTab;
    }

    public int getCapping() {
        return capping;
    }

    /**
     * Private getters like this one serve initData, which reads the parsed object through them.
     */
    private int getRefreshRate() {
        return refreshRate;
    }

    public int getRestartDelay() {
        return restartDelay;
    }

    private List<VideoHoster> getVideoHostList() {
        return videoHostList;
    }

    /**
     * Linear scan that returns the first host with a matching id. It returns null when the list
     * was never received or when no id matches.
     */
    public VideoHoster getVideoHostById(int videoPlayerId) {
        if (videoHostList != null) {
            for (VideoHoster videoHoster : videoHostList) {
                if (videoHoster.getId() == videoPlayerId) return videoHoster;
            }
        }
        return null;
    }

    public List<Bookmaker> getBookmakersList() {
        return bookmakersList;
    }

    /**
     * Same scan as getVideoHostById: the first bookmaker with the given id, or null when the list
     * is absent or has no match.
     */
    public Bookmaker getBookmakerById(int id) {
        if (bookmakersList != null) {
            for (Bookmaker bookmaker : bookmakersList) {
                if (bookmaker.getId() == id) {
                    return bookmaker;
                }
            }
        }
        return null;
    }

    public List<AdProvider> getAdProviders() {
        return adProviders;
    }

    /**
     * Same scan for ad providers: the first match, or null when the list is absent or has no
     * match.
     */
    public AdProvider getAdProvidersById(int id) {
        if (adProviders != null) {
            for (AdProvider adProvider : adProviders) {
                if (adProvider.getId() == id) {
                    return adProvider;
                }
            }
        }
        return null;
    }

    public List<Integer> getBannerOrder() {
        return bannerOrder;
    }

    public List<Integer> getNativOrder() {
        return nativOrder;
    }

    public int getInterstitialDelay() {
        return interstitialDelay;
    }

    public int getInterstitialAfterExitDelay() {
        return interstitialAfterExitDelay;
    }

    public int getNbDaysWithoutInterstitial() {
        return nbDaysWithoutInterstitial;
    }

    public int getNbDaysNoAdsInvitation() {
        return nbDaysNoAdsInvitation;
    }

    public int getMatchListToken() {
        return matchListToken;
    }

    private String getTopCompetitionId() {
        return topCompetitionId;
    }

    public List<Integer> getInterstitialOrder() {
        return interstitialOrder;
    }

    public GeoInvitation getGeoInvitation() {
        return geoInvitation;
    }

    private MatchsAd getMatchsListAd() {
        return matchsListAd;
    }

    public RateInvitation getRateInvitation() {
        return rateInvitation;
    }

    private PushInvitation getPushsInvitation() {
        return pushsInvitation;
    }

    private int getNativMinMatchNumber() {
        return nativMinMatchNumber;
    }

    private int getNativMinCompetitionsNumber() {
        return nativMinCompetitionsNumber;
    }

    public boolean isNativImg() {
        return nativImg;
    }

    private int getNativNewsFirst() {
        return nativNewsFirst;
    }

    private int getNativNewsNumber() {
        return nativNewsNumber;
    }

    private boolean isNativNewsDetails() {
        return nativNewsDetails;
    }

    public String getInformation() {
        return information;
    }

    public String getInformationLink() {
        return informationLink;
    }

    public int getInformationFrequency() {
        return informationFrequency;
    }

    public int getInformationId() {
        return informationId;
    }

    public boolean isInformationIsAd() {
        return informationIsAd;
    }

    public String getInformationImageUrl() {
        return informationImageUrl;
    }

    public boolean isNoNews() {
        return noNews;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Returns the in-memory flag, which matches storage only once init has run or setShowAd has
     * been called.
     */
    public boolean isShowAd() {
        return showAd;
    }

    /**
     * Updates memory first and then persists with apply. apply changes the in-memory preferences
     * at once and writes to disk in the background, and init reads the value back on the next
     * start.
     */
    public void setShowAd(Context context, boolean showAd) {
        this.showAd = showAd;
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putBoolean(PARAMETER_SHOW_AD_KEY, showAd).apply();
    }

    public boolean isTVList() {
        return isTVList;
    }

    /**
     * Changes only the in-memory value on this instance. On the shared instance, the next initData
     * overwrites it with the server value.
     */
    public void setTVList(boolean TVList) {
        isTVList = TVList;
    }

    public boolean isMoreBookmakersInList() {
        return moreBookmakersInList;
    }

    public boolean isMoreBookmakersInMatch() {
        return moreBookmakersInMatch;
    }

    /**
     * A zero value, including the default when the key was absent, becomes 5. Any other value,
     * negative ones included, is returned unchanged: 0 gives 5 and 3 gives 3.
     */
    public int getChannelMinVote() {
        return channelMinVote == 0 ? 5 : channelMinVote;
    }

    /**
     * Falls back to the device locale's country when no code has been stored. A stored value is
     * returned without any validation.
     */
    public static String getCountryCode(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getString(PARAMETER_COUNTRY_CODE_KEY, Locale.getDefault().getCountry());
    }

    public static void setCountryCode(Context context, String user_countryCode) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putString(PARAMETER_COUNTRY_CODE_KEY, user_countryCode).apply();
    }

    /**
     * Falls back to the device locale's language when nothing has been stored. A stored value is
     * returned as is.
     */
    public static String getLanguageCode(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getString(PARAMETER_LANGUAGE_CODE_KEY, Locale.getDefault().getLanguage());
    }

    /**
     * Limits the language to seven codes, each accepted in all-lowercase or all-uppercase form. A
     * match is returned in the case it was stored in, and anything else becomes en.
     */
    public static String getLanguageCodeForDate(Context context) {
        String languageCode = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getString(PARAMETER_LANGUAGE_CODE_KEY, Locale.getDefault().getLanguage());
        // The comparison is case-sensitive: FR and fr pass, but Fr fails and yields en, as does
        // any code outside the list, such as ja.
        if (languageCode.equals("fr") || languageCode.equals("FR") ||
                languageCode.equals("de") || languageCode.equals("DE") ||
                languageCode.equals("es") || languageCode.equals("ES") ||
                languageCode.equals("it") || languageCode.equals("IT") ||
                languageCode.equals("nl") || languageCode.equals("NL") ||
                languageCode.equals("pt") || languageCode.equals("PT") ||
                languageCode.equals("en") || languageCode.equals("EN")) {
            return languageCode;
        } else {
            return "en";
        }
    }

    public static void setLanguageCode(Context context, String languageCode) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putString(PARAMETER_LANGUAGE_CODE_KEY, languageCode).apply();
    }

    /**
     * Returns the stored string unchanged; no splitting or parsing happens here.
     */
    public static String getListEventIdSilentMode(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getString(PARAMETER_LIST_EVENT_ID_SILENT_MODE, "");
    }

    public static void setListEventIdSilentMode(Context context, String listEventIdSilentMode) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putString(PARAMETER_LIST_EVENT_ID_SILENT_MODE, listEventIdSilentMode).apply();
    }

    // Save in SharedPreferences timeZone && calculate the offsetGMT

    public static int getTimeZone(Context context) {
        // The stored value is in seconds. The fallback is the device's offset at this moment,
        // with DST included only when it applies now: 7200000 ms gives 7200000 / 1000 = 7200.
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getInt(PARAMETER_TIME_ZONE_KEY, TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
    }

    /**
     * Takes whole hours and stores seconds, both in TIME_ZONE and in preferences: 2 becomes 2 *
     * 3600 = 7200. Because the parameter is an int, a half-hour offset such as 5.5 cannot be
     * passed.
     */
    public static void setTimeZone(Context context, int offsetGMT) {
        TIME_ZONE = offsetGMT * 3600;
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putInt(PARAMETER_TIME_ZONE_KEY, TIME_ZONE).apply();
    }

    /**
     * Difference in seconds between the chosen zone and the device zone. Example: TIME_ZONE 10800
     * on a device whose current offset is 7200000 ms gives 10800 - 7200 = 3600.
     * While TIME_ZONE is 0, the result is the device offset negated.
     */
    public static int getOffsetGMT() {
        return TIME_ZONE - TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    // Return 0, versionCode
    // Save in SharedPreferences versionCode

    public static int getVersionCodeSocialNetwork(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getInt(PARAMETER_VERSION_CODE_KEY, 0);
    }

    public static void setVersionCodeSocialNetwork(Context context, int versionCode) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putInt(PARAMETER_VERSION_CODE_KEY, versionCode).apply();
    }

    /**
     * Defaults to false when the key has never been written.
     */
    public static boolean isSynchronizeWithWatch(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getBoolean(PARAMETER_SYNCHRONIZATION_WATCH_KEY, false);
    }

    public static void setSynchronizeWithWatch(Context context, boolean synchronizeWithWatch) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putBoolean(PARAMETER_SYNCHRONIZATION_WATCH_KEY, synchronizeWithWatch).apply();
    }

    /**
     * Returns -1 when nothing has been stored, so callers can tell an unset mode apart from a
     * value they stored.
     */
    public static int getNightMode(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getInt(PARAMETER_NIGHT_MODE_KEY, -1);
    }

    public static void setNightMode(Context context, int nightMode) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putInt(PARAMETER_NIGHT_MODE_KEY, nightMode).apply();
    }

    public static boolean isHiddenMatchEnd(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getBoolean(PARAMETER_HIDDEN_MATCH_END, false);
    }

    public static void setHiddenMatchEnd(Context context, boolean hiddenMatchEnd) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putBoolean(PARAMETER_HIDDEN_MATCH_END, hiddenMatchEnd).apply();
    }

    /**
     * Returns the cached JSON text as stored, or null when nothing is cached. The text and its
     * timestamp live under separate keys and are written by separate calls, so one can exist
     * without the other.
     */
    public static String getJsonTodayWSMatchList(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getString(PARAMETER_JSON_TODAY_WS_MATCH_LIST, null);
    }

    public static void setJsonTodayWSMatchList(Context context, String jsonTodayWsMatchList) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putString(PARAMETER_JSON_TODAY_WS_MATCH_LIST, jsonTodayWsMatchList).apply();
    }

    /**
     * Returns 0 when no timestamp has been stored for the cached list.
     */
    public static long getTimestampTodayWSMatchList(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getLong(PARAMETER_TIMESTAMP_TODAY_WS_MATCH_LIST, 0);
    }

    public static void setTimestampTodayWSMatchList(Context context, long timestampTodayWsMatchList) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putLong(PARAMETER_TIMESTAMP_TODAY_WS_MATCH_LIST, timestampTodayWsMatchList).apply();
    }

    /**
     * Same pattern as the today cache: null when empty, with the timestamp kept under its own key.
     */
    public static String getJsonYesterdayWSMatchList(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getString(PARAMETER_JSON_YESTERDAY_WS_MATCH_LIST, null);
    }

    public static void setJsonYesterdayWSMatchList(Context context, String jsonYesterdayWsMatchList) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putString(PARAMETER_JSON_YESTERDAY_WS_MATCH_LIST, jsonYesterdayWsMatchList).apply();
    }

    public static long getTimestampYesterdayWSMatchList(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getLong(PARAMETER_TIMESTAMP_YESTERDAY_WS_MATCH_LIST, 0);
    }

    public static void setTimestampYesterdayWSMatchList(Context context, long timestampYesterdayWsMatchList) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putLong(PARAMETER_TIMESTAMP_YESTERDAY_WS_MATCH_LIST, timestampYesterdayWsMatchList).apply();
    }

    /**
     * Same pattern as the today cache: null when empty, with the timestamp kept under its own key.
     */
    public static String getJsonTomorrowWSMatchList(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getString(PARAMETER_JSON_TOMORROW_WS_MATCH_LIST, null);
    }

    public static void setJsonTomorrowWSMatchList(Context context, String jsonTomorrowWsMatchList) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putString(PARAMETER_JSON_TOMORROW_WS_MATCH_LIST, jsonTomorrowWsMatchList).apply();
    }

    public static long getTimestampTomorrowWSMatchList(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getLong(PARAMETER_TIMESTAMP_TOMORROW_WS_MATCH_LIST, 0);
    }

    public static void setTimestampTomorrowWSMatchList(Context context, long timestampTomorrowWsMatchList) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putLong(PARAMETER_TIMESTAMP_TOMORROW_WS_MATCH_LIST, timestampTomorrowWsMatchList).apply();
    }

    /**
     * Copies the stored set into a new list, so callers can change the result without touching the
     * set held by SharedPreferences. The order follows the set's iteration, not the order given to
     * setCountryList. A null context or a missing key gives an empty list.
     */
    public static List<String> getCountryList(Context context) {
        List<String> countryList = new ArrayList<>();
        if (context != null) {
            Set<String> countryListSet = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                    .getStringSet(PARAMETER_COUNTRY_LIST, null);
            if (countryListSet != null) countryList.addAll(countryListSet);
        }
        return countryList;
    }

    /**
     * Converting to a HashSet collapses duplicates, so [FR, FR, DE] is stored as two entries. A
     * null list throws in the HashSet constructor before anything is written.
     */
    public static void setCountryList(Context context, List<String> countryList) {
        Set<String> countryListSet = new HashSet<>(countryList);
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putStringSet(PARAMETER_COUNTRY_LIST, countryListSet).apply();
    }

    /**
     * Writes the count and each element by index in one editor, applied once at the end. Entries
     * from an earlier, longer list stay in storage but are ignored, because getDateList reads only
     * up to the count. For example, after writing 3 dates and then 2, index 2 still exists but the
     * count is 2. A null element throws when it is unboxed for putLong.
     */
    public static void setDateList(Context context, List<Long> listDate){
        SharedPreferences.Editor editor =  context.getSharedPreferences(PARAMETER_FILE,
                Context.MODE_PRIVATE).edit();
        editor.putInt(PARAMETER_LIST_DATE_AD_SIZE, listDate.size());
        for(int i = 0; i < listDate.size(); i++) {
            // The remove and the put target the same key in the same editor, and the put value is
            // the one that ends up stored.
            editor.remove(PARAMETER_LIST_DATE_AD_STATUS + i);
            editor.putLong(PARAMETER_LIST_DATE_AD_STATUS + i, listDate.get(i));
        }
        editor.apply();
    }

    /**
     * Reads the count first and then each indexed entry, so a missing entry reads as 0L. With
     * nothing stored the count is 0 and the list is empty.
     */
    public static List<Long> getDateList(Context context){
        List<Long> listDate = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE);
        int size = sp.getInt(PARAMETER_LIST_DATE_AD_SIZE, 0);
        for(int i = 0; i < size; i++) {
            listDate.add(sp.getLong(PARAMETER_LIST_DATE_AD_STATUS + i, 0L));
        }
        return listDate;
    }

    /**
     * Splits the stored semicolon-terminated string and drops empty pieces: 12;7; gives [12, 7]
     * and ;; gives an empty list. A null context or a missing key also gives an empty list.
     */
    public static List<String> getMyCountryList(Context context) {
        List<String> countryList = new ArrayList<>();
        String myCountries = context == null ? null : context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getString(PARAMETER_MY_COUNTRY_LIST, null);
        if (myCountries != null) {
            for (String id : myCountries.split(";")) if (!id.isEmpty()) countryList.add(id);
        }
        return countryList;
    }

    /**
     * Stores the ids as one semicolon-terminated string, which getMyCountryList splits back. A
     * null context does nothing. A null or empty list stores null, which SharedPreferences treats
     * as removing the key, so later reads return an empty list.
     */
    public static void setMyCountryList(Context context, List<String> countryList) {
        if (context == null) return;
        if (countryList == null || countryList.size() == 0) {
            context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                    .edit().putString(PARAMETER_MY_COUNTRY_LIST, null).apply();
        } else {
            StringBuilder listCountry = new StringBuilder();
            for (String countryId : countryList) {
                // Parsing through Integer normalizes each id, so 007 is stored as 7. A non-numeric
                // id throws NumberFormatException before the write, which leaves the old stored
                // value in place.
                listCountry.append(Integer.valueOf(countryId));
                listCountry.append(";");
            }
            context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                    .edit().putString(PARAMETER_MY_COUNTRY_LIST, listCountry.toString()).apply();
        }
    }

    /**
     * Defaults to false until setHasCustomCountryList stores true.
     */
    public static boolean hasCustomCountryList(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getBoolean(PARAMETER_HAS_CUSTOM_COUNTRY_LIST, false);
    }

    public static void setHasCustomCountryList(Context context, boolean hasCustomCountryList) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putBoolean(PARAMETER_HAS_CUSTOM_COUNTRY_LIST, hasCustomCountryList).apply();
    }

    /**
     * Writes only false; no method in this class sets the flag back to true.
     */
    public static void setDisplayPopupNewNav(Context context) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putBoolean(PARAMETER_DISPLAY_POPUP_NEW_NAV, false).apply();
    }

    /**
     * Writes only false, like setDisplayPopupNewNav but under a separate key.
     */
    public static void setDisplayPopupNewNavCountry(Context context) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putBoolean(PARAMETER_DISPLAY_POPUP_NEW_NAV_COUNTRY, false).apply();
    }

    /**
     * Tips cache, following the match-list pattern: null when nothing is cached, with the
     * timestamp under its own key.
     */
    public static String getJsonTodayWSTipsList(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getString(PARAMETER_JSON_TODAY_WS_TIPS_LIST, null);
    }

    public static void setJsonTodayWSTipsList(Context context, String jsonTodayWsTipsList) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putString(PARAMETER_JSON_TODAY_WS_TIPS_LIST, jsonTodayWsTipsList).apply();
    }

    public static long getTimestampTodayWSTipsList(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getLong(PARAMETER_TIMESTAMP_TODAY_WS_TIPS_LIST, 0);
    }

    public static void setTimestampTodayWSTipsList(Context context, long timestampTodayWsTipsList) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putLong(PARAMETER_TIMESTAMP_TODAY_WS_TIPS_LIST, timestampTodayWsTipsList).apply();
    }

    public static String getJsonTomorrowWSTipsList(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getString(PARAMETER_JSON_TOMORROW_WS_TIPS_LIST, null);
    }

    public static void setJsonTomorrowWSTipsList(Context context, String jsonTomorrowWsTipsList) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putString(PARAMETER_JSON_TOMORROW_WS_TIPS_LIST, jsonTomorrowWsTipsList).apply();
    }

    public static long getTimestampTomorrowWSTipsList(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getLong(PARAMETER_TIMESTAMP_TOMORROW_WS_TIPS_LIST, 0);
    }

    public static void setTimestampTomorrowWSTipsList(Context context, long timestampTomorrowWsTipsList) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putLong(PARAMETER_TIMESTAMP_TOMORROW_WS_TIPS_LIST, timestampTomorrowWsTipsList).apply();
    }

    /**
     * Defaults to false when nothing is stored.
     */
    public static boolean isMatchOrderTime(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getBoolean(PARAMETER_MATCH_ORDER_TIME_KEY, false);
    }

    public static void setMatchOrderTime(Context context, boolean matchOrderTime) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putBoolean(PARAMETER_MATCH_ORDER_TIME_KEY, matchOrderTime).apply();
    }

    /**
     * Defaults to true, so a fresh install reports onboarding access until false is stored.
     */
    public static boolean isOnBoardingAccess(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getBoolean(PARAMETER_ON_BOARDING_ACCESS_KEY, true);
    }

    public static void setOnBoardingAccess(Context context, boolean onBoardingAccess) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putBoolean(PARAMETER_ON_BOARDING_ACCESS_KEY, onBoardingAccess).apply();
    }

    /**
     * Defaults to false until setVisitNews stores true.
     */
    public static boolean hasVisitNews(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getBoolean(PARAMETER_VISIT_NEWS_KEY, false);
    }

    public static void setVisitNews(Context context, boolean hasVisitNews) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putBoolean(PARAMETER_VISIT_NEWS_KEY, hasVisitNews).apply();
    }

    /**
     * Returns 0 when no version code has ever been stored.
     */
    public static int getVersionCodeApp(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getInt(PARAMETER_VERSION_CODE_APP_KEY, 0);
    }

    public static void setVersionCodeApp(Context context, int versionCodeApp) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putInt(PARAMETER_VERSION_CODE_APP_KEY, versionCodeApp).apply();
    }

    /**
     * This class only reads and writes the count; it never increments it on its own.
     */
    public static int getNbOpenResume(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getInt(PARAMETER_NB_OPEN_RESUME, 0);
    }

    public static void setNbOpenResume(Context context, int nbOpenResume) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putInt(PARAMETER_NB_OPEN_RESUME, nbOpenResume).apply();
    }

    /**
     * Defaults to false, and setHasCountryCodeByGeoloc can only turn it to true.
     */
    public static boolean hasCountryCodeByGeoloc(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getBoolean(PARAMETER_HAS_COUNTRY_BY_GEOLOC, false);
    }

    /**
     * One-way flag: only true can be written through this method.
     */
    public static void setHasCountryCodeByGeoloc(Context context) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putBoolean(PARAMETER_HAS_COUNTRY_BY_GEOLOC, true).apply();
    }

    /**
     * Defaults to true until setFirstClickOnFav writes false, which this class offers no way to
     * undo.
     */
    public static boolean isFirstClickOnFav(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getBoolean(PARAMETER_IS_FIRST_CLICK_ON_FAV, true);
    }

    public static void setFirstClickOnFav(Context context) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putBoolean(PARAMETER_IS_FIRST_CLICK_ON_FAV, false).apply();
    }

    /**
     * Returns a boxed Long that is never null, because getLong falls back to 0L.
     */
    public static Long getDateIncitationInApp(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getLong(PARAMETER_DATE_INCITATION_IN_APP, 0L);
    }

    /**
     * The timestamp is unboxed for putLong, so passing null throws NullPointerException.
     */
    public static void setDateIncitationInApp(Context context, Long timestamp) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putLong(PARAMETER_DATE_INCITATION_IN_APP, timestamp).apply();
    }

    /**
     * Returns 0 when no check time has been stored.
     */
    public static long getDateCheckCountryCodeByIp(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getLong(PARAMETER_DATE_CHECK_COUNTRY_CODE_BY_IP, 0L);
    }

    public static void setDateCheckCountryCodeByIp(Context context, long timestamp) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putLong(PARAMETER_DATE_CHECK_COUNTRY_CODE_BY_IP, timestamp).apply();
    }

    /**
     * Defaults to true when nothing is stored.
     */
    public static boolean isShowManagedConsent(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getBoolean(PARAMETER_MANAGED_CONSENT, true);
    }

    public static void setShowManagedConsent(Context context, boolean displayed) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putBoolean(PARAMETER_MANAGED_CONSENT, displayed).apply();
    }

    /**
     * Returns 0 when no acceptance has been recorded.
     */
    public static long getUnder18TimestampAccept(Context context) {
        return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getLong(PARAMETER_UNDER_18_TIMESTAMP_ACCEPT, 0L);
    }

    public static void setUnder18TimestampAccept(Context context, long timestamp) {
        context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .edit().putLong(PARAMETER_UNDER_18_TIMESTAMP_ACCEPT, timestamp).apply();
    }

    public String getLegalMessage() {
        return legalMessage;
    }

    public String getLegalLink() {
        return legalLink;
    }

    public String getUnder18Title() {
        return under18Title;
    }

    public String getUnder18Text() {
        return under18Text;
    }

    public String getUnder18Button() {
        return under18Button;
    }

    /**
     * Returns 720 when the server omitted the value. Any value the server did send, including 0,
     * is returned as is.
     */
    public Integer getUnder18ValidationTime() {
        if(under18ValidationTime != null){
            return under18ValidationTime;
        }
        return 720;
    }

}
