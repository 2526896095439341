/*
 * Pairs a nullable position number with text content and passes the pair through a Parcel. The
 * position goes through writeValue so a null survives, and the content goes through writeString.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

// MARK: - HighlightTip
class HighlightTip() : Parcelable {

    var position: Int? = null
    var content: String? = null

    constructor(parcel: Parcel) : this() {
        position = parcel.readValue(Int::class.java.classLoader) as? Int
        content = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(position)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR delegates to the Parcel constructor. newArray returns an array of the requested size
     * filled with nulls, for the framework to populate.
     */
    companion object CREATOR : Parcelable.Creator<HighlightTip> {
        override fun createFromParcel(parcel: Parcel): HighlightTip {
            return HighlightTip(parcel)
        }

        override fun newArray(size: Int): Array<HighlightTip?> {
            return arrayOfNulls(size)
        }
    }
}
