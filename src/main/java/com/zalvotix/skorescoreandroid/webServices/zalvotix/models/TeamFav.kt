/*
 * Pairs a Team with an integer binType, both mapped from JSON by Gson and null when absent. The
 * constructor is private, so outside code gets instances only through deserialization or
 * CREATOR.createFromParcel, which can call it because the companion sits inside the class.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TeamFav private constructor(parcel: Parcel) : Parcelable {
    @SerializedName("binType")
    @Expose
     var binType: Int? = null
         private set

    @SerializedName("team")
    @Expose
     var team: Team? = null
         private set

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TeamFav> {
        override fun createFromParcel(parcel: Parcel): TeamFav {
            return TeamFav(parcel)
        }

        override fun newArray(size: Int): Array<TeamFav?> {
            return arrayOfNulls(size)
        }
    }

}
