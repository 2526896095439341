/*
 * Holds one football team as Gson parses it from web-service JSON, where each @SerializedName
 * gives the JSON key, and lets it pass between Android components as a Parcelable. Plain
 * properties and getter/setter pairs expose the fields, while getCompetitionDetailById and getTabs
 * derive lookups from the parsed lists. writeToParcel and the Parcel constructor move a fixed
 * subset of fields in one strict order, ending with the per-event statistics map, which writeToMap
 * flattens and buildTheMap rebuilds. Fields outside that subset, such as coach, tabs, playerList,
 * country and the season maps, are not carried through a parcel and come back null.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor is what both secondary constructors start from, so every field
 * begins at its declared default before they assign anything.
 */
class Team() : Parcelable {

    @SerializedName("id")
    @Expose
    var id: Int = 0

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("translatedName")
    @Expose
    var translatedName: String? = null

    @SerializedName("imageURL")
    @Expose
    var imageURL: String? = null

    @SerializedName("isNationalTeam")
    @Expose
    var isNationalTeam: Boolean = false

    @SerializedName("form")
    @Expose
    var form: String? = null


    @SerializedName("rankingFIFA")
    @Expose
    var rankingFifa: Int = 0
    @SerializedName("ptsFIFA")
    @Expose
    var ptsFifa: Int = 0

    /**
     * Nullable so that a missing JSON key stays distinct from false; it is parceled with
     * writeValue, so null survives the round trip.
     */
    @SerializedName("hasNews")
    @Expose
    private var hasNews: Boolean? = null

    @SerializedName("lastNewsDate")
    @Expose
    var lastNewsDate: Long = 0

    /**
     * Readable from outside but writable only inside this class or by Gson's reflection, and it is
     * not parceled.
     */
    @SerializedName("awayShirtColor")
    @Expose
    var awayShirtColor: ShirtColor? = null
        private set

    @SerializedName("tabs")
    @Expose
    private val tabs: ArrayList<String>? = null


    @SerializedName("statisticCategoryForSeasonList")
    @Expose
    val mapStatsForSeason: Map<String, List<StatCats>>? = null

    @SerializedName("rankingForSeasonList")
    @Expose
    val mapRankingForSeason: Map<String, RankingCompetition>? = null


    /**
     * The only map written to a parcel, keyed by string with a list of statistic categories per
     * key.
     */
    @SerializedName("statisticsForEventList")
    @Expose
    var mapStatsForEvent: Map<String, List<StatCats>>? = null
    /**
     * Private and exposed read-only through getMapLastEventsForEvent; it is not parceled.
     */
    @SerializedName("lastEventList")
    @Expose
    private val mapLastEventsForEvent: Map<String, List<Event>>? = null

    fun getMapLastEventsForEvent(): Map<String, List<Event>>? {
        return mapLastEventsForEvent
    }

    @SerializedName("lastComposition")
    @Expose
    private var lastComposition: LastComposition? = null

    @SerializedName("competitionsDetailList")
    @Expose
    private var competitionsDetailList: List<CompetitionDetail>? = null
    @SerializedName("formationUsed")
    @Expose
    private var formationUsed: String? = null
    @SerializedName("coach")
    @Expose
    private var coach: Coach? = null
    @SerializedName("homeShirtColor")
    @Expose
    private var homeShirtColor: ShirtColor? = null
    @SerializedName("location")
    @Expose
    private var location: Location? = null
    @SerializedName("ranking")
    @Expose
    private var ranking: Int? = null
    @SerializedName("rankingName")
    @Expose
    private var rankingName: String? = null
    @SerializedName("nation")
    @Expose
    private var nation: String? = null
    @SerializedName("nationImageURL")
    @Expose
    private var nationFlag: String? = null
    @SerializedName("playerList")
    @Expose
    private var playerList: List<TeamPlayer>? = null
    @SerializedName("statistics")
    @Expose
    private var statistic: Statistic? = null
    @SerializedName("averageHeight")
    @Expose
    private var averageHeight: Int? = null
    @SerializedName("averageWeight")
    @Expose
    private var averageWeight: Int? = null
    @SerializedName("averageAge")
    @Expose
    private var averageAge: Float? = null
    @SerializedName("seeded")
    @Expose
    private var seeded: Int? = null
    @SerializedName("goalShirtURL")
    @Expose
    private var goalShirtURL: String? = null


    @SerializedName("country")
    @Expose
    private var country: Country? = null
    @SerializedName("nationShort")
    @Expose
    private var nationShort: String? = null
    /**
     * to get the hasNews field
     */
    fun hasNews(): Boolean? {
        // Returns the same value as getHasNews; null means the JSON gave no value for the key.
        return hasNews
    }

