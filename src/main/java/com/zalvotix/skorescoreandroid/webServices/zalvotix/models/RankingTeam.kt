/*
 * One row of a team standings table as parsed by Gson: the team, its ranking values, a state and
 * an evolution number. Each is nullable and has a private setter.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RankingTeam private constructor(parcel: Parcel) : Parcelable {
    @SerializedName("ranks")
    @Expose
    var ranks: Ranks? = null
        private set

    @SerializedName("team")
    @Expose
    var team: Team? = null
        private set

    @SerializedName("state")
    @Expose
    var state: State? = null
        private set

    /**
     * Stored as a plain nullable Int taken straight from the JSON; no conversion or default is
     * applied here, so a missing key stays null.
     */
    @SerializedName("evolution")
    @Expose
    var evolution: Int? = null
        private set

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
