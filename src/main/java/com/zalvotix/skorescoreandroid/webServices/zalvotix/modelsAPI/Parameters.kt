package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.content.Context
import java.util.Locale

/**
 *  Classe parametre pour le service zalvotix
 */
class Parameters {
    // Vitess de rafraichi de la page des matchs
    var refreshRate = 0

    // Temps minimu d'attende avant de le lance
    var restartDelay = 0

    var capping: Int? = null

    // Statut de review
    var underReview: Boolean? = null

    // Identifiant et locale du marche
    var marketId: Int? = null
    var marketLocale: String? = null

    // Information sur la competition mise en avant
    var topCompetitionId: Int? = null
    var topCompetitionTitle: String? = null
    var topCompetitionText: String? = null

    // Information sur le popup d'information
    var information: String? = null
    var informationId: Int? = null
    var informationLink: String? = null
    var informationFrequency: Int? = null
    var informationIsAd: Boolean? = null

    // Information on under 18
    var under18Title: String? = null
    var under18Text: String? = null
    var under18Button: String? = null
    var under18ValidationTime: Int? = null

    var bookmakersList: List<Bookmaker>? = null
    var legalMessage: String? = null

    // Information de compliance et d'affichage des cotes
    var showCompliance: Boolean? = null
    var oddsInList: Boolean? = null
    var noOdds: Boolean? = null

    // if exist more bookmaker in match detail or in table list
    var moreBookmakersInList: Boolean? = null
    var moreBookmakersInMatch: Boolean? = null

    /**
     * Starts as true and changes only through init, since the setter is private.
     */
    var isShowAd: Boolean = true
        private set

    /**
     * Initialisation des données sur l'objet de parametres.
     */
    fun init(context: Context) {
        // The current value is the default, so a fresh install reads true. This class never writes
        // PARAMETER_SHOW_AD_KEY, so the stored value must come from elsewhere.
        isShowAd = context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            .getBoolean(PARAMETER_SHOW_AD_KEY, isShowAd)
    }

    /**
     * Recuper les parametrer send par l'API.
     *
     * @param dataParameter information qui doive etre sauvegerde
     */
    fun initData(dataParameter: Parameters?) {
        // A null argument leaves every field of the shared instance unchanged. The API object's
        // isShowAd is never copied; that field only comes from init.
        if (dataParameter != null) {

            // This writes into the shared instance, not into this object. So calling initData on
            // any Parameters updates the one returned by instance. It throws if instance has never
            // been read, because sParameter is still null then.
            sParameter!!.capping = dataParameter.capping
            sParameter!!.underReview = dataParameter.underReview
            sParameter!!.marketId = dataParameter.marketId
            sParameter!!.marketLocale = dataParameter.marketLocale

            // These two fields are always reset to 30 and 11000, whatever the API sent. The
            // refreshRate and restartDelay carried by dataParameter are never read.
            sParameter!!.refreshRate = 30
            sParameter!!.restartDelay = 11000
            sParameter!!.bookmakersList = dataParameter.bookmakersList

            sParameter!!.topCompetitionId = dataParameter.topCompetitionId
            sParameter!!.topCompetitionTitle = dataParameter.topCompetitionTitle
            sParameter!!.topCompetitionText = dataParameter.topCompetitionText

            sParameter!!.information = dataParameter.information
            sParameter!!.informationId = dataParameter.informationId
            sParameter!!.informationLink = dataParameter.informationLink
            sParameter!!.informationFrequency = dataParameter.informationFrequency
            sParameter!!.informationIsAd = dataParameter.informationIsAd

            sParameter!!.moreBookmakersInList = dataParameter.moreBookmakersInList
            sParameter!!.moreBookmakersInMatch = dataParameter.moreBookmakersInMatch

            sParameter!!.legalMessage = dataParameter.legalMessage

            sParameter!!.under18Title = dataParameter.under18Title
            sParameter!!.under18Text = dataParameter.under18Text
            sParameter!!.under18Button = dataParameter.under18Button
            sParameter!!.under18ValidationTime = dataParameter.under18ValidationTime

            sParameter!!.showCompliance = dataParameter.showCompliance
            sParameter!!.oddsInList = dataParameter.oddsInList
            sParameter!!.noOdds = dataParameter.noOdds
        }
    }

