/*
 * Holds five nullable strings and a nullable isGoal flag, and passes them through a Parcel in a
 * fixed order.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class Shirt () : Parcelable {

    var shirt: String? = null

    var sleeve: String? = null

    var number: String? = null

    var hStripes: String? = null

    var vStripes: String? = null

    var isGoal: Boolean? = null

    /**
     * The string fields are read in the order shirt, sleeve, number, hStripes, vStripes, and
     * because they share one type, reordering only one side would swap values without any error.
     */
    constructor(parcel: Parcel) : this() {
        shirt = parcel.readString()
        sleeve = parcel.readString()
        number = parcel.readString()
        hStripes = parcel.readString()
        vStripes = parcel.readString()
        // isGoal goes through writeValue and readValue, so a null flag stays null instead of
        // turning into false.
        isGoal = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shirt)
        parcel.writeString(sleeve)
        parcel.writeString(number)
        parcel.writeString(hStripes)
        parcel.writeString(vStripes)
        parcel.writeValue(isGoal)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Shirt> {
        override fun createFromParcel(parcel: Parcel): Shirt {
            return Shirt(parcel)
        }

        override fun newArray(size: Int): Array<Shirt?> {
            return arrayOfNulls(size)
        }
    }
}
