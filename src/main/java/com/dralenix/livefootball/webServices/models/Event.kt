/*
 * Holds one match as decoded by Gson from the web service, with most values kept as raw codes and
 * read through getters that map them to the nested enums. State, period, serve and tab codes go
 * through the private mappers or getStateFromInt, and an unknown code falls back to a default
 * value. Parcelable support writes and reads only a subset of fields, in one fixed order that the
 * Parcel constructor must mirror; every other field is left at its default after a round trip. The
 * nested Share is a small parcelable pair of link and text.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dralenix.livefootball.utils.Configs
import org.joda.time.LocalDateTime

/**
 * The no-arg primary constructor leaves every field at its default; Gson fills the annotated
 * fields, and the secondary constructors fill only the fields they name.
 */
class Event() : Parcelable {
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("date")
    @Expose
    var date: Long? = null
    @SerializedName("state")
    @Expose
    private var stateValue: Int? = null
    @SerializedName("competitionId")
    @Expose
    val competitionId: Int? = null
    @SerializedName("competitionCallId")
    @Expose
    val competitionCallId: Int? = null
    @SerializedName("datePeriod")
    @Expose
    val datePeriod: Long? = null
    @SerializedName("period")
    @Expose
    val period: Int? = null
    @SerializedName("coverage")
    @Expose
    val coverage: Int? = null
    @SerializedName("day")
    @Expose
    val day: Int = 0
    @SerializedName("hasNews")
    @Expose
    val hasNews: Boolean? = null
    @SerializedName("serve")
    @Expose
    val serve: Int? = null
    @SerializedName("location")
    @Expose
    val location: Location? = null
    @SerializedName("nbHomeRedCards")
    @Expose
    val nbHomeRedCards: Int? = null
    @SerializedName("nbAwayRedCards")
    @Expose
    val nbAwayRedCards: Int? = null
    @SerializedName("scoreradarID")
    @Expose
    val scoreRadarId: Int? = null
    @SerializedName("isWidget")
    @Expose
    val isWidget: Int? = null
    @SerializedName("round")
    @Expose
    val round: String? = null
    @SerializedName("tabs")
    @Expose
    private val tabs: List<Int>? = null
    @SerializedName("spectators")
    @Expose
    var spectators: Int? = null
    @SerializedName("previousEvents")
    @Expose
    private val previousEventsList: List<PreviousEvent>? = null
    @SerializedName("historyList")
    @Expose
    val historyEventList: List<Event>? = null
    @SerializedName("hits")
    @Expose
    val hits: Score? = null
    @SerializedName("errors")
    @Expose
    val errors: Score? = null
    @SerializedName("gameScore")
    @Expose
    val gameScore: Score? = null
    @SerializedName("nbHomeYellowCards")
    @Expose
    val nbHomeYellowCards: Int? = null
    @SerializedName("nbAwayYellowCards")
    @Expose
    val nbAwayYellowCards: Int? = null
    @SerializedName("video")
    @Expose
    val hasVideo: Boolean? = null
    @SerializedName("homeTeam")
    @Expose
    var homeTeam: Team? = null
    @SerializedName("awayTeam")
    @Expose
    var awayTeam: Team? = null
    @SerializedName("competitionDetail")
    @Expose
    var competitionDetail: CompetitionDetail? = null
    @SerializedName("homeLineUp")
    @Expose
    val homeLineUp: LineUp? = null
    @SerializedName("awayLineUp")
    @Expose
    val awayLineUp: LineUp? = null
    @SerializedName("channels")
    @Expose
    val channels: List<Channel>? = null
    @SerializedName("highlights")
    @Expose
    var highlightList: MutableList<Highlight>? = null
    @SerializedName("comments")
    @Expose
    val commentList: List<Comment>? = null
    @SerializedName("oddsCategoryList")
    @Expose
    val oddsCategoryList: List<OddsCategory>? = null
    @SerializedName("tip")
    @Expose
    val oddsCategory: OddsCategory? = null
    @SerializedName("videos")
    @Expose
    val videoList: List<Video>? = null
    @SerializedName("homeTeamRanking")
    @Expose
    var homeTeamRanking: Int? = null
    @SerializedName("awayTeamRanking")
    @Expose
    val awayTeamRanking: Int? = null
    @SerializedName("scores")
    var scores: IScores.Scores? = null
    @SerializedName("aggregatedWinner")
    @Expose
    val aggregatedWinner: Int? = null
    @SerializedName("share")
    @Expose
    val share: Share? = null
    @SerializedName("referees")
    @Expose
    val refereesList: List<Player>? = null
    /**
     * Never returns null despite the nullable type: a missing code gives State.Unknown, and
     * getStateFromInt also returns Unknown for any code it does not map.
     */
    val state: State?
        get() = if (stateValue != null) {
            getStateFromInt(stateValue!!)
        } else State.Unknown
    /**
     * A missing coverage reads as 0.
     */
    val coverage_2: Int
        get() = if (coverage != null) coverage!! else 0
    /**
     * Null when period is missing; codes 1 to 6 map in order to Period values, and any other code
     * reads as FIRST_HALF_TIME, so 7 gives FIRST_HALF_TIME.
     */
    val period_2: Period?
        get() = if (period != null) getPeriodFromInteger(period!!) else null

