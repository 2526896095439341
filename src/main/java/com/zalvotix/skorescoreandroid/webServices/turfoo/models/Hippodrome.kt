/*
 * Holds a hippodrome's id and name and makes them Parcelable so they can be passed through a
 * Parcel. writeToParcel writes the fields in one order, and the Parcel constructor reads them back
 * in that same order.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.models

import android.os.Parcel
import android.os.Parcelable

class Hippodrome() : Parcelable {

    var id: String? = null
    var name: String? = null

    constructor(parcel: Parcel) : this () {
        id = parcel.readString()
        name = parcel.readString()
    }

    /**
     * Field order must match the Parcel constructor: id first, then name. Changing one side
     * without the other swaps or corrupts the values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR, which is the name the Parcelable mechanism looks for when it
     * rebuilds objects.
     */
    companion object CREATOR : Parcelable.Creator<Hippodrome> {
        override fun createFromParcel(parcel: Parcel): Hippodrome {
            return Hippodrome(parcel)
        }

        override fun newArray(size: Int): Array<Hippodrome?> {
            return arrayOfNulls(size)
        }
    }
}
