/*
 * Carries a head-to-head record between two teams (their ids, shared statistics and past events)
 * and parcels it in the order id, id, statistics, events, which the reading constructor must
 * mirror.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.livefootball.WebServices.Models.Event

class TeamHeadToHead() : Parcelable {

    var homeTeamId: Int? = null
    var awayTeamId: Int? = null
    var generalStatistics: List<H2HStatistic>? = null
    var generalEvents: List<Event>? = null

    constructor(parcel: Parcel) : this() {
        // readValue returns null for an id written as null, and the safe cast leaves it null
        // rather than throwing if the stored value is not an Int.
        homeTeamId = parcel.readValue(Int::class.java.classLoader) as? Int
        awayTeamId = parcel.readValue(Int::class.java.classLoader) as? Int
        generalStatistics = parcel.createTypedArrayList(H2HStatistic)
        generalEvents = parcel.createTypedArrayList(Event.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(homeTeamId)
        parcel.writeValue(awayTeamId)
        parcel.writeTypedList(generalStatistics)
        parcel.writeTypedList(generalEvents)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TeamHeadToHead> {
        override fun createFromParcel(parcel: Parcel): TeamHeadToHead {
            return TeamHeadToHead(parcel)
        }

        override fun newArray(size: Int): Array<TeamHeadToHead?> {
            return arrayOfNulls(size)
        }
    }
}
