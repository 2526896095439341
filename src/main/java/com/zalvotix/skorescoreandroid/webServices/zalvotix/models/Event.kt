/*
 * Models one sports event as Gson reads it from JSON, with many nullable detail fields and a
 * smaller base set that also travels through an Android Parcel. Most detail fields can only be set
 * by deserialization, while the base fields stay writable for code that builds events by hand. Raw
 * integers for state, tabs and serve are kept private and turned into enums on request. Previous
 * events are converted into lightweight Event objects, and refreshSubList should run after lineups
 * load to link substitutes back to the starters they replaced.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zalvotix.skorescoreandroid.utils.Configs
import java.util.ArrayList
import org.joda.time.LocalDateTime

/**
 * The no-argument primary constructor is the one Gson uses, and each secondary constructor chains
 * to it before filling only a few fields.
 */
class Event() : Parcelable {

    // Event Detail
    @SerializedName("aggregatedWinner")
    @Expose
    var aggregatedWinner: Int? = null
        private set

    @SerializedName("awayLastLineUp")
    @Expose
    var awayLastLineUp: LineUp? = null
        private set

    @SerializedName("awayLineUp")
    @Expose
    var awayLineUp: LineUp? = null
        private set

    @SerializedName("awayTeamRanking")
    @Expose
    var awayTeamRanking: Int? = null
        private set

    @SerializedName("chainesTV")
    @Expose
    var channelDataList: List<ChannelData>? = null
        private set

    @SerializedName("channels")
    @Expose
    var channels: List<Channel>? = null
        private set

    @SerializedName("comments")
    @Expose
    var commentList: List<Comment>? = null
        private set

    @SerializedName("competitionCallId")
    @Expose
    var competitionCallId: Int? = null
        private set

    @SerializedName("competitionId")
    @Expose
    var competitionId: Int? = null
        private set

    @SerializedName("coverage")
    @Expose
    var coverage: Int? = null
        private set

    /**
     * Gives 0 in place of a missing coverage value, so callers can compare it without null checks.
     */
    val coverage_2: Int
        get() = coverage ?: 0

    @SerializedName("datePeriod")
    @Expose
    var datePeriod: Long? = null
        private set

    @SerializedName("day")
    @Expose
    var day: Int = 0
        private set

    @SerializedName("errors")
    @Expose
    var errors: IScores.Score? = null
        private set

    /**
     * This score field, like the other period score fields, keeps a public setter, unlike most
     * detail fields.
     */
    @SerializedName("extraPeriodScore")
    @Expose
    var extraPeriodScore: IScores.Score? = null

    @SerializedName("extraTime")
    @Expose
    var extraTime: Int? = null
        private set

    @SerializedName("extraTimePlayed")
    @Expose
    var extraTimePlayed: Int? = null
        private set

    @SerializedName("finalScore")
    @Expose
    var finalScore: IScores.Score? = null

    @SerializedName("gameScore")
    @Expose
    var gameScore: IScores.Score? = null
        private set

    @SerializedName("hasNews")
    @Expose
    var hasNews: Boolean? = null
        private set

    @SerializedName("video")
    @Expose
    var hasVideo: Boolean? = null
        private set

    /**
     * Nested events here are parsed in full by Gson, just like the outer event.
     */
    @SerializedName("historyList")
    @Expose
    var historyEventList: List<Event>? = null
        private set

    @SerializedName("hits")
    @Expose
    var hits: IScores.Score? = null
        private set

    @SerializedName("homeLastLineUp")
    @Expose
    var homeLastLineUp: LineUp? = null
        private set

    @SerializedName("homeLineUp")
    @Expose
    var homeLineUp: LineUp? = null
        private set

    @SerializedName("important")
    @Expose
    var important: Int? = null
        private set

    @SerializedName("isDraw")
    @Expose
    var isDraw: Int? = null
        private set

    @SerializedName("isWidget")
    @Expose
    var isWidget: Int? = null
        private set

    @SerializedName("liveTime")
    @Expose
    var liveTime: Int? = null
        private set

    @SerializedName("liveTimeRemaining")
    @Expose
    var liveTimeRemaining: Int? = null
        private set

    @SerializedName("location")
    @Expose
    var location: Location? = null
        private set

