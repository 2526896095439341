/*
 * Describes an earlier match, with its teams, date, scores and a numeric state, as read from JSON
 * by Gson. The private setters keep other code from changing the parsed values, and getState turns
 * the raw number into an Event.State.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PreviousEvent private constructor(parcel: Parcel) : Parcelable {
    @SerializedName("id")
    @Expose
    var id: Int? = null
        private set
    @SerializedName("scores")
    var scores: IScores.Scores? = null
        private set
    @SerializedName("homeTeam")
    @Expose
    var homeTeam: Team? = null
        private set
    @SerializedName("awayTeam")
    @Expose
    var awayTeam: Team? = null
        private set
    @SerializedName("date")
    @Expose
    var date: Long? = null
        private set
    @SerializedName("state")
    @Expose
    var state: Int? = null
        private set

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<PreviousEvent> {
        override fun createFromParcel(parcel: Parcel): PreviousEvent {
            return PreviousEvent(parcel)
        }

        override fun newArray(size: Int): Array<PreviousEvent?> {
            return arrayOfNulls(size)
        }
    }

    // Distinct JVM name so it does not clash with the getter of the raw "state" property
    @JvmName("getState_2")
    fun getState(): Event.State {
        // A missing state becomes Event.State.Unknown; any number is passed to
        // Event.CREATOR.getStateFromInt to map.
        return if (state != null) Event.CREATOR.getStateFromInt(state!!) else Event.State.Unknown
    }

}
