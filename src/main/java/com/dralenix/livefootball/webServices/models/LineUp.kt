/*
 * Holds a team's coach, starting, missing and substitute players, shirt colours and formation as
 * decoded by Gson. It is declared Parcelable with a CREATOR that passes the parcel to the
 * constructor.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * With no no-argument constructor, Gson creates the object without running these initialisers.
 * Every default here is null, so a key the JSON omits reads as null either way.
 */
class LineUp(parcel: Parcel?) : Parcelable {

    @SerializedName("coach")
    @Expose
    val coach: Coach? = null

    @SerializedName("playerList")
    @Expose
    val playerList: List<CompositionPlayer>? = null

    @SerializedName("missingList")
    @Expose
    val missingList: List<CompositionPlayer>? = null

    @SerializedName("substituteList")
    @Expose
    val substituteList: List<CompositionPlayer>? = null

    @SerializedName("goalkeeperShirtColor")
    @Expose
    val goalKeeperShirtColor: ShirtColor? = null

    @SerializedName("playerShirtColor")
    @Expose
    val playerShirtColor: ShirtColor? = null

    @SerializedName("formation")
    @Expose
    val tacticalSystem: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<LineUp> {
        override fun createFromParcel(parcel: Parcel): LineUp {
            return LineUp(parcel)
        }

        override fun newArray(size: Int): Array<LineUp?> {
            return arrayOfNulls(size)
        }
    }
}
