/*
 * Same shape as the assist entry but with a goal count: one player plus goals, written to and
 * rebuilt from a Parcel in one fixed field order.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.livefootball.WebServices.Models.Player

class BestScorer() : Parcelable {
    var player: Player? = null
    var goalCount: Int? = null

    constructor(parcel: Parcel) : this() {
        player = parcel.readParcelable(Player::class.java.classLoader)
        goalCount = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(player, flags)
        parcel.writeValue(goalCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object through the static field named CREATOR, which the companion's name
     * provides, when it unparcels a BestScorer.
     */
    companion object CREATOR : Parcelable.Creator<BestScorer> {
        override fun createFromParcel(parcel: Parcel): BestScorer {
            return BestScorer(parcel)
        }

        override fun newArray(size: Int): Array<BestScorer?> {
            return arrayOfNulls(size)
        }
    }
}
