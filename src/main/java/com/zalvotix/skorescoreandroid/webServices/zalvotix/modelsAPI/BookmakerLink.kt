/*
 * Holds five optional link strings, one general and the rest keyed by device kind, and carries
 * them through an Android Parcel. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. A mismatch would hand each string to the wrong field.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class BookmakerLink() : Parcelable {
    var general: String? = null
    var iphone: String? = null
    var ipad: String? = null
    var android: String? = null
    var wphone: String? = null

    /**
     * readString and writeString both carry null, so any absent link comes back as null rather
     * than as an empty string.
     */
    constructor(parcel: Parcel) : this() {
        general = parcel.readString()
        iphone = parcel.readString()
        ipad = parcel.readString()
        android = parcel.readString()
        wphone = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(general)
        parcel.writeString(iphone)
        parcel.writeString(ipad)
        parcel.writeString(android)
        parcel.writeString(wphone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookmakerLink> {
        override fun createFromParcel(parcel: Parcel): BookmakerLink {
            return BookmakerLink(parcel)
        }

        override fun newArray(size: Int): Array<BookmakerLink?> {
            return arrayOfNulls(size)
        }
    }
}
