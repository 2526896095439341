/*
 * Holds match and card counts from JSON, keeping each in a nullable backing field for Gson and
 * exposing it through a non-null property that falls back to 0. The private constructor leaves
 * instance creation to the CREATOR companion or to deserialization.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Statistic private constructor(parcel: Parcel) : Parcelable {

    /**
     * Only the annotation decides the JSON key, so the property name nbMatchs can differ from
     * "nbMatches". If the response lacks this key, nbMatchs returns 0 rather than null.
     */
    @SerializedName("nbMatches")
    @Expose
    private var nbMatchsValue: Int? = null
    val nbMatchs: Int
        get() = nbMatchsValue ?: 0

    @SerializedName("nbYellowCards")
    @Expose
    private var nbYellowCardsValue: Int? = null
    val nbYellowCards: Int
        get() = nbYellowCardsValue ?: 0

    @SerializedName("nbRedCards")
    @Expose
    private var nbRedCardsValue: Int? = null
    val nbRedCards: Int
        get() = nbRedCardsValue ?: 0

    @SerializedName("nbPlayersYellowCards")
    @Expose
    private var nbPlayersYellowCardsValue: Int? = null
    val nbPlayersYellowCards: Int
        get() = nbPlayersYellowCardsValue ?: 0

    @SerializedName("nbPlayersRedCards")
    @Expose
    private var nbPlayersRedCardsValue: Int? = null
    val nbPlayersRedCards: Int
        get() = nbPlayersRedCardsValue ?: 0


    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Statistic> {
        override fun createFromParcel(parcel: Parcel): Statistic {
            return Statistic(parcel)
        }

        override fun newArray(size: Int): Array<Statistic?> {
            return arrayOfNulls(size)
        }
    }
}
