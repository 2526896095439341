/*
 * Models a competition's detail as received as JSON, with Gson filling every field marked
 * @SerializedName, and lets Android pass it between components as a Parcelable. The parcel
 * constructor must read fields in exactly the order writeToParcel writes them. eventList is left
 * out of both, so it is null on a copy rebuilt from a parcel. getTabs, type_2 and date_2 turn the
 * raw tab strings, the type string and the seconds timestamp into enums and a LocalDate, each with
 * a fallback for missing data. clone gives a shallow copy, so lists and nested objects stay shared
 * with the original.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import org.joda.time.LocalDate

class CompetitionDetail() : Parcelable, Cloneable {
    @SerializedName("id")
    @Expose
    var id: Int = 0

    @SerializedName("callId")
    @Expose
    var callId: Int = 0

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("order")
    @Expose
    var order: Int = 0

    @SerializedName("orderInCountry")
    @Expose
    var orderInCountry: Int = 0

    @SerializedName("imageURL")
    @Expose
    var imageURL: String? = null

    @SerializedName("season")
    @Expose
    var season: Season? = null

    /**
     * Each entry is expected to be a decimal integer string; getTabs parses it and maps it to
     * Tabs.
     */
    @SerializedName("tabs")
    @Expose
    private var tabs: List<String>? = null

    @SerializedName("hasNews")
    @Expose
    private var hasNews: Boolean? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("day")
    @Expose
    var day: Int? = null

    @SerializedName("maxDay")
    @Expose
    var maxDay: Int? = null

    /**
     * Read by date_2, which multiplies it by 1000 before building the LocalDate; 0 gives the date
     * of the epoch instant in the default time zone.
     */
    @SerializedName("date")
    @Expose
    var date: Long = 0

    @SerializedName("actualCupRound")
    @Expose
    var actualCupRound: String? = null

    @SerializedName("rankingCompetition")
    @Expose
    var rankingCompetition: RankingCompetition? = null

    @SerializedName("leagues")
    @Expose
    var leagues: List<League>? = null

    /**
     * Writable only through setListEvent, and never written to or read from a parcel.
     */
    @SerializedName("events")
    @Expose
    var eventList: List<Event>? = null
        private set

    @SerializedName("cards")
    @Expose
    var cards: List<Team>? = null

    @SerializedName("participantList")
    @Expose
    var participantList: List<Team>? = null

    /**
     * These four have no JSON binding, so Gson leaves them at their defaults; they change only by
     * assignment or by being restored from a parcel.
     */
    private var idCompetition: Int = 0
    var country: Country? = null
    private var league: League? = null
    var competitionName: String? = null

    /**
     * Reads in the same sequence writeToParcel writes; adding, removing or reordering a field on
     * one side without the other shifts every later read.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        callId = parcel.readInt()
        name = parcel.readString()
        order = parcel.readInt()
        orderInCountry = parcel.readInt()
        imageURL = parcel.readString()
        season = parcel.readParcelable(Season::class.java.classLoader)
        tabs = parcel.createStringArrayList()
        // writeValue stores a type tag before the value, so a null hasNews, day or maxDay comes
        // back as null rather than as a default.
        hasNews = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        type = parcel.readString()
        day = parcel.readValue(Int::class.java.classLoader) as? Int
        maxDay = parcel.readValue(Int::class.java.classLoader) as? Int
        date = parcel.readLong()
        actualCupRound = parcel.readString()
        rankingCompetition = parcel.readParcelable(RankingCompetition::class.java.classLoader)
        // A list written as null by writeTypedList is read back as null here, not as an empty
        // list.
        leagues = parcel.createTypedArrayList(League.CREATOR)
        cards = parcel.createTypedArrayList(Team.CREATOR)
        participantList = parcel.createTypedArrayList(Team.CREATOR)
        idCompetition = parcel.readInt()
        country = parcel.readParcelable(Country::class.java.classLoader)
        league = parcel.readParcelable(League::class.java.classLoader)
        competitionName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(callId)
        parcel.writeString(name)
        parcel.writeInt(order)
        parcel.writeInt(orderInCountry)
        parcel.writeString(imageURL)
        parcel.writeParcelable(season, flags)
        parcel.writeStringList(tabs)
        parcel.writeValue(hasNews)
        parcel.writeString(type)
        parcel.writeValue(day)
        parcel.writeValue(maxDay)
        parcel.writeLong(date)
        parcel.writeString(actualCupRound)
        parcel.writeParcelable(rankingCompetition, flags)
        parcel.writeTypedList(leagues)
        parcel.writeTypedList(cards)
        parcel.writeTypedList(participantList)
        parcel.writeInt(idCompetition)
        parcel.writeParcelable(country, flags)
        parcel.writeParcelable(league, flags)
        parcel.writeString(competitionName)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun setListEvent(listEvent: List<Event>) {
        this.eventList = listEvent
    }

    fun hasNews(): Boolean? {
        return hasNews
    }

    /**
     * Object.clone copies field references only, so the copy shares season, the lists and the
     * other nested objects with this instance.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * identifier matches the numbers getTabsFromInteger maps from, e.g. TAB_STAT is 4.
     */
    enum class Tabs private constructor(val identifier: Int) {
        TAB_TEAM(1), TAB_EVENT(2), TAB_PLAYER(3), TAB_STAT(4), TAB_ODDS(5), TAB_NEWS(6)
    }

    enum class Type {
        DAY,
        DATE,
        CUP
    }

    /**
     * Any id outside 1 to 6 falls back to TAB_TEAM, so 0 and 9 both produce TAB_TEAM.
     */
    private fun getTabsFromInteger(id: Int): Tabs {
        when (id) {
            1 -> return Tabs.TAB_TEAM
            2 -> return Tabs.TAB_EVENT
            3 -> return Tabs.TAB_PLAYER
            4 -> return Tabs.TAB_STAT
            5 -> return Tabs.TAB_ODDS
            6 -> return Tabs.TAB_NEWS
            else -> return Tabs.TAB_TEAM
        }
    }

    /**
     * Returns an empty list when tabs is null; a non-numeric entry makes Integer.parseInt throw
     * NumberFormatException. Example: ["2", "6", "9"] gives [TAB_EVENT, TAB_NEWS, TAB_TEAM].
     */
    fun getTabs(): ArrayList<Tabs> {

        val tabsList: MutableList<Tabs> = ArrayList()

        if (null != tabs) {
            for (aTab in tabs!!) {
                tabsList.add(getTabsFromInteger(Integer.parseInt(aTab)))
            }
        }

        // The cast holds because tabsList was created as an ArrayList.
        return tabsList as ArrayList<Tabs>
    }

    /**
     * A null or unmatched type gives DAY; matching is exact and case-sensitive, so "cup" also
     * gives DAY.
     */
    val type_2: Type
        get() {
            val nonNullType = type ?: return Type.DAY
            when (nonNullType) {
                "CUP" -> return Type.CUP
                "DATE" -> return Type.DATE
                "DAY" -> return Type.DAY
            }
            return Type.DAY
        }

    // date is stored in seconds
    val date_2: LocalDate
        get() = LocalDate(date * 1000)

    /**
     * Android finds this companion through the CREATOR name when it rebuilds instances from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<CompetitionDetail> {
        override fun createFromParcel(parcel: Parcel): CompetitionDetail {
            return CompetitionDetail(parcel)
        }

        override fun newArray(size: Int): Array<CompetitionDetail?> {
            return arrayOfNulls(size)
        }
    }
}