    fun getHasNews(): Boolean? {
        return hasNews
    }

    fun setHasNews(hasNews: Boolean?) {
        this.hasNews = hasNews
    }

    /**
     * to get the formation used field
     */
    fun getFormationUsed(): String? {
        return formationUsed
    }

    fun setFormationUsed(formationUsed: String?) {
        this.formationUsed = formationUsed
    }

    fun getCoach(): Coach? {
        return coach
    }

    /**
     * to get the homeShirtColor field
     */
    fun getHomeShirtColor(): ShirtColor? {
        return homeShirtColor
    }

    /**
     * to get the location field
     */
    fun getLocation(): Location? {
        return location
    }

    fun setLocation(location: Location?) {
        this.location = location
    }

    /**
     * to get the ranking field
     */
    fun getRanking(): Int? {
        return ranking
    }

    fun setRanking(ranking: Int?) {
        this.ranking = ranking
    }

    /**
     * to get the ranking name field
     */
    fun getRankingName(): String? {
        return rankingName
    }

    fun setRankingName(rankingName: String?) {
        this.rankingName = rankingName
    }

    fun getLastComposition(): LastComposition? {
        return lastComposition
    }

    /**
     * to get the nation field
     */
    fun getNation(): String? {
        return nation
    }

    fun setNation(nation: String?) {
        this.nation = nation
    }

    /**
     * to get the nation flag field
     */
    fun getNationFlag(): String? {
        return nationFlag
    }

    fun setNationFlag(nationFlag: String?) {
        this.nationFlag = nationFlag
    }

    /**
     * to get the player list field
     */
    fun getPlayerList(): List<TeamPlayer>? {
        return playerList
    }

    /**
     * to get the statistics field
     */
    fun getStatistic(): Statistic? {
        return statistic
    }

    /**
     * to get the average Height field
     */
    fun getAverageHeight(): Int? {
        return averageHeight
    }

    fun setAverageHeight(averageHeight: Int?) {
        this.averageHeight = averageHeight
    }

    /**
     * to get the average weight field
     */
    fun getAverageWeight(): Int? {
        return averageWeight
    }

    fun setAverageWeight(averageWeight: Int?) {
        this.averageWeight = averageWeight
    }

    /**
     * to get the average age field
     */
    fun getAverageAge(): Float? {
        return averageAge
    }

    fun setAverageAge(averageAge: Float?) {
        this.averageAge = averageAge
    }

    /**
     * to get the seeded field
     */
    fun getSeeded(): Int? {
        return seeded
    }

    fun setSeeded(seeded: Int?) {
        this.seeded = seeded
    }

    /**
     * to get the goal shirt URL
     */
    fun getGoalShirtURL(): String? {
        return goalShirtURL
    }

    fun setGoalShirtURL(goalShirtURL: String?) {
        this.goalShirtURL = goalShirtURL
    }

    /**
     * to get the competitionDetailList field
     */
    fun getCompetitionsDetailList(): List<CompetitionDetail>? {
        return competitionsDetailList
    }

    /**
     * to get the competition detail by id
     */
    fun getCompetitionDetailById(id: Int): CompetitionDetail? {
        // Scans the list in order and returns the first detail whose id matches, so with duplicate
        // ids the earlier one wins; returns null when the list is null or nothing matches, e.g.
        // ids [4, 7] with id 5 gives null.
        if (competitionsDetailList != null) {
            for (detail in competitionsDetailList!!) {
                if (detail.id == id) {
                    return detail
                }
            }
        }
        return null
    }

    /**
     * to get the country field
     */
    fun getCountry(): Country? {
        return country
    }

    /**
     * to get the list of tabs to be displayed
     */
    fun getTabs(): List<Tabs> {
        // Builds a new list on each call, and it is empty rather than null when no tabs were
        // parsed.
        val result = ArrayList<Tabs>()
        if (tabs != null) {
            for (str in tabs!!) {
                // Each entry must be a numeric string, since parseInt throws NumberFormatException
                // otherwise; e.g. ["3", "9"] becomes [PLAYERS, STATISTICS].
                val t = getTabsFromInteger(Integer.parseInt(str))
                result.add(t)
            }
        }
        return result
    }

    private fun getTabsFromInteger(id: Int): Tabs {
        // Any id outside 1 to 5 maps to STATISTICS.
        when (id) {
            1 -> return Tabs.STATISTICS
            2 -> return Tabs.EVENTS
            3 -> return Tabs.PLAYERS
            4 -> return Tabs.BIO
            5 -> return Tabs.NEWS
            else -> return Tabs.STATISTICS
        }
    }

    /**
     * to get the nation short name
     */
    fun getNationShort(): String? {
        return nationShort
    }

    fun setNationShort(nationShort: String?) {
        this.nationShort = nationShort
    }