    @SerializedName("nbAwayRedCards")
    @Expose
    var nbAwayRedCards: Int? = null
        private set

    @SerializedName("nbAwayYellowCards")
    @Expose
    var nbAwayYellowCards: Int? = null
        private set

    @SerializedName("nbHomeRedCards")
    @Expose
    var nbHomeRedCards: Int? = null
        private set

    @SerializedName("nbHomeYellowCards")
    @Expose
    var nbHomeYellowCards: Int? = null
        private set

    @SerializedName("tip")
    @Expose
    var oddsCategory: OddsCategory? = null
        private set

    @SerializedName("oddsCategoryList")
    @Expose
    var oddsCategoryList: List<OddsCategory>? = null
        private set

    @SerializedName("penaltyPeriodScore")
    @Expose
    var penaltyPeriodScore: IScores.Score? = null

    @SerializedName("period")
    @Expose
    var period: Int? = null
        private set

    /**
     * Kept as raw PreviousEvent objects and exposed only as Event copies through
     * getPreviousEventsList.
     */
    @SerializedName("previousEvents")
    @Expose
    private var previousEventsList: List<PreviousEvent>? = null

    @SerializedName("referees")
    @Expose
    var refereesList: List<Player>? = null
        private set

    @SerializedName("regularPeriodScore")
    @Expose
    var regularPeriodScore: IScores.Score? = null

    @SerializedName("regularPeriodScores")
    @Expose
    var regularPeriodScores: ArrayList<IScores.Score>? = null

    @SerializedName("round")
    @Expose
    var round: String? = null
        private set

    @SerializedName("scoreradarID")
    @Expose
    var scoreRadarId: Int? = null
        private set

    /**
     * Raw serving-side code, read only through getServicePlayer.
     */
    @SerializedName("serve")
    @Expose
    private var serve: Int? = null

    @SerializedName("share")
    @Expose
    var share: Event.Share? = null
        private set

    /**
     * Raw tab ids, read only through getTabs, which removes duplicates.
     */
    @SerializedName("tabs")
    @Expose
    private var tabs: List<Int>? = null

    @SerializedName("tipBtts")
    @Expose
    var tipBtts: OddsCategory? = null
        private set

    @SerializedName("tipExtra")
    @Expose
    var tipExtra: List<OddsCategory>? = null
        private set

    @SerializedName("tipHtft")
    @Expose
    var tipHtft: OddsCategory? = null
        private set

    @SerializedName("tipUo")
    @Expose
    var tipUnderOver: OddsCategory? = null
        private set

    @SerializedName("videos")
    @Expose
    var videoList: List<Video>? = null
        private set

    // Event Base

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("date")
    @Expose
    var date: Long? = null

    /**
     * Raw state code, read only through getState.
     */
    @SerializedName("state")
    @Expose
    private var state: Int? = null

    @SerializedName("spectators")
    @Expose
    var spectators: Int? = null

    @SerializedName("homeTeam")
    @Expose
    var homeTeam: Team? = null

    @SerializedName("awayTeam")
    @Expose
    var awayTeam: Team? = null

    @SerializedName("scores")
    var scores: IScores.Scores? = null

    @SerializedName("competitionDetail")
    @Expose
    var competitionDetail: CompetitionDetail? = null

    @SerializedName("highlights")
    @Expose
    var highlightList: List<Highlight>? = null

    @SerializedName("homeTeamRanking")
    @Expose
    var homeTeamRanking: Int? = null

    /**
     * Neither this nor competitionName carries a serialized-name annotation, but both are written
     * to and read from the parcel.
     */
    var sportID: Int? = null

    var competitionName: String? = null

    /**
     * A missing state gives Unknown; otherwise the code is mapped by getStateFromInt, for example
     * 2 gives RUNNING and 42 gives Unknown.
     */
    fun getState(): Event.State {
        return if (state != null) Event.getStateFromInt(state!!) else Event.State.Unknown
    }

    /**
     * Maps each id through getDataType and keeps only the first occurrence, preserving order, so
     * [1, 0, 1, 99, 42] gives [COMMENT, HIGHLIGHT, ALL]. A null tab list gives an empty list, and
     * ids 10 and 11 map to ALL here.
     */
    fun getTabs(): List<Event.DataType> {
        val dataTypeList = ArrayList<Event.DataType>()
        if (tabs != null) {
            for (i in tabs!!) {
                val dataType = getDataType(i)
                if (!dataTypeList.contains(dataType))
                    dataTypeList.add(dataType)
            }
        }
        return dataTypeList
    }