    /**
     * Builds a fresh list in server order, dropping repeats and mapping unknown codes to ALL; tabs
     * [0, 1, 0, 42] give HIGHLIGHT, COMMENT, ALL. A missing tabs list gives an empty list.
     */
    fun getTabs() : List<DataType> {
        val dataTypes : MutableList<DataType> = mutableListOf()
        tabs?.map{ getDataType(it) }?.forEach { if(!dataTypes.contains(it)) dataTypes.add(it) }
        return dataTypes
    }

    /**
     * Returns new Event copies on each call, each carrying only id, date, state code, both teams
     * and scores from its PreviousEvent; a missing list gives an empty result.
     */
    fun getPreviousEventsList(): List<Event> {
        val events: MutableList<Event> = ArrayList()
        if (previousEventsList != null) {
            for (previousEvent in previousEventsList!!) {
                events.add(Event(previousEvent))
            }
        }
        return events
    }

    /**
     * Null when serve is missing; code 2 gives AWAY_SERVICE, and every other code, including 1,
     * gives HOME_SERVICE.
     */
    val servicePlayer: Service?
        get() = if (serve != null) getServiceFromInt(serve!!) else null

    // Links each substitute to the starting player he replaced
    fun refreshSubList() {
        if (homeLineUp != null && homeLineUp.playerList != null) {
            for (p in homeLineUp.playerList) {
                if (p.subPlayer != null) {
                    // substituteList is asserted non-null, so a lineup with a starter that has a
                    // subPlayer but no substitute list throws here.
                    for (sp in homeLineUp.substituteList!!) {
                        if (sp.player?.id == p.subPlayer?.id) {
                            // Changes the substitute entries of the LineUp in place, so the link
                            // can be read from both the starter and the substitute side.
                            sp.subPlayer = p.player
                        }
                    }
                }
            }
        }
        if (awayLineUp != null && awayLineUp.playerList != null) {
            for (p in awayLineUp.playerList) {
                if (p.subPlayer != null) {
                    for (sp in awayLineUp.substituteList!!) {
                        if (sp.player?.id == p.subPlayer?.id) {
                            sp.subPlayer = p.player
                        }
                    }
                }
            }
        }
    }

    private fun getServiceFromInt(service: Int): Service {
        return when (service) {
            1 -> Service.HOME_SERVICE
            2 -> Service.AWAY_SERVICE
            else -> Service.HOME_SERVICE
        }
    }

    private fun getDataType(type: Int): DataType {
        return when (type) {
            0 -> DataType.HIGHLIGHT
            1 -> DataType.COMMENT
            2 -> DataType.STATISTIC
            3 -> DataType.COMPOSITION
            4 -> DataType.PRONOSTIC
            5 -> DataType.ODDS
            6 -> DataType.VIDEO
            7 -> DataType.RANKING
            8 -> DataType.TRACKER
            9 -> DataType.NEWS
            else -> DataType.ALL
        }
    }

    /**
     * A RUNNING event always needs a refresh. An INCOMMING one needs it when it has no date or
     * once kickoff is under five minutes away, and every other state does not. For kickoff at
     * 20:00 and now 19:56, 19:55 is before 19:56, so the result is true; at 19:50 it is false.
     */
    fun shouldRefresh(): Boolean {
        if (state == null) {
            return true
        }
        if (state === State.RUNNING) {
            return true
        }
        return if (state === State.INCOMMING) date == null || dateTime.minusMinutes(5).isBefore(LocalDateTime.now()) else false
    }
    /**
     * date is in seconds: the Configs offset is added before scaling by 1000 to the epoch
     * milliseconds Joda expects, so date 1000 with offset 3600 gives 4,600,000 ms. With no date it
     * returns the current time.
     */
    val dateTime: LocalDateTime
        get() = if (date != null) {
            LocalDateTime((date!! + Configs.getOffsetGMT()) * 1000)
        } else LocalDateTime()
    /**
     * Same conversion applied to datePeriod, which must be set before this is read, because the !!
     * throws when it is null.
     */
    val dateTimePeriod: LocalDateTime
        get() = LocalDateTime((datePeriod!! + Configs.getOffsetGMT()) * 1000)

