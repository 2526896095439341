/*
 * Carries a limit and two probabilities named U and O, and writes them to and rebuilds them from a
 * Parcel in the same three-slot order on both sides.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class ProbabilityUnderOver () : Parcelable {

    var limit: Double? = null

    var probabilityOfU: Double? = null

    var probabilityOfO: Double? = null


    /**
     * Reads limit, probabilityOfU and probabilityOfO in write order. Each slot came from
     * writeValue, so a null survives the round trip, and a slot of the wrong type becomes null
     * through as?.
     */
    constructor(parcel: Parcel) : this() {
        limit = parcel.readValue(Double::class.java.classLoader) as? Double
        probabilityOfU = parcel.readValue(Double::class.java.classLoader) as? Double
        probabilityOfO = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(limit)
        parcel.writeValue(probabilityOfU)
        parcel.writeValue(probabilityOfO)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProbabilityUnderOver> {
        override fun createFromParcel(parcel: Parcel): ProbabilityUnderOver {
            return ProbabilityUnderOver(parcel)
        }

        override fun newArray(size: Int): Array<ProbabilityUnderOver?> {
            return arrayOfNulls(size)
        }
    }
}
