/*
 * Pairs a player with that player's ranking values, filled by Gson from the JSON keys people and
 * ranks. Both are nullable and can only be set from inside the class.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RankingPlayer private constructor(parcel: Parcel) : Parcelable {
    @SerializedName("people")
    @Expose
    var people: Player? = null
        private set

    @SerializedName("ranks")
    @Expose
    var ranks: Ranks? = null
        private set

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<RankingPlayer> {
        override fun createFromParcel(parcel: Parcel): RankingPlayer {
            return RankingPlayer(parcel)
        }

        override fun newArray(size: Int): Array<RankingPlayer?> {
            return arrayOfNulls(size)
        }
    }

}