    /**
     * enum to represent Tabs Identifier
     */
    enum class Tabs private constructor(val identifier: Int) {
        /**
         * Each identifier equals the number getTabsFromInteger maps to that constant, but that
         * method uses its own when and never reads identifier, so the two must be kept in step by
         * hand.
         */
        STATISTICS(1),
        EVENTS(2),
        PLAYERS(3),
        BIO(4),
        NEWS(5)
    }

    /**
     * Builds a team with only the id set and every other field at its default.
     */
    constructor(teamId: Int) : this() {
        id = teamId
    }

    private fun buildTheMap(`in`: Parcel): HashMap<String, List<StatCats>> {
        val mapReturned: MutableMap<String, List<StatCats>>
        // Reads the entry count that writeToMap wrote first; with a count of 0 the loop runs zero
        // times, so a map that was null before parceling comes back as an empty map, not null.
        val size = `in`.readInt()
        mapReturned = HashMap(size)
        for (i in 1..size) {
            val key = `in`.readString()
            val list = `in`.createTypedArrayList(StatCats.CREATOR)
            // An entry whose key or list reads back null is dropped, so the rebuilt map can hold
            // fewer entries than size.
            if (key != null && list != null) {
                mapReturned[key] = list
            }
        }
        return mapReturned as HashMap<String, List<StatCats>>
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in the Parcel constructor field by field; a
     * new field has to go in at the same position in both, or every later read gets the wrong
     * bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(translatedName)
        dest.writeString(imageURL)
        // Parcel has no boolean write here, so the flag goes out as byte 1 or 0 and is read back
        // as nonzero-means-true.
        dest.writeByte((if (isNationalTeam) 1 else 0).toByte())
        dest.writeString(form)
        dest.writeInt(rankingFifa)
        dest.writeInt(ptsFifa)
        // Nullable boxed fields use writeValue, which records the type and so keeps null; the
        // constructor reads them back with readValue and a safe cast.
        dest.writeValue(hasNews)
        dest.writeLong(lastNewsDate)
        dest.writeValue(averageHeight)
        dest.writeValue(averageWeight)
        dest.writeValue(averageAge)
        dest.writeString(formationUsed)
        // Read back with Location's class loader at the same position in the constructor.
        dest.writeParcelable(location, flags)
        dest.writeValue(ranking)
        dest.writeString(rankingName)
        dest.writeString(nation)
        dest.writeString(nationFlag)
        dest.writeValue(seeded)
        dest.writeString(goalShirtURL)
        dest.writeString(nationShort)

        // Written last, so buildTheMap must be the last read in the constructor.
        writeToMap(dest)
    }

    private fun writeToMap(dest: Parcel) {
        // Writes the entry count, then each key followed by its typed list; a null map is written
        // as count 0.
        if (mapStatsForEvent != null) {
            dest.writeInt(mapStatsForEvent!!.size)
            for ((key, value) in mapStatsForEvent!!) {
                dest.writeString(key)
                dest.writeTypedList(value)
            }
        } else {
            dest.writeInt(0)
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes, starting from this() so that every field
     * not read here keeps its default.
     */
    constructor(`in`: Parcel) : this() {
        id = `in`.readInt()
        name = `in`.readString()
        translatedName = `in`.readString()
        imageURL = `in`.readString()
        isNationalTeam = `in`.readByte().toInt() != 0
        form = `in`.readString()
        rankingFifa = `in`.readInt()
        ptsFifa = `in`.readInt()
        // The safe cast yields null instead of throwing if the value read is not a Boolean.
        hasNews = `in`.readValue(Boolean::class.java.classLoader) as? Boolean
        lastNewsDate = `in`.readLong()
        averageHeight = `in`.readValue(Int::class.java.classLoader) as? Int
        averageWeight = `in`.readValue(Int::class.java.classLoader) as? Int
        averageAge = `in`.readValue(Float::class.java.classLoader) as? Float
        formationUsed = `in`.readString()
        location = `in`.readParcelable(Location::class.java.classLoader)
        ranking = `in`.readValue(Int::class.java.classLoader) as? Int
        rankingName = `in`.readString()
        nation = `in`.readString()
        nationFlag = `in`.readString()
        seeded = `in`.readValue(Int::class.java.classLoader) as? Int
        goalShirtURL = `in`.readString()
        nationShort = `in`.readString()
        mapStatsForEvent = buildTheMap(`in`)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Team> = object : Parcelable.Creator<Team> {
            override fun createFromParcel(source: Parcel): Team {
                return Team(source)
            }

            // Returns an array of nulls of the requested size for Parcel to fill.
            override fun newArray(size: Int): Array<Team?> {
                return arrayOfNulls(size)
            }
        }
    }


}