    companion object {
        /**
         * Valeure de l'objet de parametres en local.
         */
        val instance: Parameters
            get() {
                // The object is created on first access, and every later call returns that same
                // object. Fields filled by initData persist for the life of the process.
                if (sParameter == null) {
                    sParameter = Parameters()
                }
                return sParameter!!
            }

        private var sParameter: Parameters? = null

        // Key of the file parameter.
        private const val PARAMETER_FILE = "parameter"

        // key string country list in string key, set in string
        private const val PARAMETER_COUNTRY_LIST = "countryList"

        // key string country list in string key, set in string
        private const val PARAMETER_MY_COUNTRY_LIST = "myCountryList"

        // key boolean if the user has a custom country list
        private const val PARAMETER_HAS_CUSTOM_COUNTRY_LIST = "hasCustomCountryList"

        // key boolein to match sort in order time
        private const val PARAMETER_MATCH_ORDER_TIME_KEY = "matchOrderTime"

        // key boolean to know if the user go to the news fregment
        private const val PARAMETER_VISIT_NEWS_KEY = "visitNews"

        // key boolean to know if we enable the staging server
        private const val PARAMETER_STAGING_ENABLE = "stagingEnable"

        // key int staging counter
        private const val PARAMETER_STAGING_COUNT = "stagingCount"

        // key string language code
        private const val PARAMETER_LANGUAGE_CODE_KEY = "languageCode"

        // key int count the number of open the application
        private const val PARAMETER_NB_OPEN_RESUME = "nbOpen"

        // key boolean if the country code is check by IP
        private const val PARAMETER_HAS_COUNTRY_BY_IP = "hasCountryByIp"

        // Clé boolean isFirstClickOnFav
        private const val PARAMETER_IS_FIRST_CLICK_ON_FAV = "isFirstClickOnFav"

        // Clé timestamp de la dernière incitation dans l'App
        private const val PARAMETER_DATE_INCITATION_IN_APP = "dateIncitationInApp"

        // Clé timestamp de la dernière incitation Mondial
        private const val PARAMETER_DATE_INCITATION_MONDIAL = "dateIncitationMondial"

        // Clé boolean isFirstOpenIncitationMondial
        private const val PARAMETER_IS_FIRST_OPEN_INCITATION_MONDIAL =
            "isFirstOpenIncitationMondial"

        // Clé popup nouvelle navigation
        private const val PARAMETER_DISPLAY_POPUP_NEW_NAV = "popupNewNav"

        // Clé popup nouvelle navigation par pays
        private const val PARAMETER_DISPLAY_POPUP_NEW_NAV_COUNTRY = "popupNewNavCountry"

        // Key boolean is show ads
        private const val PARAMETER_SHOW_AD_KEY = "showAd"

        // Key string country code
        private const val PARAMETER_COUNTRY_CODE_KEY = "countryCode"

        // key timeZone TimeZone
        private const val PARAMETER_TIME_ZONE_KEY = "timeZone"

        // key int version code
        private const val PARAMETER_VERSION_CODE_KEY = "versionCode"

        // key int version code of the app
        private const val PARAMETER_VERSION_CODE_APP_KEY = "versionCodeApp"

        // key boolean is synchronization with watch
        private const val PARAMETER_SYNCHRONIZATION_WATCH_KEY = "synchronizationWatch"

        // key boolean is hidden result match end
        private const val PARAMETER_HIDDEN_MATCH_END = "hiddenMatchEnd"

        // key int night mode value
        private const val PARAMETER_NIGHT_MODE_KEY = "nightMode"

        // key boolean if the country code is found by geoloc
        private const val PARAMETER_HAS_COUNTRY_BY_GEOLOC = "hasCountryByGeoloc"

        // key prefix of the ad display dates
        private const val PARAMETER_LIST_DATE_AD_STATUS = "listDate_ad_status_"

        // key int size of the ad date list
        private const val PARAMETER_LIST_DATE_AD_SIZE = "listDateAdSize"

        // key string for the silent mode event id list
        private const val PARAMETER_LIST_EVENT_ID_SILENT_MODE = "parameterListEventIdSilentMode"

        // key boolean direct access per sport
        private const val PARAMETER_ACCESS_DIRECT_KEY = "accessDirect"

        // key boolean to know if we displayed the marketting consent
        private const val PARAMETER_MANAGED_CONSENT = "managedConsent"

        // key long timestamp of the under 18 acceptance
        private const val PARAMETER_UNDER_18_TIMESTAMP_ACCEPT = "under18Timestamp"

        /**
         * These account values live in the same "parameter" file, in MODE_PRIVATE, as every other
         * setting in this class.
         */
        private const val PARAMETER_USER_ID = "userId"
        private const val PARAMETER_JWT_TOKEN = "jwtToken"
        private const val PARAMETER_REFRESH_TOKEN = "refreshToken"

        /**
         * Recuperation de la langure se trouvent dans l'objet partage.
         *
         * @param context env de l'application.
         * @return code de la langure.
         */
        fun getLanguageCode(context: Context): String? {
            // Falls back to the device language when no code has been saved. Unlike
            // getLanguageCodeForDate, any code is returned unchanged, even ones outside the seven
            // handled there.
            return context.getSharedPreferences(
                PARAMETER_FILE,
                Context.MODE_PRIVATE
            ).getString(
                PARAMETER_LANGUAGE_CODE_KEY, Locale.getDefault().language
            )
        }

        /**
         * Recuperation de la langure se trouvent dans l'objet partage, "en" si elle n'est pas geree.
         *
         * @param context env de l'application.
         * @return code de la langure.
         */
        @JvmStatic
        fun getLanguageCodeForDate(context: Context?): String {
            // A null context, or a null stored value, also gives "en", so this never returns null.
            if (context != null) {
                // get the stored language code
                var language = context.getSharedPreferences(
                    PARAMETER_FILE,
                    Context.MODE_PRIVATE
                ).getString(
                    PARAMETER_LANGUAGE_CODE_KEY, Locale.getDefault().language
                )

                if (language != null) {
                    // Only these seven codes pass through, in all-lowercase or all-uppercase form;
                    // anything else maps to "en". For example "de" stays "de", "DE" stays "DE",
                    // but "De" or "ja" becomes "en".
                    language = when (language) {
                        "fr", "FR" -> language

                        "en", "EN" -> language

                        "de", "DE" -> language

                        "es", "ES" -> language

                        "it", "IT" -> language

                        "nl", "NL" -> language

                        "pt", "PT" -> language

                        else -> "en"
                    }

                    return language
                }
            }

            return "en"
        }

        /**
         * sauvegerde le code de la langure dans l'objet partage.
         *
         * @param context env de l'application.
         * @param code    code de la langue.
         */
        fun setLanguageCode(context: Context, code: String?) {
            val sharedPref =
                context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            // apply updates the in-memory preferences at once and writes to disk in the
            // background. A read through getSharedPreferences right after sees the new value, but
            // a process kill before the disk write can lose it. Every setter here uses the same
            // pattern.
            editor.putString(PARAMETER_LANGUAGE_CODE_KEY, code)
            editor.apply()
        }

        /**
         * recuperation du code de la pays dans l'objet partage.
         *
         * @param context env de l'application.
         * @return code de la pays.
         */
        fun getCountryCode(context: Context): String? {
            // Falls back to the device locale country when no code has been saved.
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getString(
                PARAMETER_COUNTRY_CODE_KEY, Locale.getDefault().country
            )
        }

        /**
         * Modification du code de la pays dans l'objet partage.
         *
         * @param context env de l'application.
         * @param code    valeur du code de la pays.
         */
        fun setCountryCode(context: Context, code: String?) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putString(PARAMETER_COUNTRY_CODE_KEY, code)
            editor.apply()
        }

