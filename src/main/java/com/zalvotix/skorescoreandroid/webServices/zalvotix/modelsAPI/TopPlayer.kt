/*
 * Pairs a competition with a list of player statistics and parcels both, writing the competition
 * first and the list second, then reading them back in that order.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class TopPlayer() : Parcelable {
    public var zalvotixCompetition: ZalvotixCompetition? = null
    public var stats: MutableList<PlayerStatsData?>? = null

    constructor(parcel: Parcel) : this() {
        zalvotixCompetition = parcel.readParcelable(ZalvotixCompetition::class.java.classLoader)
        // A null list written by writeTypedList comes back as null, and each element is rebuilt
        // through the PlayerStatsData creator.
        stats = parcel.createTypedArrayList(PlayerStatsData)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(zalvotixCompetition, flags)
        parcel.writeTypedList(stats)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TopPlayer> {
        override fun createFromParcel(parcel: Parcel): TopPlayer {
            return TopPlayer(parcel)
        }

        override fun newArray(size: Int): Array<TopPlayer?> {
            return arrayOfNulls(size)
        }
    }
}
