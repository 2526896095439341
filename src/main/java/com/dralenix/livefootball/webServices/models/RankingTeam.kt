/*
 * One row of a team ranking: the Team, a State, its Ranks and an evolution number, filled by Gson
 * from JSON keys of the same names. RankingList keeps a list of these rows for each team ranking.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RankingTeam private constructor(`in`: Parcel) : Parcelable {

    @Expose
    @SerializedName("team")
    val team: Team? = null

    @Expose
    @SerializedName("state")
    val state: State? = null

    @Expose
    @SerializedName("ranks")
    val ranks: Ranks? = null

    /**
     * Nullable, so a row without evolution reads as null rather than 0.
     */
    @Expose
    @SerializedName("evolution")
    val evolution: Int? = null


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<RankingTeam> {
        override fun createFromParcel(parcel: Parcel): RankingTeam {
            return RankingTeam(parcel)
        }

        override fun newArray(size: Int): Array<RankingTeam?> {
            return arrayOfNulls(size)
        }
    }
}