        /**
         * Recuperer la liste des id des evenements qui doive etre sile.
         *
         * @param context env de l'application
         * @return liste des id des events sile
         */
        fun getListEventIdSilentMode(context: Context): String? {
            return context
                .getSharedPreferences(
                    PARAMETER_FILE, Context.MODE_PRIVATE
                ).getString(PARAMETER_LIST_EVENT_ID_SILENT_MODE, "")
        }

        /**
         * Enregistrement de la liste des id des evenements qui doive etre sile.
         *
         * @param context               env de l'application
         * @param listEventIdSilentMode liste des id des events sile
         */
        fun setListEventIdSilentMode(context: Context, listEventIdSilentMode: String?) {
            val sharedPref = context
                .getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putString(PARAMETER_LIST_EVENT_ID_SILENT_MODE, listEventIdSilentMode)
            editor.apply()
        }

        /**
         * Recuperation du version code des reseaux sociaux dans l'objet partage.
         *
         * @param context env de l'application.
         * @return version code.
         */
        fun getVersionCodeSocialNetwork(context: Context): Int {
            // Returns 0 when no version code has been saved.
            return context
                .getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getInt(PARAMETER_VERSION_CODE_KEY, 0)
        }

        /**
         * Modification du version code des reseaux sociaux dans l'objet partage.
         *
         * @param context     env de l'application.
         * @param versionCode valeur du version code.
         */
        fun setVersionCodeSocialNetwork(context: Context, versionCode: Int) {
            val sharedPref = context
                .getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putInt(PARAMETER_VERSION_CODE_KEY, versionCode)
            editor.apply()
        }

