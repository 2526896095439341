/*
 * Holds one bookmaker's odd as Gson parses it: a bookmaker number, a float value and an integer
 * evolution code, all nullable. evolution_2 turns the raw code into the Evolution enum through
 * getEvolutionFromInt. OddsType keeps lists of these entries.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Suppress("UNUSED_PARAMETER")
class OddsBookmaker private constructor(parcel: Parcel): Parcelable {

    @SerializedName("bookmaker")
    @Expose
    var bookmaker: Int? = null
        private set

    @SerializedName("value")
    @Expose
    var value: Float? = null
        private set

    @SerializedName("evolution")
    @Expose
    var evolution: Int? = null
        private set

    enum class Evolution(evolution: Int) {
        NO_CHANGE(0),
        BETTER(1),
        WORST(-1)
    }

    /**
     * The code is mapped again on every read, so it always follows the current raw evolution
     * value.
     */
    val evolution_2: Evolution
        get() = getEvolutionFromInt(evolution)

    /**
     * Only 0 and 1 have their own branches. Null, -1 and any other number, such as 2, all fall to
     * WORST, so a missing evolution key reads as WORST.
     */
    private fun getEvolutionFromInt(id: Int?) = when(id) {

        0 -> {
            Evolution.NO_CHANGE
        }

        1 -> {
            Evolution.BETTER
        }

        else -> {
            Evolution.WORST
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<OddsBookmaker> {
        override fun createFromParcel(parcel: Parcel): OddsBookmaker {
            return OddsBookmaker(parcel)
        }

        override fun newArray(size: Int): Array<OddsBookmaker?> {
            return arrayOfNulls(size)
        }
    }
}
