/*
 * Holds nine nullable probability values and copies them across an Android Parcel, so the object
 * can be passed in an Intent or Bundle. The parcel constructor reads the fields back in exactly
 * the order writeToParcel writes them, and the CREATOR companion gives that constructor to the
 * framework. Nothing here checks that the values fall in any range or add up to any total.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class ProbabilityHtft () : Parcelable {

    var probabilityOf11: Double? = null

    var probabilityOf1X: Double? = null

    var probabilityOf12: Double? = null

    var probabilityOfX1: Double? = null

    var probabilityOfXX: Double? = null

    var probabilityOfX2: Double? = null

    var probabilityOf21: Double? = null

    var probabilityOf2X: Double? = null

    var probabilityOf22: Double? = null


    /**
     * Each readValue must line up with the matching writeValue: swapping two lines here without
     * swapping them in writeToParcel would silently put, for example, the 1X value into
     * probabilityOf12.
     */
    constructor(parcel: Parcel) : this() {
        // writeValue stores a type tag before the number, so a null field reads back as null, and
        // the safe cast turns any non-Double entry into null instead of throwing.
        probabilityOf11 = parcel.readValue(Double::class.java.classLoader) as? Double
        probabilityOf1X = parcel.readValue(Double::class.java.classLoader) as? Double
        probabilityOf12 = parcel.readValue(Double::class.java.classLoader) as? Double
        probabilityOfX1 = parcel.readValue(Double::class.java.classLoader) as? Double
        probabilityOfXX = parcel.readValue(Double::class.java.classLoader) as? Double
        probabilityOfX2 = parcel.readValue(Double::class.java.classLoader) as? Double
        probabilityOf21 = parcel.readValue(Double::class.java.classLoader) as? Double
        probabilityOf2X = parcel.readValue(Double::class.java.classLoader) as? Double
        probabilityOf22 = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(probabilityOf11)
        parcel.writeValue(probabilityOf1X)
        parcel.writeValue(probabilityOf12)
        parcel.writeValue(probabilityOfX1)
        parcel.writeValue(probabilityOfXX)
        parcel.writeValue(probabilityOfX2)
        parcel.writeValue(probabilityOf21)
        parcel.writeValue(probabilityOf2X)
        parcel.writeValue(probabilityOf22)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR for the Parcelable framework to find it, and newArray
     * returns an array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<ProbabilityHtft> {
        override fun createFromParcel(parcel: Parcel): ProbabilityHtft {
            return ProbabilityHtft(parcel)
        }

        override fun newArray(size: Int): Array<ProbabilityHtft?> {
            return arrayOfNulls(size)
        }
    }
}
