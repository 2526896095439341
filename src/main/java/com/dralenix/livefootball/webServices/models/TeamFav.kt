/*
 * Pairs a Team with an integer binType, both filled from JSON by Gson, with private setters so
 * nothing outside this class assigns them. The Parcel constructor reads nothing and writeToParcel
 * writes nothing, so a TeamFav rebuilt from a parcel has null for both fields.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TeamFav private constructor(`in`: Parcel) : Parcelable {

    @SerializedName("binType")
    @Expose
     var binType: Int? = null
        private set

    @SerializedName("team")
    @Expose
     var team: Team? = null
        private set

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TeamFav> = object : Parcelable.Creator<TeamFav> {
            override fun createFromParcel(source: Parcel): TeamFav {
                return TeamFav(source)
            }

            override fun newArray(size: Int): Array<TeamFav?> {
                return arrayOfNulls(size)
            }
        }
    }
}
