/*
 * Carries a nullable id and string value across Android process or component boundaries, reading
 * fields back in the same order they are written.
 */
package com.zalvotix.skorescoreandroid.webServices.contest.models

import android.os.Parcel
import android.os.Parcelable

class Icon(): Parcelable {
    var id: Int? = null
    var value: String? = null

    constructor(parcel: Parcel): this() {
        // A null id is written as a null marker, so readValue returns null and the safe cast
        // leaves id null.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        value = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<Icon> {
        override fun createFromParcel(parcel: Parcel): Icon {
            return Icon(parcel)
        }

        override fun newArray(size: Int): Array<Icon?> {
            return arrayOfNulls(size)
        }
    }
}
