/*
 * Holds a league id, a name and three nullable flags, and marshals them into a Parcel in the order
 * id, name, isMain, pointAsRatio, hasDraw. The Parcel constructor reads them back in the same
 * order.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

// MARK: - League
class League() :Parcelable {

    var id: Int? = null
    var name: String? = null
    var isMain: Boolean? = null
    var pointAsRatio: Boolean? = null
    var hasDraw: Boolean? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        // A Boolean read through readValue keeps three states: true, false, or null when it was
        // never set.
        isMain = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        pointAsRatio = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        hasDraw = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeValue(isMain)
        parcel.writeValue(pointAsRatio)
        parcel.writeValue(hasDraw)
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content this flag bit
     * reports.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<League> {
        override fun createFromParcel(parcel: Parcel): League {
            return League(parcel)
        }

        override fun newArray(size: Int): Array<League?> {
            return arrayOfNulls(size)
        }
    }

}
