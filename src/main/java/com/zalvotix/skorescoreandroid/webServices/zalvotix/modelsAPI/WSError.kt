/*
 * Holds an error description made of a type, title, detail and optional status code, and parcels
 * the four fields in their declaration order.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class WSError() : Parcelable {
    public var type: String? = null
    public var title: String? = null
    public var detail: String? = null
    public var statusCode: Int? = null

    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        title = parcel.readString()
        detail = parcel.readString()
        // writeValue stores a type tag with the boxed Int, so a null status code survives the
        // round trip; the safe cast turns any non-Int value into null instead of throwing.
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
