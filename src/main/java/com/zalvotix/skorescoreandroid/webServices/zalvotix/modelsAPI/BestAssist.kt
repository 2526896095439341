/*
 * Carries a player and that player's assist count, and flattens both into an Android Parcel and
 * back; the Parcel constructor reads fields in the order writeToParcel writes them.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.livefootball.WebServices.Models.Player

class BestAssist() : Parcelable {
    var player: Player? = null
    var assistCount: Int? = null

    constructor(parcel: Parcel) : this() {
        player = parcel.readParcelable(Player::class.java.classLoader)
        // readValue restores the type tag that writeValue stored, so a null count stays null
        // rather than becoming 0.
        assistCount = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(player, flags)
        parcel.writeValue(assistCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BestAssist> {
        override fun createFromParcel(parcel: Parcel): BestAssist {
            return BestAssist(parcel)
        }

        override fun newArray(size: Int): Array<BestAssist?> {
            return arrayOfNulls(size)
        }
    }
}
