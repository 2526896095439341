/*
 * Wraps a single nullable integer id so it can pass through a Parcel; the one value that
 * writeToParcel writes is the one value the parcel constructor reads.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class Reason () : Parcelable {

    var id: Int? = null

    constructor(parcel: Parcel) : this() {
        // writeValue keeps a type tag, so an unset id comes back as null rather than 0.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Reason> {
        override fun createFromParcel(parcel: Parcel): Reason {
            return Reason(parcel)
        }

        override fun newArray(size: Int): Array<Reason?> {
            return arrayOfNulls(size)
        }
    }
}
