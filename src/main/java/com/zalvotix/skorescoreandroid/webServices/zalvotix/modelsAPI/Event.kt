/*
 * Holds one sporting event from the web service, with every field nullable, and lets Android pass
 * it between components as a Parcelable. A Parcel carries no field names, so the Parcel
 * constructor and writeToParcel must read and write the fields in the same order, using matching
 * calls. CREATOR is the entry point the platform uses to rebuild an Event from a Parcel. The
 * betting tip id map has its own size-prefixed encoding. Two computed properties turn stored epoch
 * values plus Configs.offsetGMT into Joda LocalDateTime values.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable
import com.zalvotix.skorescoreandroid.utils.Configs
import org.joda.time.LocalDateTime

/**
 * The empty primary constructor leaves every field null; the Parcel constructor delegates to it
 * before filling fields one by one.
 */
class Event() : Parcelable {

    /**
     * Each tab's identifier differs from its ordinal: HIGHLIGHT is 0 and COMMENT is 1 although
     * COMMENT is declared first, and ALL is -1. Lookups must therefore compare identifier, not
     * ordinal.
     */
    enum class Tab(val identifier: Int) {
        ALL(-1),
        COMMENT(1),
        HIGHLIGHT(0),
        STATISTIC(2),
        COMPOSITION(3),
        PRONOSTIC(4),
        ODDS(5),
        VIDEO(6),
        RANKING(7),
        TRACKER(8),
        NEWS(9),
        ANALIZE(10),
        INFORMATIONS(11)
    }

    /*********************************************
     *
     * Enum
     *
     *********************************************/
    enum class State(val state: Int) {
        /**
         * Codes run 1 to 11 in declaration order, with Unknown set apart at 101. The event's own
         * state field is a plain Int, so a code outside this list is stored as is rather than
         * rejected.
         */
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
        Unknown (101);
    }

    /*********************************************
     *
     * Parameters
     *
     *********************************************/

    var liveTime: Int? = null

    var extraTime: Int? = null

    var extraTimePlayed: Int? = null

    var liveTimeRemaining: Int? = null

    var scoreRadarId: Int? = null

    /**
     * Raw code meant to match State.state values; nothing in this class converts it to the enum.
     */
    var state: Int? = null

    var day: Int? = null

    var round: String? = null

    /**
     * Read by dateTimePeriod, which requires it to be non-null.
     */
    var datePeriod: Long? = null

    var translatedPeriod: String? = null

    var spectators: Int? = null

    var homeTeam: Team? = null

    var awayTeam: Team? = null

    var seededHomeTeam: Int? = null

    var seededAwayTeam: Int? = null

    var tennisTypeHomeTeam: Int? = null

    var tennisTypeAwayTeam: Int? = null

    /**
     * Written with writeTypedList and read with createTypedArrayList, so a null list comes back as
     * null.
     */
    var regularPeriodScores: List<Score>? = null

    var regularPeriodScore: Score? = null

    var extraPeriodScore: Score? = null

    var penaltyPeriodScore: Score? = null

    var finalScore: Score? = null

    var competitionDetail: CompetitionDetail? = null

    var competitionIsCup: Boolean? = null

    var isSemiArchived: Boolean? = null

    var isArchived: Boolean? = null

    var sportyTraderProbability1x2: Probability1x2? = null

    var wincomparatorProbability1x2: Probability1x2? = null

    var sportyTraderProbability1x2HalfTime: Probability1x2? = null

    var wincomparatorProbability1x2HalfTime: Probability1x2? = null

    var sportyTraderProbabilityBtts: ProbabilityBtts? = null

    var wincomparatorProbabilityBtts: ProbabilityBtts? = null

    var sportyTraderProbabilityHtft: ProbabilityHtft? = null

    var wincomparatorProbabilityHtft: ProbabilityHtft? = null

    var sportyTraderProbabilityUnderOver: ProbabilityUnderOver? = null

    var wincomparatorProbabilityUnderOver: ProbabilityUnderOver? = null

    var sportyTraderProbabilityDouble: ProbabilityDouble? = null

    var wincomparatorProbabilityDouble: ProbabilityDouble? = null

    var firstLegId: Int? = null

    var stadeId: Int? = null

    var servingPlayer: Int? = null

    var currentGameScore: String? = null

    var wincomparatorDiscoverImageGenerated: Boolean? = null

    /**
     * Parcelled by hand as a count followed by key/value pairs, rather than through a single typed
     * write call.
     */
    var bettingTipIds: Map<String, Int>? = null

    var coverage: Int? = null

    var period: Int? = null

    var periodName: String? = null

    var winner: Int? = null

    var utcDatetime: String? = null

    var id: Int? = null

    /**
     * Scaled by 1000 into milliseconds by dateTime; when it is null, dateTime falls back to the
     * current time.
     */
    var date: Int? = null

    var oddsPapiId: String? = null

