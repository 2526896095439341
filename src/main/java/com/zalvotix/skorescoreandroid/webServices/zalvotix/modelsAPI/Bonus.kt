/*
 * Holds one bonus offer's optional fields and lets Android carry it between components inside a
 * Parcel. The Parcel constructor reads fields in exactly the order writeToParcel writes them, and
 * CREATOR is the entry point the platform uses to rebuild instances.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class Bonus() : Parcelable {
    var typeId: Int? = null

    var translatedTypeName: String? = null

    var bonusDisplayType: String? = null

    var monetaryAmount: Int? = null

    var percentageAmount: Int? = null

    var shortTextualAmount: String? = null

    var longTextualAmount: String? = null

    var promoCode: String? = null

    var promoCodeHidden: Boolean? = null

    var bonusEnabled: Boolean? = null

    var minimumDeposit: Double? = null

    var timeLeftBonus : String? = null

    /**
     * Must read in the same order as writeToParcel; adding or reordering a field in only one of
     * them shifts every later read onto the wrong value.
     */
    constructor(parcel: Parcel) : this() {
        // readValue keeps a written null as null, and the safe cast yields null instead of
        // throwing if the stored value is not an Int.
        typeId = parcel.readValue(Int::class.java.classLoader) as? Int
        translatedTypeName = parcel.readString()
        bonusDisplayType = parcel.readString()
        monetaryAmount = parcel.readValue(Int::class.java.classLoader) as? Int
        percentageAmount = parcel.readValue(Int::class.java.classLoader) as? Int
        shortTextualAmount = parcel.readString()
        longTextualAmount = parcel.readString()
        promoCode = parcel.readString()
        promoCodeHidden = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        bonusEnabled = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        minimumDeposit = parcel.readValue(Double::class.java.classLoader) as? Double
        timeLeftBonus = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue stores a type tag with each value, so null numbers and booleans come back as
        // null rather than as zero or false.
        parcel.writeValue(typeId)
        parcel.writeString(translatedTypeName)
        parcel.writeString(bonusDisplayType)
        parcel.writeValue(monetaryAmount)
        parcel.writeValue(percentageAmount)
        parcel.writeString(shortTextualAmount)
        parcel.writeString(longTextualAmount)
        parcel.writeString(promoCode)
        parcel.writeValue(promoCodeHidden)
        parcel.writeValue(bonusEnabled)
        parcel.writeValue(minimumDeposit)
        parcel.writeString(timeLeftBonus)
    }

    /**
     * Zero means no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Bonus> {
        override fun createFromParcel(parcel: Parcel): Bonus {
            return Bonus(parcel)
        }

        override fun newArray(size: Int): Array<Bonus?> {
            return arrayOfNulls(size)
        }
    }

}