    /**
     * Builds a new list on each call, and every entry carries only the fields that the
     * PreviousEvent constructor copies.
     */
    fun getPreviousEventsList(): List<Event> {
        var eventList = ArrayList<Event>()
        if (previousEventsList != null) {
            for (previousEvent in previousEventsList!!) {
                eventList.add(Event(previousEvent))
            }
        }
        return eventList
    }

    /**
     * Reads must follow exactly the same order and types as writeToParcel, or every later field is
     * read from the wrong position. The as? casts give null where a null was written with
     * writeValue.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        date = parcel.readValue(Long::class.java.classLoader) as? Long
        state = parcel.readValue(Int::class.java.classLoader) as? Int
        spectators = parcel.readValue(Int::class.java.classLoader) as? Int
        homeTeam = parcel.readParcelable(Team::class.java.classLoader)
        awayTeam = parcel.readParcelable(Team::class.java.classLoader)
        scores = parcel.readParcelable(IScores.Scores::class.java.classLoader)
        competitionDetail = parcel.readParcelable(CompetitionDetail::class.java.classLoader)
        highlightList = parcel.createTypedArrayList(Highlight.CREATOR)
        homeTeamRanking = parcel.readValue(Int::class.java.classLoader) as? Int
        sportID = parcel.readValue(Int::class.java.classLoader) as? Int
        competitionName = parcel.readString()
    }

    /**
     * Creates an event that holds only its id and leaves every other field null.
     */
    constructor(eventId: Int) : this() {
        this.id = eventId
    }

    /**
     * Copies only id, date, state, both teams and scores, so the detail fields of the new event
     * stay null.
     */
    constructor(previousEvent: PreviousEvent) : this() {
        this.id = previousEvent.id
        this.date = previousEvent.date
        this.state = previousEvent.state
        this.homeTeam = previousEvent.homeTeam
        this.awayTeam = previousEvent.awayTeam
        this.scores = previousEvent.scores
    }

