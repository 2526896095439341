/*
 * Describes a team's formation, tactical system, shirt colours and player list as decoded by Gson.
 * It is declared Parcelable with a CREATOR that calls the constructor with the parcel.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LastComposition(parcel: Parcel? = null) : Parcelable {

    @SerializedName("formation")
    @Expose
    val formation: String? = null

    @SerializedName("tacticalSystem")
    @Expose
    val tacticalSystem: String? = null

    @SerializedName("goalkeeperShirtColor")
    @Expose
    val goalKeeperShirtColor: ShirtColor? = null

    @SerializedName("playerShirtColor")
    @Expose
    val playerShirtColor: ShirtColor? = null

    /**
     * The constructor's only parameter has a default, so the class has a no-argument constructor.
     * Gson therefore runs this initialiser, and an absent key leaves an empty list.
     */
    @SerializedName("playerList")
    @Expose
    val playerList: List<CompositionPlayer> = ArrayList<CompositionPlayer>()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<LastComposition> {
        override fun createFromParcel(parcel: Parcel): LastComposition {
            return LastComposition(parcel)
        }

        override fun newArray(size: Int): Array<LastComposition?> {
            return arrayOfNulls(size)
        }

        private var TAG = "LastComposition"
    }

}
