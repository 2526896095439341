/*
 * Holds one ranking row parsed by Gson: an id, a position, a Team and a Country, current and
 * previous points as Doubles, and a nullable evolution value, all with private setters so only
 * this class or Gson's reflection assigns them. The Parcel constructor reads nothing and
 * writeToParcel writes nothing, so after a parcel round trip id and position are 0, both point
 * fields are 0.0 and the object fields are null.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TeamFifa private constructor(`in`: Parcel) : Parcelable {

    @SerializedName("id")
    @Expose
     var id: Int = 0
        private set

    @SerializedName("position")
    @Expose
     var position: Int = 0
        private set

    @SerializedName("team")
    @Expose
     var team: Team? = null
        private set

    @SerializedName("country")
    @Expose
     var country: Country? = null
        private set

    @SerializedName("pts")
    @Expose
     var points: Double = 0.toDouble()
        private set

    @SerializedName("previousPts")
    @Expose
     var previousPts: Double = 0.toDouble()
        private set

    /**
     * Nullable, unlike the point fields, so a missing key reads as null rather than 0.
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

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TeamFifa> = object : Parcelable.Creator<TeamFifa> {
            override fun createFromParcel(source: Parcel): TeamFifa {
                return TeamFifa(source)
            }

            override fun newArray(size: Int): Array<TeamFifa?> {
                return arrayOfNulls(size)
            }
        }
    }
}
