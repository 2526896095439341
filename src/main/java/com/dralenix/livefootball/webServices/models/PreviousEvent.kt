/*
 * Holds one earlier match as Gson reads it from JSON: its id, date, home and away Team, a numeric
 * state and IScores.Scores. Gson fills these vals through reflection, so their null initializers
 * are only defaults. state_2 converts state through Event's getStateFromInt and yields
 * Event.State.Unknown when state is null, so callers get a State without a null check.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PreviousEvent private constructor(`in`: Parcel) : Parcelable {

    @Expose
    @SerializedName("id")
    val id: Int? = null

    @Expose
    @SerializedName("date")
    val date: Long? = null

    @Expose
    @SerializedName("awayTeam")
    val awayTeam: Team? = null

    @Expose
    @SerializedName("homeTeam")
    val homeTeam: Team? = null

    @Expose
    @SerializedName("state")
    val state: Int? = null

    @SerializedName("scores")
    val scores: IScores.Scores? = null

    // region Methods

    val state_2: Event.State
        get() = if (state != null) Event.CREATOR.getStateFromInt(state) else Event.State.Unknown

    // endregion

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

    }

    /**
     * The platform looks up this CREATOR when it rebuilds the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PreviousEvent> {
        override fun createFromParcel(parcel: Parcel): PreviousEvent {
            return PreviousEvent(parcel)
        }

        override fun newArray(size: Int): Array<PreviousEvent?> {
            return arrayOfNulls(size)
        }
    }
}
