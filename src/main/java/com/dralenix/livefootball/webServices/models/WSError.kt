/*
 * Carries an error reported by the web service, holding its type, title, detail and status code.
 * It is fully parcelable so it can pass between Android components. Every field is written and
 * read in one fixed order.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable

class WSError : Parcelable {

    var type: String? = null

    var title: String? = null

    var detail: String? = null

    var statusCode: Int? = null

    constructor() {}

    constructor(parcel: Parcel) {
        type = parcel.readString()
        title = parcel.readString()
        detail = parcel.readString()
        // writeValue and readValue tag the value with its type, which lets a null statusCode
        // survive the round trip, and readString keeps null strings as well. The reads must stay
        // in the same order as writeToParcel.
        statusCode = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(detail)
        parcel.writeValue(statusCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WSError> {
        override fun createFromParcel(parcel: Parcel): WSError {
            return WSError(parcel)
        }

        override fun newArray(size: Int): Array<WSError?> {
            return arrayOfNulls(size)
        }
    }
}