    /*********************************************
     *
     * Parcelable Implementation
     *
     *********************************************/
    constructor(parcel: Parcel) : this() {
        // Each readValue pairs with a writeValue in writeToParcel, which stores a type tag before
        // the value, so a null Int comes back as null. The as? cast turns any type mismatch into
        // null instead of throwing.
        liveTime = parcel.readValue(Int::class.java.classLoader) as? Int
        extraTime = parcel.readValue(Int::class.java.classLoader) as? Int
        extraTimePlayed = parcel.readValue(Int::class.java.classLoader) as? Int
        liveTimeRemaining = parcel.readValue(Int::class.java.classLoader) as? Int
        scoreRadarId = parcel.readValue(Int::class.java.classLoader) as? Int
        state = parcel.readValue(Int::class.java.classLoader) as? Int
        day = parcel.readValue(Int::class.java.classLoader) as? Int
        round = parcel.readString()
        // datePeriod was written as a Long, and readValue returns the type its tag records. The
        // cast to Long therefore succeeds even though the class loader argument names Int.
        datePeriod = parcel.readValue(Int::class.java.classLoader) as? Long
        translatedPeriod = parcel.readString()
        spectators = parcel.readValue(Int::class.java.classLoader) as? Int
        // readParcelable uses the given class loader to find the Team creator; a null written by
        // writeParcelable is read back as null.
        homeTeam = parcel.readParcelable(Team::class.java.classLoader)
        awayTeam = parcel.readParcelable(Team::class.java.classLoader)
        seededHomeTeam = parcel.readValue(Int::class.java.classLoader) as? Int
        seededAwayTeam = parcel.readValue(Int::class.java.classLoader) as? Int
        tennisTypeHomeTeam = parcel.readValue(Int::class.java.classLoader) as? Int
        tennisTypeAwayTeam = parcel.readValue(Int::class.java.classLoader) as? Int
        // Score is passed as the creator itself, so Score's companion object must implement
        // Parcelable.Creator.
        regularPeriodScores = parcel.createTypedArrayList(Score)
        regularPeriodScore = parcel.readParcelable(Score::class.java.classLoader)
        extraPeriodScore = parcel.readParcelable(Score::class.java.classLoader)
        penaltyPeriodScore = parcel.readParcelable(Score::class.java.classLoader)
        finalScore = parcel.readParcelable(Score::class.java.classLoader)
        competitionDetail = parcel.readParcelable(CompetitionDetail::class.java.classLoader)
        competitionIsCup = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isSemiArchived = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isArchived = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        sportyTraderProbability1x2 = parcel.readParcelable(Probability1x2::class.java.classLoader)
        wincomparatorProbability1x2 = parcel.readParcelable(Probability1x2::class.java.classLoader)
        sportyTraderProbability1x2HalfTime = parcel.readParcelable(Probability1x2::class.java.classLoader)
        wincomparatorProbability1x2HalfTime = parcel.readParcelable(Probability1x2::class.java.classLoader)
        sportyTraderProbabilityBtts = parcel.readParcelable(ProbabilityBtts::class.java.classLoader)
        wincomparatorProbabilityBtts = parcel.readParcelable(ProbabilityBtts::class.java.classLoader)
        sportyTraderProbabilityHtft = parcel.readParcelable(ProbabilityHtft::class.java.classLoader)
        wincomparatorProbabilityHtft = parcel.readParcelable(ProbabilityHtft::class.java.classLoader)
        sportyTraderProbabilityUnderOver = parcel.readParcelable(ProbabilityUnderOver::class.java.classLoader)
        wincomparatorProbabilityUnderOver = parcel.readParcelable(ProbabilityUnderOver::class.java.classLoader)
        sportyTraderProbabilityDouble = parcel.readParcelable(ProbabilityDouble::class.java.classLoader)
        wincomparatorProbabilityDouble = parcel.readParcelable(ProbabilityDouble::class.java.classLoader)
        firstLegId = parcel.readValue(Int::class.java.classLoader) as? Int
        stadeId = parcel.readValue(Int::class.java.classLoader) as? Int
        servingPlayer = parcel.readValue(Int::class.java.classLoader) as? Int
        currentGameScore = parcel.readString()
        wincomparatorDiscoverImageGenerated = parcel.readValue(Boolean::class.java.classLoader) as? Boolean

        // A negative size means the map was null
        val bettingTipIdsSize = parcel.readInt()
        // For example, a two-entry map is read as the count 2, then key, value, key, value. A
        // count of -1 leaves bettingTipIds null, while 0 gives an empty map, which is distinct
        // from null.
        if (bettingTipIdsSize >= 0) {
            val map = mutableMapOf<String, Int>()
            for (i in 0 until bettingTipIdsSize) {
                // The key is asserted non-null because the writer only writes keys taken from a
                // non-null Map<String, Int>.
                map[parcel.readString()!!] = parcel.readInt()
            }
            bettingTipIds = map
        }

        // Fields after the map must keep the same position relative to it in both methods, or
        // every later read shifts and picks up the wrong values.
        coverage = parcel.readValue(Int::class.java.classLoader) as? Int
        period = parcel.readValue(Int::class.java.classLoader) as? Int
        periodName = parcel.readString()
        winner = parcel.readValue(Int::class.java.classLoader) as? Int
        utcDatetime = parcel.readString()
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        date = parcel.readValue(Int::class.java.classLoader) as? Int
        oddsPapiId = parcel.readString()
    }

