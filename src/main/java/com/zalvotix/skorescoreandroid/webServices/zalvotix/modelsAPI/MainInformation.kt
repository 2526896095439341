/*
 * Holds three text settings and a nullable flag, and passes them through a Parcel in one fixed
 * order so that CREATOR can rebuild an equal copy.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class MainInformation() : Parcelable {
    var logoColor: String? = null
    var textColor: String? = null
    var currency: String? = null
    var ctaHidden: Boolean? = null

    constructor(parcel: Parcel) : this() {
        logoColor = parcel.readString()
        textColor = parcel.readString()
        currency = parcel.readString()
        // readValue returns null where writeValue stored null. The safe cast also gives null,
        // instead of throwing, if the slot holds another type.
        ctaHidden = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(logoColor)
        parcel.writeString(textColor)
        parcel.writeString(currency)
        parcel.writeValue(ctaHidden)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MainInformation> {
        override fun createFromParcel(parcel: Parcel): MainInformation {
            return MainInformation(parcel)
        }

        override fun newArray(size: Int): Array<MainInformation?> {
            return arrayOfNulls(size)
        }
    }
}
