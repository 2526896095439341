/*
 * Parcelable holder for a name and two integer colour fields, written and read in the order name,
 * colorCode, color.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class PromotionRanking () : Parcelable {

    var name: String? = null

    var colorCode: Int? = null

    var color: Int? = null

    constructor(parcel: Parcel) : this() {
        // readString and writeString carry a null name as null, so no empty-string default is
        // introduced.
        name = parcel.readString()
        // colorCode and color are both Int slots, so if these two reads were swapped relative to
        // writeToParcel the values would trade places without any error.
        colorCode = parcel.readValue(Int::class.java.classLoader) as? Int
        color = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeValue(colorCode)
        parcel.writeValue(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PromotionRanking> {
        override fun createFromParcel(parcel: Parcel): PromotionRanking {
            return PromotionRanking(parcel)
        }

        override fun newArray(size: Int): Array<PromotionRanking?> {
            return arrayOfNulls(size)
        }
    }
}