    /**
     * For each home starter with a subPlayer, finds the substitute whose player id matches and
     * sets that substitute's subPlayer to the starter, which links the pair in both directions. If
     * starter A has subPlayer B, the substitute entry for B gets subPlayer A. substituteList must
     * be non-null whenever a starter has a subPlayer, or the !! throws.
     */
    fun refreshSubList() {
        if (homeLineUp?.playerList != null) {
            for (player in homeLineUp!!.playerList) {
                if (player.subPlayer != null) {
                    for (sub in homeLineUp!!.substituteList!!) {
                        if (sub.player?.id == player.subPlayer?.id) {
                            sub.subPlayer = player.player
                        }
                    }
                }
            }
        }
        // Applies the same back-linking to the away lineup.
        if (awayLineUp?.playerList != null) {
            for (player in awayLineUp!!.playerList) {
                if (player.subPlayer != null) {
                    for (sub in awayLineUp!!.substituteList!!) {
                        if (sub.player?.id == player.subPlayer?.id) {
                            sub.subPlayer = player.player
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null only when serve is absent; any present value maps to a side.
     */
    fun getServicePlayer(): Event.Service? {
        return if (serve != null) getServiceFromInt(serve!!) else null
    }

    // Anything other than 2 counts as the home side serving
    private fun getServiceFromInt(serve: Int): Event.Service {
        return when (serve) {
            1 -> Event.Service.HOME_SERVICE
            2 -> Event.Service.AWAY_SERVICE
            else -> Event.Service.HOME_SERVICE
        }
    }

    /**
     * Ids 0 to 9 map to specific tabs, and every other id, including negatives, maps to ALL.
     */
    private fun getDataType(id: Int): DataType {
        return when (id) {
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
     * Running events always refresh, and every other known state except INCOMMING never does. An
     * incoming event refreshes when it has no date or when now is past five minutes before
     * kickoff: with a 20:00 start, 19:56 gives true and 19:50 gives false.
     */
    fun shouldRefresh(): Boolean {
        return if (getState() == null) {
            true
        } else if (getState() == State.RUNNING) {
            true
        } else if (getState() == State.INCOMMING) {
            if (date == null) {
                true
            } else {
                dateTime.minusMinutes(5).isBefore(LocalDateTime.now())
            }
        } else {
            false
        }
    }

    /**
     * Treats liveTime as seconds and truncates by integer division, so 125 gives 2 and 59 gives 0.
     */
    val minuteFromLiveTime: Int?
        get() {
            return if (liveTime != null) {
                liveTime!! / 60
            } else {
                null
            }
        }

    /**
     * Treats date as epoch seconds, adds Configs.offsetGMT and scales to milliseconds, so date
     * 1000 with an offset of 3600 gives 4,600,000 ms. A missing date gives the current time.
     */
    val dateTime: LocalDateTime
        get() {
            return if (date != null) {
                LocalDateTime((date!! + Configs.offsetGMT) * 1000L)
            } else {
                LocalDateTime()
            }
        }

    /**
     * datePeriod must be set before this is read, because the !! throws on null. The offset and
     * scaling are the same as in dateTime.
     */
    val dateTimePeriod: LocalDateTime
        get() {
            return LocalDateTime((datePeriod!! + Configs.offsetGMT) * 1000L)
        }

    /**
     * Only the base fields plus sportID and competitionName are written, so detail fields such as
     * lineups, odds and comments are null after a round trip. A null highlight list is written in
     * a form that createTypedArrayList reads back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(date)
        parcel.writeValue(state)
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
     * Only text is parcelled, so url is null in a copy rebuilt from a parcel.
     */
    class Share() : Parcelable {
        @SerializedName("text")
        @Expose
        var text: String? = null

        @SerializedName("url")
        @Expose
        var url: String? = null
            internal set

        constructor(parcel: Parcel) : this() {
            text = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(text)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android finds this companion through the static CREATOR field when it rebuilds a Share
         * from a parcel.
         */
        companion object CREATOR : Parcelable.Creator<Share> {
            override fun createFromParcel(parcel: Parcel): Share {
                return Share(parcel)
            }

            override fun newArray(size: Int): Array<Share?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each constant's code matches the mapping in getStateFromInt. Unknown, with 101, is the
     * fallback for codes that are absent or unmapped.
     */
    enum class State(val state: Int) {
        INCOMMING(1),
        RUNNING(2),
        FINISHED(3),
        DELAYED(4),
        ABORT_1(5),
        ABORT_2(6),
        INTERUPT(7),
        ABORT(8),
        CANCELED(9),
        WITHDRAW_1(10),
        WITHDRAW_2(11),
        Unknown(101);
    }

    /**
     * The identifiers match the ids that getDataType maps, with -1 for ALL, which is also the
     * fallback for unmapped ids.
     */
    enum class DataType(private val identifier: Int) {
        ALL(-1), COMMENT(1), HIGHLIGHT(0), STATISTIC(2), COMPOSITION(3), PRONOSTIC(4), ODDS(5), VIDEO(6), RANKING(7), TRACKER(8), NEWS(9), ANALIZE(10), INFORMATIONS(11);

        fun getIdentifier(): Int {
            return identifier
        }
    }

    /**
     * The integer passed to each constant is accepted by the constructor but never stored.
     */
    enum class Service {
        HOME_SERVICE(1), AWAY_SERVICE(2);

        constructor(service: Int)
    }

    /**
     * As with Service, the constructor ignores its integer argument, so the constants carry no
     * readable code.
     */
    enum class PointType {
        NONE(0), BREAK(1), SET(2), MATCH(3);

        constructor(type: Int)
    }

    /**
     * Serves as the Parcelable creator that Android looks up to rebuild events, and also holds the
     * state-code mapping that getState uses.
     */
    companion object CREATOR : Parcelable.Creator<Event> {
        override fun createFromParcel(parcel: Parcel): Event {
            return Event(parcel)
        }

        override fun newArray(size: Int): Array<Event?> {
            return arrayOfNulls(size)
        }

        /**
         * Codes 1 to 11 map in order to the constants declared in State, and any other code gives
         * Unknown.
         */
        fun getStateFromInt(id: Int): State {
            return when (id) {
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
}