        /**
         * Recuperation de la synchronisation avec la montre dans l'objet partage.
         *
         * @param context env de l'application.
         * @return true si la synchronisation est active.
         */
        fun isSynchronizeWithWatch(context: Context): Boolean {
            return context
                .getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getBoolean(PARAMETER_SYNCHRONIZATION_WATCH_KEY, false)
        }

        /**
         * Modification de la synchronisation avec la montre dans l'objet partage.
         *
         * @param context     env de l'application.
         * @param synchronizeWithWatch true pour activer la synchronisation.
         */
        fun setSynchronizeWithWatch(context: Context, synchronizeWithWatch: Boolean) {
            val sharedPref = context
                .getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putBoolean(PARAMETER_SYNCHRONIZATION_WATCH_KEY, synchronizeWithWatch)
            editor.apply()
        }

        /**
         * Valeur du mode nuit enregistree, -1 par defaut.
         *
         * @param context env de l'application
         * @return valeur du mode nuit
         */
        fun getNightMode(context: Context): Int {
            // Returns -1 when the user has never saved a night mode.
            return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getInt(PARAMETER_NIGHT_MODE_KEY, -1)
        }

        /**
         * Modification du night mode dans les parametres de l'application
         *
         * @param context   env de l'application
         * @param nightMode valeur du mode night
         */
        fun setNightMode(context: Context, nightMode: Int) {
            val sharedPref = context
                .getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putInt(PARAMETER_NIGHT_MODE_KEY, nightMode)
            editor.apply()
        }

        /**
         * Valeur si l'utilisateur souhaite cacher ou non les resultats des matchs finis.
         *
         * @param context env de l'application
         * @return true si les resultats sont caches
         */
        fun isHiddenMatchEnd(context: Context): Boolean {
            return context
                .getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                .getBoolean(PARAMETER_HIDDEN_MATCH_END, false)
        }

        /**
         * Modification de la valeur que se souvient de l'utilisation si il souhaite cacher les resultats.
         *
         * @param context        env de l'application
         * @param hiddenMatchEnd hide match end result
         */
        fun setHiddenMatchEnd(context: Context, hiddenMatchEnd: Boolean) {
            val sharedPref = context
                .getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putBoolean(PARAMETER_HIDDEN_MATCH_END, hiddenMatchEnd)
            editor.apply()
        }

        /**
         * The order of the returned list follows the stored set, not the list passed to
         * setCountryList.
         */
        fun getCountryList(context: Context): List<String> {
            val countryList: MutableList<String> = ArrayList()
            // This key holds a string set, while PARAMETER_MY_COUNTRY_LIST holds a plain string.
            // Reading a key with a getter of another type throws ClassCastException, so the
            // storage type of an existing key must not change.
            val listbrute = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
                .getStringSet(PARAMETER_COUNTRY_LIST, null)
            if (listbrute != null) {
                countryList.addAll(listbrute)
            }
            return countryList
        }

        fun setCountryList(context: Context, list: List<String>?) {
            // Stored as a string set, so duplicates collapse and the original order is lost.
            val countrySet: Set<String> = HashSet(list)
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putStringSet(PARAMETER_COUNTRY_LIST, countrySet)
            editor.apply()
        }

        /**
         * Enregistrer une nouvelle liste de date pour l'affchage des interstitial.
         *
         * @param context  env of the application
         * @param listDate list of date
         */
        fun setDateList(context: Context, listDate: List<Long?>) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            // The count is stored beside the entries, and getDateList reads only that many indexed
            // keys. Entries left from an earlier, longer list stay in the file but are never read.
            editor.putInt(PARAMETER_LIST_DATE_AD_SIZE, listDate.size)

            val size = listDate.size
            // Each date goes under the prefix plus its index. For example a list of three dates
            // fills listDate_ad_status_0, _1 and _2 and stores a size of 3. A null entry throws on
            // the !!, and since apply is never reached nothing is saved.
            for (i in 0 until size) {
                editor.remove(PARAMETER_LIST_DATE_AD_STATUS + i)
                editor.putLong(
                    PARAMETER_LIST_DATE_AD_STATUS + i, listDate[i]!!
                )
            }

