/*
 * Bundles season statistics with a list of top players and parcels them as two typed lists, season
 * stats first. The constructor reads them in the same order, using each element type's companion
 * as the creator, and null lists stay null.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class TeamStat() : Parcelable {
    var seasonStats: List<SeasonStat>? = null
    var topPlayers: List<TopPlayer>? = null

    constructor(parcel: Parcel) : this() {
        seasonStats = parcel.createTypedArrayList(SeasonStat)
        topPlayers = parcel.createTypedArrayList(TopPlayer)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(seasonStats)
        parcel.writeTypedList(topPlayers)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TeamStat> {
        override fun createFromParcel(parcel: Parcel): TeamStat {
            return TeamStat(parcel)
        }

        override fun newArray(size: Int): Array<TeamStat?> {
            return arrayOfNulls(size)
        }
    }
}
