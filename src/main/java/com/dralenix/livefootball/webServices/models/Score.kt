/*
 * Carries a match score as nullable home and away integers that Gson reads from the "home" and
 * "away" keys, with Parcelable support through the CREATOR companion.
 */
package com.dralenix.livefootball.WebServices.Models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Score(parcel: Parcel) : Parcelable {
    /**
     * This stays null when the JSON omits the key, so a null here is distinct from a score of 0.
     */
    @SerializedName("away")
    @Expose
    private var away: Int? = null

    fun getAway(): Int? {
        return away
    }

    @SerializedName("home")
    @Expose
    private var home: Int? = null

    fun getHome(): Int? {
        return home
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Score> {
        override fun createFromParcel(parcel: Parcel): Score {
            return Score(parcel)
        }

        override fun newArray(size: Int): Array<Score?> {
            return arrayOfNulls(size)
        }
    }
}