    /**
     * The order of writes here is the wire format. Adding a field means inserting the matching
     * read at the same point in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(liveTime)
        parcel.writeValue(extraTime)
        parcel.writeValue(extraTimePlayed)
        parcel.writeValue(liveTimeRemaining)
        parcel.writeValue(scoreRadarId)
        parcel.writeValue(state)
        parcel.writeValue(day)
        parcel.writeString(round)
        parcel.writeValue(datePeriod)
        parcel.writeString(translatedPeriod)
        parcel.writeValue(spectators)
        parcel.writeParcelable(homeTeam, flags)
        parcel.writeParcelable(awayTeam, flags)
        parcel.writeValue(seededHomeTeam)
        parcel.writeValue(seededAwayTeam)
        parcel.writeValue(tennisTypeHomeTeam)
        parcel.writeValue(tennisTypeAwayTeam)
        parcel.writeTypedList(regularPeriodScores)
        parcel.writeParcelable(regularPeriodScore, flags)
        parcel.writeParcelable(extraPeriodScore, flags)
        parcel.writeParcelable(penaltyPeriodScore, flags)
        parcel.writeParcelable(finalScore, flags)
        parcel.writeParcelable(competitionDetail, flags)
        parcel.writeValue(competitionIsCup)
        parcel.writeValue(isSemiArchived)
        parcel.writeValue(isArchived)
        parcel.writeParcelable(sportyTraderProbability1x2, flags)
        parcel.writeParcelable(wincomparatorProbability1x2, flags)
        parcel.writeParcelable(sportyTraderProbability1x2HalfTime, flags)
        parcel.writeParcelable(wincomparatorProbability1x2HalfTime, flags)
        parcel.writeParcelable(sportyTraderProbabilityBtts, flags)
        parcel.writeParcelable(wincomparatorProbabilityBtts, flags)
        parcel.writeParcelable(sportyTraderProbabilityHtft, flags)
        parcel.writeParcelable(wincomparatorProbabilityHtft, flags)
        parcel.writeParcelable(sportyTraderProbabilityUnderOver, flags)
        parcel.writeParcelable(wincomparatorProbabilityUnderOver, flags)
        parcel.writeParcelable(sportyTraderProbabilityDouble, flags)
        parcel.writeParcelable(wincomparatorProbabilityDouble, flags)
        parcel.writeValue(firstLegId)
        parcel.writeValue(stadeId)
        parcel.writeValue(servingPlayer)
        parcel.writeString(currentGameScore)
        parcel.writeValue(wincomparatorDiscoverImageGenerated)

        // The count goes first so the reader knows how many pairs follow. -1 marks null because no
        // real map has a negative size.
        if (bettingTipIds != null) {
            // bettingTipIds is a mutable property, so Kotlin will not smart-cast it after the null
            // check, hence the repeated !!.
            parcel.writeInt(bettingTipIds!!.size)
            bettingTipIds!!.forEach {
                parcel.writeString(it.key)
                parcel.writeInt(it.value)
            }
        } else {
            parcel.writeInt(-1)
        }

        parcel.writeValue(coverage)
        parcel.writeValue(period)
        parcel.writeString(periodName)
        parcel.writeValue(winner)
        parcel.writeString(utcDatetime)
        parcel.writeValue(id)
        parcel.writeValue(date)
        parcel.writeString(oddsPapiId)
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform looks up this companion by the CREATOR name to rebuild single events and,
     * through newArray, arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<Event> {
        override fun createFromParcel(parcel: Parcel): Event {
            return Event(parcel)
        }

        override fun newArray(size: Int): Array<Event?> {
            // Returns a null-filled array of the requested size, as the Creator contract expects.
            return arrayOfNulls(size)
        }
    }

    /*********************************************
     *
     * Computed properties
     *
     *********************************************/

    val dateTime: LocalDateTime
        get() {
            // Example: date 1,000 and offsetGMT 3,600 give (1000 + 3600) × 1000 = 4,600,000 ms.
            // That value goes to the Joda millisecond constructor, which interprets it in the
            // default time zone. A null date instead returns the current local time.
            if (this.date != null) {
                val time = (this.date?.toLong()!! + Configs.offsetGMT) * 1000
                return LocalDateTime(time)
            }
            return LocalDateTime()
        }
    val dateTimePeriod: LocalDateTime
        get() {
            // Same conversion as dateTime but with no null check: a null datePeriod throws
            // NullPointerException here. Read this property only when datePeriod is set.
            val time = (this.datePeriod!! + Configs.offsetGMT) * 1000
            return LocalDateTime(time)
        }

}
