/*
 * Describes one tip through ids, a position, several bet text fields, a bookmakerId and odds held
 * as strings, a Double and an Int, and copies all thirteen fields across a Parcel. Nothing in this
 * class converts between the odds fields or checks that they agree.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class SecondaryTip () : Parcelable {

    var id: Int? = null

    var position: Int? = null

    var betType: String? = null

    var betSubType: String? = null

    var betChoice: String? = null

    var betTypeName: String? = null

    var bookmakerId: Int? = null

    var oddsValue: String? = null

    var extraContent: String? = null

    var bet: String? = null

    var decimalOddsValue: Double? = null

    var fractionalOddsValue: String? = null

    var usOddsValue: Int? = null


    /**
     * Reads thirteen slots in the same order writeToParcel writes them; nullable numbers go
     * through readValue with a safe cast, and strings go through readString, which returns null
     * for a null that was written.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        position = parcel.readValue(Int::class.java.classLoader) as? Int
        betType = parcel.readString()
        betSubType = parcel.readString()
        betChoice = parcel.readString()
        betTypeName = parcel.readString()
        bookmakerId = parcel.readValue(Int::class.java.classLoader) as? Int
        oddsValue = parcel.readString()
        extraContent = parcel.readString()
        bet = parcel.readString()
        decimalOddsValue = parcel.readValue(Double::class.java.classLoader) as? Double
        fractionalOddsValue = parcel.readString()
        usOddsValue = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * Adding a field means adding its write here and its read in the constructor at the same
     * position; a mismatch puts every later read out of step with the data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(position)
        parcel.writeString(betType)
        parcel.writeString(betSubType)
        parcel.writeString(betChoice)
        parcel.writeString(betTypeName)
        parcel.writeValue(bookmakerId)
        parcel.writeString(oddsValue)
        parcel.writeString(extraContent)
        parcel.writeString(bet)
        parcel.writeValue(decimalOddsValue)
        parcel.writeString(fractionalOddsValue)
        parcel.writeValue(usOddsValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SecondaryTip> {
        override fun createFromParcel(parcel: Parcel): SecondaryTip {
            return SecondaryTip(parcel)
        }

        override fun newArray(size: Int): Array<SecondaryTip?> {
            return arrayOfNulls(size)
        }
    }
}