    private fun getPeriodFromInteger(period: Int): Period {
        return when (period) {
            1 -> Period.FIRST_HALF_TIME
            2 -> Period.HALF_TIME
            3 -> Period.SECOND_HALF_TIME
            4 -> Period.EXTRA_TIME
            5 -> Period.PENALTY
            6 -> Period.END
            else -> Period.FIRST_HALF_TIME
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * shifts every later value. The as? casts turn a written null back into null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        date = parcel.readValue(Long::class.java.classLoader) as? Long
        stateValue = parcel.readValue(Int::class.java.classLoader) as? Int
        spectators = parcel.readValue(Int::class.java.classLoader) as? Int
        homeTeam = parcel.readParcelable(Team::class.java.classLoader)
        awayTeam = parcel.readParcelable(Team::class.java.classLoader)
        scores = parcel.readParcelable(IScores.Scores::class.java.classLoader)
        competitionDetail = parcel.readParcelable(CompetitionDetail::class.java.classLoader)
        // Uses the Highlight creator; a null list written by writeTypedList comes back as null.
        highlightList = parcel.createTypedArrayList(Highlight)
        homeTeamRanking = parcel.readValue(Int::class.java.classLoader) as? Int
        sportID = parcel.readValue(Int::class.java.classLoader) as? Int
        competitionName = parcel.readString()
    }

    /**
     * Builds a light Event holding only what a PreviousEvent carries; all other fields stay at
     * their defaults.
     */
    constructor(previousEvent: PreviousEvent) : this() {
        id = previousEvent.id
        date = previousEvent.date
        stateValue = previousEvent.state
        homeTeam = previousEvent.homeTeam
        awayTeam = previousEvent.awayTeam
        scores = previousEvent.scores
    }

    /**
     * Creates an Event known only by its id; every other field stays at its default.
     */
    constructor(eventId: Int) : this() {
        id = eventId
    }

    /**
     * Not annotated for Gson; only the parcel constructor in this class sets these two fields.
     */
    var sportID: Int? = null
    var competitionName: String? = null

    /**
     * Codes match getStateFromInt; Unknown(101) is also what that mapping returns for any code
     * outside 1 to 11.
     */
    enum class State(val state: Int) {
        INCOMMING(1), RUNNING(2), FINISHED(3), DELAYED(4), ABORT_1(5), ABORT_2(6), INTERUPT(7), ABORT(8), CANCELED(9), WITHDRAW_1(
            10
        ),
        WITHDRAW_2(11), Unknown(101)
    }

    /**
     * Identifiers match getDataType; ALL stands for every code that mapping does not know.
     */
    enum class DataType(val identifier: Int) {
        ALL(-1), COMMENT(1), HIGHLIGHT(0), STATISTIC(2), COMPOSITION(3), PRONOSTIC(4), ODDS(5), VIDEO(
            6
        ),
        RANKING(7), TRACKER(8), NEWS(9)
    }

    enum class Service(service: Int) {
        HOME_SERVICE(1), AWAY_SERVICE(2)
    }

    enum class Period {
        FIRST_HALF_TIME, HALF_TIME, SECOND_HALF_TIME, EXTRA_TIME, PENALTY, END
    }

    enum class PointType(type: Int) {
        NONE(0), BREAK(1), SET(2), MATCH(3)
    }

    /**
     * Writes only these twelve fields, so lineups, odds, comments, location and the other fields
     * come back at their defaults after a round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(date)
        parcel.writeValue(stateValue)
        parcel.writeValue(spectators)
        parcel.writeParcelable(homeTeam, flags)
        parcel.writeParcelable(awayTeam, flags)
        parcel.writeParcelable(scores, flags)
        parcel.writeParcelable(competitionDetail, flags)
        parcel.writeTypedList(highlightList)
        parcel.writeValue(homeTeamRanking)
        parcel.writeValue(sportID)
        parcel.writeString(competitionName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it through the static CREATOR field it looks up on Parcelable
     * classes.
     */
    companion object CREATOR : Parcelable.Creator<Event> {
        override fun createFromParcel(parcel: Parcel): Event {
            return Event(parcel)
        }

        override fun newArray(size: Int): Array<Event?> {
            return arrayOfNulls(size)
        }

        /**
         * Public so other code can map raw state codes the same way state does; codes 1 to 11 map
         * in declaration order, and any other code gives Unknown.
         */
        fun getStateFromInt(state: Int): State {
            return when (state) {
                1 -> State.INCOMMING
                2 -> State.RUNNING
                3 -> State.FINISHED
                4 -> State.DELAYED
                5 -> State.ABORT_1
                6 -> State.ABORT_2
                7 -> State.INTERUPT
                8 -> State.ABORT
                9 -> State.CANCELED
                10 -> State.WITHDRAW_1
                11 -> State.WITHDRAW_2
                else -> State.Unknown
            }
        }
    }

    /**
     * Only constructible from a Parcel; url is read before text, the same order writeToParcel
     * uses.
     */
    class Share(parcel: Parcel) : Parcelable {

        @SerializedName("url")
        @Expose
        var url: String? = null
            /**
             * Code outside the module can read url but cannot set it.
             */
            internal set

        @SerializedName("text")
        @Expose
        var text: String? = null

        init {
            url = parcel.readString()
            text = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(url)
            parcel.writeString(text)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Share> {
            override fun createFromParcel(parcel: Parcel): Share {
                return Share(parcel)
            }

            override fun newArray(size: Int): Array<Share?> {
                return arrayOfNulls(size)
            }
        }
    }
}
