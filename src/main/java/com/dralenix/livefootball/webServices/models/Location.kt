/*
 * Holds a venue's id, name, town and capacity as decoded by Gson, each left null when the JSON
 * omits it. It is declared Parcelable with a CREATOR that passes the parcel to the constructor.
 */
package com.dralenix.livefootball.WebServices.Models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Location(parcel: Parcel?): Parcelable {

    @SerializedName("id")
    @Expose
    val id: Int? = null

    @SerializedName("name")
    @Expose
    val name: String? = null

    @SerializedName("town")
    @Expose
    val town: String? = null

    @SerializedName("capacity")
    @Expose
    val capacity: Int? = null

    /**
     * Returns 0 because no file descriptors are stored.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel): Location {
            return Location(parcel)
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }
}
