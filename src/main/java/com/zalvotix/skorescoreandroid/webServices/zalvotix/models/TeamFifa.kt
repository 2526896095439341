/*
 * Holds a team's position, points, previous points and evolution value, together with its Team and
 * Country, all filled by Gson from JSON. Id, position and both point totals read 0 when their keys
 * are missing, while the other fields stay null. The protected Parcel constructor is reached
 * through CREATOR.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TeamFifa protected constructor(parcel: Parcel) : Parcelable {
    @SerializedName("country")
    @Expose
     var country: Country? = null
         private set

    @SerializedName("evolution")
    @Expose
     var evolution: Int? = null
         private set

    @SerializedName("id")
    @Expose
     var id = 0
         private set

    /**
     * The Kotlin name differs from the JSON key pts, so the property can be renamed safely only
     * while the annotation keeps pts.
     */
    @SerializedName("pts")
    @Expose
     var points = 0.0
         private set

    @SerializedName("position")
    @Expose
     var position = 0
         private set

    @SerializedName("previousPts")
    @Expose
     var previousPts = 0.0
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

    companion object CREATOR : Parcelable.Creator<TeamFifa> {
        override fun createFromParcel(parcel: Parcel): TeamFifa {
            return TeamFifa(parcel)
        }

        override fun newArray(size: Int): Array<TeamFifa?> {
            return arrayOfNulls(size)
        }
    }

}
