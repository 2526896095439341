/*
 * Pairs a ranking's Ranks with the Player found under the people key, as Gson reads them from
 * JSON. RankingList holds these in its two player lists.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RankingPlayer private constructor(`in`: Parcel) : Parcelable {

    @Expose
    @SerializedName("ranks")
    val ranks: Ranks? = null

    @Expose
    @SerializedName("people")
    val people: Player? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

    }

    /**
     * CREATOR is the entry point Android uses to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<RankingPlayer> {
        override fun createFromParcel(parcel: Parcel): RankingPlayer {
            return RankingPlayer(parcel)
        }

        override fun newArray(size: Int): Array<RankingPlayer?> {
            return arrayOfNulls(size)
        }
    }

}
