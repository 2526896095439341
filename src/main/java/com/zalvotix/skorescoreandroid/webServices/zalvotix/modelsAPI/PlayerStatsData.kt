/*
 * Pairs a player with a list of stats and lets the pair travel in a Parcel. The constructor reads
 * in the same order that writeToParcel writes: the player first, then the list.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class PlayerStatsData() : Parcelable {

    var playerDto: Player? = null
    var stats: List<Stat>? = null

    constructor(parcel: Parcel) : this() {
        playerDto = parcel.readParcelable(Player::class.java.classLoader)
        // Stat's companion serves as the Parcelable.Creator here. A null list written by
        // writeTypedList comes back as null, not as an empty list.
        stats = parcel.createTypedArrayList(Stat)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(playerDto, flags)
        parcel.writeTypedList(stats)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlayerStatsData> {
        override fun createFromParcel(parcel: Parcel): PlayerStatsData {
            return PlayerStatsData(parcel)
        }

        override fun newArray(size: Int): Array<PlayerStatsData?> {
            return arrayOfNulls(size)
        }
    }

}
