/*
 * Pairs a team with its general, home and away statistic lists and parcels them team first, then
 * the three lists in that order.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class TeamStatistics() : Parcelable {

    var team: Team? = null
    var generalStatistics: List<TeamFormStatistic>? = null
    var homeStatistics: List<TeamFormStatistic>? = null
    var awayStatistics: List<TeamFormStatistic>? = null


    constructor(parcel: Parcel) : this() {
        // The team must be read before the lists because it was written first. The parcel holds
        // only positions, not field names, so reading generalStatistics here instead would try to
        // parse the team's bytes as a list.
        team = parcel.readParcelable(Team::class.java.classLoader)
        generalStatistics = parcel.createTypedArrayList(TeamFormStatistic)
        homeStatistics = parcel.createTypedArrayList(TeamFormStatistic)
        awayStatistics = parcel.createTypedArrayList(TeamFormStatistic)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(team, flags)
        parcel.writeTypedList(generalStatistics)
        parcel.writeTypedList(homeStatistics)
        parcel.writeTypedList(awayStatistics)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TeamStatistics> {
        override fun createFromParcel(parcel: Parcel): TeamStatistics {
            return TeamStatistics(parcel)
        }

        override fun newArray(size: Int): Array<TeamStatistics?> {
            return arrayOfNulls(size)
        }
    }
}