            editor.apply()
        }

        /**
         * Recuperation de la liste des date pour l'affichage des interstitial.
         *
         * @param context env of the application
         * @return list of date blocked
         */
        fun getDateList(context: Context): List<Long> {
            val listDate: MutableList<Long> = ArrayList()
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val size = sharedPref.getInt(PARAMETER_LIST_DATE_AD_SIZE, 0)

            var i = 0
            while (i < size) {
                // An index missing from the file reads as 0, so the list always has exactly the
                // stored size.
                listDate.add(sharedPref.getLong(PARAMETER_LIST_DATE_AD_STATUS + i, 0))
                ++i
            }
            return listDate
        }

        /**
         * Recuperer la liste des pay choisie.
         *
         * @param context env de l'application
         * @return liste des id des pays
         */
        fun getMyCountryList(context: Context): List<String> {
            val myCountryList: MutableList<String> = ArrayList()

            val myCountries = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
                .getString(PARAMETER_MY_COUNTRY_LIST, null)
            if (myCountries != null) {
                // The string is semicolon-separated with a trailing separator, e.g. "12;5;". The
                // split yields "12", "5" and a final empty piece, which the check below skips.
                val tabCountryId = myCountries.split(";").toTypedArray()
                for (id in tabCountryId) {
                    if (id.isNotEmpty()) {
                        // Each id is round-tripped through Int, so "007" comes back as "7". A
                        // piece that is not a number throws NumberFormatException.
                        myCountryList.add(id.toInt().toString())
                    }
                }
            }

            return myCountryList
        }

        /**
         * Enregistrer la liste de pays choisie.
         */
        fun setMyCountryList(context: Context?, list: List<String>?) {
            if (context != null) {
                // A null or empty list stores null, which removes the key, so getMyCountryList
                // then returns an empty list. A null context writes nothing.
                if (list == null || list.isEmpty()) {
                    val sharedPref = context.getSharedPreferences(
                        PARAMETER_FILE, Context.MODE_PRIVATE
                    )
                    val editor = sharedPref.edit()
                    editor.putString(PARAMETER_MY_COUNTRY_LIST, null)
                    editor.apply()
                } else {
                    val builderList = StringBuilder()
                    for (countryId in list) {
                        // Every id must parse as an integer, or this throws before anything is
                        // saved. For example ["12", "05"] is stored as "12;5;".
                        builderList.append(Integer.valueOf(countryId)).append(";")
                    }

                    val sharedPref = context.getSharedPreferences(
                        PARAMETER_FILE, Context.MODE_PRIVATE
                    )
                    val editor = sharedPref.edit()
                    editor.putString(PARAMETER_MY_COUNTRY_LIST, builderList.toString())
                    editor.apply()
                }
            }
        }

        /**
         * Verifier se si l'utilisateur en choisie un autres que la list par default.
         *
         * @param context env de l'application
         * @return if have to country list
         */
        fun hasCustomCountryList(context: Context): Boolean {
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getBoolean(PARAMETER_HAS_CUSTOM_COUNTRY_LIST, false)
        }

        /**
         * Enregistrer si l'utilisateur en choisie une autre que la liste par default.
         *
         * @param context              env of the application
         * @param hasCustomCountryList has enable the custom country
         */
        fun setHasCustomCountryList(context: Context, hasCustomCountryList: Boolean) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putBoolean(PARAMETER_HAS_CUSTOM_COUNTRY_LIST, hasCustomCountryList)
            editor.apply()
        }

        /**
         * Recuperation du tri des matchs par heure dans les parametres de l'application
         *
         * @param context env de l'application
         * @return true si les matchs sont tries par heure
         */
        fun isMatchOrderTime(context: Context): Boolean {
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getBoolean(PARAMETER_MATCH_ORDER_TIME_KEY, false)
        }

        /**
         * Modification du tri des matchs par heure dans les parametres de l'application
         *
         * @param context    env de l'application
         * @param isActivate oruner les matches par rapport a leur heure de debut
         */
        fun setMatchOrderTime(context: Context, isActivate: Boolean) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putBoolean(PARAMETER_MATCH_ORDER_TIME_KEY, isActivate)
            editor.apply()
        }

        /**
         * Verifier si l'utilisateur a deja visite les news
         *
         * @param context env de l'application
         * @return true si les news ont ete visitees
         */
        fun hasVisitNews(context: Context): Boolean {
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getBoolean(PARAMETER_VISIT_NEWS_KEY, false)
        }

        /**
         * Enregistrer si l'utilisateur a visite les news
         *
         * @param context  env de l'application
         * @param hasVisit information qui permet de verifier si l'utilisateur a deje cliquer sur les information
         */
        fun setVisitNews(context: Context, hasVisit: Boolean) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putBoolean(PARAMETER_VISIT_NEWS_KEY, hasVisit)
            editor.apply()
        }

        /**
         * Verifier si le serveur de staging est active
         *
         * @param context env de l'application
         * @return true si le staging est active
         */
        fun isStagingEnable(context: Context): Boolean {
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getBoolean(PARAMETER_STAGING_ENABLE, false)
        }

        /**
         * Activer ou non le serveur de staging
         *
         * @param context env de l'application
         * @param enable  enable staging server
         */
        fun setStagingEnable(context: Context, enable: Boolean) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putBoolean(PARAMETER_STAGING_ENABLE, enable)
            editor.apply()
        }

        /**
         * Recuperation du compteur de staging
         *
         * @param context env de l'application
         * @return compteur de staging
         */
        fun getStagingCount(context: Context): Int {
            // Returns 0 until a count has been saved.
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getInt(PARAMETER_STAGING_COUNT, 0)
        }

        /**
         * Modification du compteur de staging
         *
         * @param context env de l'application
         * @param stagingCount valeur du compteur
         */
        fun setStagingCount(context: Context, stagingCount: Int) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putInt(PARAMETER_STAGING_COUNT, stagingCount)
            editor.apply()
        }

        /**
         * Recuperation du version code de l'application enregistre
         *
         * @param context env de l'application
         * @return version code
         */
        fun getVersionCodeApp(context: Context): Int {
            // Returns 0 until a version code has been saved.
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getInt(PARAMETER_VERSION_CODE_APP_KEY, 0)
        }

        /**
         * Modification du version code de l'application enregistre
         *
         * @param context     env de l'application
         * @param versionCode version code
         */
        fun setVersionCodeApp(context: Context, versionCode: Int) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putInt(PARAMETER_VERSION_CODE_APP_KEY, versionCode)
            editor.apply()
        }

        /**
         * Recuperation du nombre d'ouvertures de l'application
         *
         * @param context env de l'application
         * @return nombre d'ouvertures
         */
        fun getNbOpenResume(context: Context): Int {
            // Returns 0 before the first count is saved. The caller is in charge of incrementing
            // it and saving it back.
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getInt(PARAMETER_NB_OPEN_RESUME, 0)
        }

        /**
         * Modification du nombre d'ouvertures de l'application
         *
         * @param context env de l'application
         * @param nbOpen  nombre d'ouvertures
         */
        fun setNbOpenResume(context: Context, nbOpen: Int) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putInt(PARAMETER_NB_OPEN_RESUME, nbOpen)
            editor.apply()
        }

        /**
         * Verifier si le code pays a deja ete recupere par IP.
         *
         * @param context env de l'application
         * @return true si le code pays a ete recupere par IP
         */
        fun hasCountryCodeByIp(context: Context): Boolean {
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getBoolean(PARAMETER_HAS_COUNTRY_BY_IP, false)
        }

        /**
         * Enregistrer que le code pays a ete recupere par IP.
         *
         * @param context env de l'application
         */
        fun setHasCountryCodeByIp(context: Context) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            // Only true is ever written; nothing here sets the flag back to false.
            editor.putBoolean(PARAMETER_HAS_COUNTRY_BY_IP, true)
            editor.apply()
        }

        /**
         * Verifier si le code pays a deja ete recupere par geolocalisation.
         *
         * @param context env de l'application
         * @return verifier si la personne est deje passe par la geolocalistion
         */
        fun hasCountryCodeByGeoloc(context: Context): Boolean {
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getBoolean(PARAMETER_HAS_COUNTRY_BY_GEOLOC, false)
        }

        /**
         * Enregistrer que le code pays a ete recupere par geolocalisation.
         *
         * @param context env de l'application
         */
        fun setHasCountryCodeByGeoloc(context: Context) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putBoolean(PARAMETER_HAS_COUNTRY_BY_GEOLOC, true)
            editor.apply()
        }

        // Parametre boolean isFirstClickOnFav
        fun isFirstClickOnFav(context: Context): Boolean {
            // Defaults to true until setFirstClickOnFav runs.
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getBoolean(PARAMETER_IS_FIRST_CLICK_ON_FAV, true)
        }

        // Update pour indiquer le premier clic sur favoris
        fun setFirstClickOnFav(context: Context) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            // Only false is ever written, so once set this flag cannot return to true through this
            // class.
            editor.putBoolean(PARAMETER_IS_FIRST_CLICK_ON_FAV, false)
            editor.apply()
        }

        // Parametre inet incitation dans l'App
        fun getDateIncitationInApp(context: Context): Long {
            // Returns 0 when no date has been stored yet.
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getLong(PARAMETER_DATE_INCITATION_IN_APP, 0)
        }

        // Update de la date de la derniere incitation dans l'App
        fun setDateIncitationInApp(context: Context, date: Long?) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            // The date must be non-null; a null throws before apply, so nothing is stored.
            editor.putLong(PARAMETER_DATE_INCITATION_IN_APP, date!!)
            editor.apply()
        }

        // Parametre inet incitation Mondial
        fun getDateIncitationMondial(context: Context): Long {
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getLong(PARAMETER_DATE_INCITATION_MONDIAL, 0)
        }

        // Update de la date de la derniere incitation Mondial
        fun setDateIncitationMondial(context: Context, date: Long?) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            // Same rule as the in-app date: a null date throws and nothing is written.
            editor.putLong(PARAMETER_DATE_INCITATION_MONDIAL, date!!)
            editor.apply()
        }

        // Parametre boolean isFirstOpenIncitationMondial
        fun isFirstOpenIncitationMondial(context: Context): Boolean {
            // Defaults to true until a value is saved.
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getBoolean(PARAMETER_IS_FIRST_OPEN_INCITATION_MONDIAL, true)
        }

        /**
         * Permet de sauvegarder si c'est la premiere ouverture de l'incitation Mondial
         *
         * @param context   env de l'application
         * @param firstOpen valeur
         */
        fun setFirstOpenIncitationMondial(context: Context, firstOpen: Boolean) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putBoolean(PARAMETER_IS_FIRST_OPEN_INCITATION_MONDIAL, firstOpen)
            editor.apply()
        }

        /**
         * To recovry if we allow the direct access for a sport.
         *
         * @param context env of the application
         * @param sportId id of the sport
         * @return true if the direct access is allowed
         */
        fun isAccessDirectSport(context: Context, sportId: Int): Boolean {
            // The sport id is appended to the key. For example sport 3 uses "accessDirect3", so
            // each sport has its own flag, false until set.
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getBoolean(PARAMETER_ACCESS_DIRECT_KEY + sportId, false)
        }

        /**
         * To save if we allow the direct access for a sport.
         *
         * @param context      env of the application
         * @param accessDirect true if the direct access is allowed
         * @param sportId      id of the sport
         */
        fun setAccessDirectSport(
            context: Context,
            accessDirect: Boolean,
            sportId: Int
        ) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putBoolean(PARAMETER_ACCESS_DIRECT_KEY + sportId, accessDirect)
            editor.apply()
        }

        /**
         * Recuperer la valeur du parametre qui doive etre ajouter dans le match list.
         *
         * @param context env of the application
         * @param sportId id of the sport
         * @return is hide the end match
         */
        fun isHiddenMatchEndSport(context: Context, sportId: Int): Boolean {
            // "hiddenMatchEnd" plus the id, e.g. "hiddenMatchEnd3", is a separate key from the
            // global "hiddenMatchEnd" read by isHiddenMatchEnd. The two settings do not affect
            // each other.
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getBoolean(PARAMETER_HIDDEN_MATCH_END + sportId, false)
        }

        /**
         * Enregistrer la valeur pour cacher ou non les matches fini d'une liste.
         *
         * @param context        env of the application
         * @param sportId        id of the sport
         * @param hiddenMatchEnd valueur souhaiter
         */
        fun setHiddenMatchEndSport(context: Context, sportId: Int, hiddenMatchEnd: Boolean) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putBoolean(PARAMETER_HIDDEN_MATCH_END + sportId, hiddenMatchEnd)
            editor.apply()
        }

        /**
         * Verifier si le consentement doit etre affiche
         *
         * @param context env de l'application
         */
        fun isShowManagedConsent(context: Context): Boolean {
            // Defaults to true, so the consent is shown until false is saved.
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getBoolean(PARAMETER_MANAGED_CONSENT, true)
        }

        /**
         * Enregistrer si le consentement doit etre affiche
         *
         * @param context env de l'application
         * @param isShow  valeur
         */
        fun setShowManagedConsent(context: Context, isShow: Boolean) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putBoolean(PARAMETER_MANAGED_CONSENT, isShow)
            editor.apply()
        }

        /**
         * Recuperer le timestamp d'acceptation under 18
         *
         * @param context env de l'application
         */
        fun getUnder18TimestampAccept(context: Context): Long {
            // Returns 0 until an acceptance time has been saved.
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getLong(PARAMETER_UNDER_18_TIMESTAMP_ACCEPT, 0)
        }

        /**
         * Enregistrer le timestamp d'acceptation under 18
         *
         * @param context         env de l'application
         * @param timestampAccept valeur
         */
        fun setUnder18TimestampAccept(context: Context, timestampAccept: Long) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putLong(PARAMETER_UNDER_18_TIMESTAMP_ACCEPT, timestampAccept)
            editor.apply()
        }

        /**
         * Recuperer l'id de l'utilisateur.
         *
         * @param context env of the application
         * @return user id
         */
        fun getUserId(context: Context): Int {
            // Returns 0 when no user id has been saved.
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            ).getInt(PARAMETER_USER_ID, 0)
        }

        /**
         * Enregistrer l'id de l'utilisateur.
         *
         * @param context env de l'application.
         * @param userId  id de l'utilisateur.
         */
        fun setUserId(context: Context, userId: Int) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putInt(PARAMETER_USER_ID, userId)
            editor.apply()
        }

        /**
         * Recuperer le token JWT.
         *
         * @param context env of the application
         * @return jwt token
         */
        fun getJwtToken(context: Context): String? {
            // Returns null when no token has been saved. Passing null to setJwtToken removes the
            // key, which gives the same result.
            return context.getSharedPreferences(
                PARAMETER_FILE,
                Context.MODE_PRIVATE
            )
                .getString(PARAMETER_JWT_TOKEN, null)
        }

        /**
         * Enregistrer le token JWT.
         *
         * @param context  env de l'application.
         * @param jwtToken token JWT.
         */
        fun setJwtToken(context: Context, jwtToken: String?) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putString(PARAMETER_JWT_TOKEN, jwtToken)
            editor.apply()
        }

        /**
         * Recuperer le refresh token.
         *
         * @param context env of the application
         * @return refresh token
         */
        fun getRefreshToken(context: Context): String? {
            // Returns null when no refresh token has been saved, or after null was passed to
            // setRefreshToken.
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
                .getString(PARAMETER_REFRESH_TOKEN, null)
        }

        /**
         * Enregistrer le refresh token.
         *
         * @param context      env de l'application.
         * @param refreshToken refresh token.
         */
        fun setRefreshToken(context: Context, refreshToken: String?) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putString(PARAMETER_REFRESH_TOKEN, refreshToken)
            editor.apply()
        }

        /**
         * Declared beside its accessors, but it still lives in the shared "parameter" file, so its
         * name must not clash with the other keys.
         */
        private const val PARAMETER_DATE_CHECK_COUNTRY_CODE_BY_IP = "dateCheckCountryCodeByIp"

        /**
         * Recuperation de la date de la derniere verification du code pays par IP.
         *
         * @param context env de l'application.
         * @return value of the last date request.
         */
        fun getDateCheckCountryCodeByIp(context: Context): Long {
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
                .getLong(PARAMETER_DATE_CHECK_COUNTRY_CODE_BY_IP, 0)
        }

        /**
         * Enregistrer la date de la derniere verification du code pays par IP.
         *
         * @param context env de l'application.
         * @param date    date de la verification.
         */
        fun setDateCheckCountryCodeByIp(context: Context, date: Long) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putLong(PARAMETER_DATE_CHECK_COUNTRY_CODE_BY_IP, date)
            editor.apply()
        }

        /**
         * Also stored in the shared "parameter" file; the name must stay unique among the keys
         * above.
         */
        private const val PARAMETER_COMPLIANCE_NL = "complianceNL"

        /**
         * Prise en consideration du compliance pour les NL ou non.
         *
         * @param context env de l'application
         */
        fun isShowComplianceNL(context: Context): Boolean {
            // Defaults to true until a value is saved.
            return context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
                .getBoolean(PARAMETER_COMPLIANCE_NL, true)
        }

        /**
         * Permet d'enregistrer le status du compliance NL.
         *
         * @param context env de l'application
         * @param isShow  valeur du compliance NL
         */
        fun setShowComplianceNL(context: Context, isShow: Boolean) {
            val sharedPref = context.getSharedPreferences(
                PARAMETER_FILE, Context.MODE_PRIVATE
            )
            val editor = sharedPref.edit()
            editor.putBoolean(PARAMETER_COMPLIANCE_NL, isShow)
            editor.apply()
        }

        // Information pour l'affichage des ads nativ
        const val ADS_NB_MATCH_IN_FIRST_BLOC: Int = 10
        /**
         * These are compile-time constants, so their values are inlined wherever they are used.
         */
        const val ADS_FREQUENCY_BLOC: Int = 7

        // Information pour l'affichage des ads nativ dans les news
        const val ADS_NATIV_DETAIL_NEWS: Boolean = true
        /**
         * Compile-time constants as well, inlined into each place that uses them.
         */
        const val ADS_NATIV_NEWS_FIRST: Int = 1
        const val ADS_NATIV_NEWS_FREQUENCY: Int = 7
    }
}
