/*
 * Holds one bookmaker's odds in decimal, fractional and US form, plus a few flags and ids, all
 * nullable, and moves them through a Parcel. Boxed numbers go through writeValue and readValue so
 * that null survives the round trip, which writeInt or writeDouble could not carry.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class OddsBookmaker() : Parcelable {
    var decimalOddsValue: Double? = null
    var evolution: Int? = null
    var bookmakerId: Int? = null
    var bestOdds: Boolean? = null
    var playerName: String? = null
    var fractionalOddsValue: String? = null
    var usOddsValue: Int? = null

    constructor(parcel: Parcel) : this() {
        // Each readValue consumes a type tag and its payload. The seven reads must keep the write
        // order, or values shift into the wrong fields and the safe casts turn them into null.
        decimalOddsValue = parcel.readValue(Double::class.java.classLoader) as? Double
        evolution = parcel.readValue(Int::class.java.classLoader) as? Int
        bookmakerId = parcel.readValue(Int::class.java.classLoader) as? Int
        bestOdds = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        playerName = parcel.readString()
        fractionalOddsValue = parcel.readString()
        usOddsValue = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(decimalOddsValue)
        parcel.writeValue(evolution)
        parcel.writeValue(bookmakerId)
        parcel.writeValue(bestOdds)
        parcel.writeString(playerName)
        parcel.writeString(fractionalOddsValue)
        parcel.writeValue(usOddsValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OddsBookmaker> {
        override fun createFromParcel(parcel: Parcel): OddsBookmaker {
            return OddsBookmaker(parcel)
        }

        override fun newArray(size: Int): Array<OddsBookmaker?> {
            return arrayOfNulls(size)
        }
    }
}
