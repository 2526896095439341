/*
 * Carries a competition's ids, name, season, day and round counters, flags for which rankings
 * exist, and a nested ZalvotixCompetition, and round-trips them through a Parcel. Every nullable
 * number and flag goes through writeValue and readValue, which keeps null apart from 0 or false.
 * The name goes through writeString and the nested object last through writeParcelable.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class CompetitionDetail() : Parcelable {
    var id: Int? = null
    var scoreRadarId: Int? = null
    var name: String? = null
    var seasonId: Int? = null
    var cup: Boolean? = null
    var maxDay: Int? = null
    var rankingAvailable: Boolean? = null
    var homeAwayRankingAvailable: Boolean? = null
    var liveRankingAvailable: Boolean? = null
    var formRankingAvailable: Boolean? = null
    var currentDay: Int? = null
    var currentRoundId: Int? = null
    var zalvotixCompetition: ZalvotixCompetition? = null

    constructor(parcel: Parcel) : this() {
        // Each read pairs with the write at the same position in writeToParcel. The twelve tagged
        // values must stay in step before zalvotixCompetition is read.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        // Int::class.java and Boolean::class.java name primitive classes, whose class loader is
        // null. readValue needs no loader to rebuild a boxed Int or Boolean.
        scoreRadarId = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        seasonId = parcel.readValue(Int::class.java.classLoader) as? Int
        cup = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        maxDay = parcel.readValue(Int::class.java.classLoader) as? Int
        rankingAvailable = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        homeAwayRankingAvailable = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        liveRankingAvailable = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        formRankingAvailable = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        currentDay = parcel.readValue(Int::class.java.classLoader) as? Int
        currentRoundId = parcel.readValue(Int::class.java.classLoader) as? Int
        // writeParcelable records the class name first, and this class loader is used to resolve
        // it. A null zalvotixCompetition reads back as null.
        zalvotixCompetition = parcel.readParcelable(ZalvotixCompetition::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue puts a type tag before each value. Replacing one of these with writeInt would
        // make the matching readValue treat the raw number as a tag and misread every later field.
        parcel.writeValue(id)
        parcel.writeValue(scoreRadarId)
        parcel.writeString(name)
        parcel.writeValue(seasonId)
        parcel.writeValue(cup)
        parcel.writeValue(maxDay)
        parcel.writeValue(rankingAvailable)
        parcel.writeValue(homeAwayRankingAvailable)
        parcel.writeValue(liveRankingAvailable)
        parcel.writeValue(formRankingAvailable)
        parcel.writeValue(currentDay)
        parcel.writeValue(currentRoundId)
        // flags is passed on so the nested object is written with the same flags as this one.
        parcel.writeParcelable(zalvotixCompetition, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable lookup
     * and typed-list reads use.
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
