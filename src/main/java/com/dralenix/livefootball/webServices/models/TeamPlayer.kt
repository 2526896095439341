/*
 * Represents one entry of Team.playerList as Gson parses it: a nullable role, a Player, an arrival
 * value and a nullable number. The fields are vals with defaults that Gson writes by reflection;
 * the Parcel constructor reads nothing and writeToParcel writes nothing, so an entry rebuilt from
 * a parcel holds only those defaults.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TeamPlayer private constructor(`in`: Parcel) : Parcelable {

    @SerializedName("role")
    @Expose
    val role: Int? = null

    @SerializedName("player")
    @Expose
    val player: Player? = null

    @SerializedName("arrival")
    @Expose
    val arrival: Int = 0

    @SerializedName("number")
    @Expose
    val number: Int? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

    }

    companion object {
        /**
         * Named role codes 1 to 4 for goalkeeper, defender, midfielder and forward; no other value
         * is named here, and role itself may also be null.
         */
        const val ROLE_GOAL_KEEPER = 1
        const val ROLE_DEFENDER = 2
        const val ROLE_MIDFIELDER = 3
        const val ROLE_FORWARD = 4
        @JvmField
        val CREATOR: Parcelable.Creator<TeamPlayer> = object : Parcelable.Creator<TeamPlayer> {
            override fun createFromParcel(source: Parcel): TeamPlayer {
                return TeamPlayer(source)
            }

            override fun newArray(size: Int): Array<TeamPlayer?> {
                return arrayOfNulls(size)
            }
        }
    }

}
