/*
 * Describes a player's entry in a team: the Player, number, arrival value and an integer role, all
 * nullable and filled by Gson from JSON. The role codes are constants in the CREATOR companion,
 * next to the Parcelable factory methods that route parcels to the private constructor.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TeamPlayer private constructor(parcel: Parcel) : Parcelable {
    @SerializedName("arrival")
    @Expose
     var arrival: Long? = null
         private set

    @SerializedName("number")
    @Expose
     var number: Int? = null
         private set

    @SerializedName("player")
    @Expose
     var player: Player? = null
         private set

    @SerializedName("role")
    @Expose
     var role: Int? = null
         private set

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TeamPlayer> {
        /**
         * These are the codes that role is compared against. For example, role 3 equals
         * ROLE_MIDFIELDER, while a null role or any value outside 1 to 4 matches none of them.
         */
        const val ROLE_GOAL_KEEPER = 1
        const val ROLE_DEFENDER = 2
        const val ROLE_MIDFIELDER = 3
        const val ROLE_FORWARD = 4

        override fun createFromParcel(parcel: Parcel): TeamPlayer {
            return TeamPlayer(parcel)
        }

        override fun newArray(size: Int): Array<TeamPlayer?> {
            return arrayOfNulls(size)
        }
    }

}
