/*
 * Parcelable wrapper around two optional lists of Sport, one for sports and one for eSports,
 * written and read in that order.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class AvailableSportList() : Parcelable {
    var sports: List<Sport>? = null
    var eSports: List<Sport>? = null

    constructor(parcel: Parcel) : this() {
        // Passes Sport's CREATOR to rebuild each element; a list written as null comes back null,
        // not empty.
        sports = parcel.createTypedArrayList(Sport)
        eSports = parcel.createTypedArrayList(Sport)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeTypedList calls each element's writeToParcel, and the order must match the
        // constructor.
        parcel.writeTypedList(sports)
        parcel.writeTypedList(eSports)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AvailableSportList> {
        override fun createFromParcel(parcel: Parcel): AvailableSportList {
            return AvailableSportList(parcel)
        }

        override fun newArray(size: Int): Array<AvailableSportList?> {
            return arrayOfNulls(size)
        }
    }
}
