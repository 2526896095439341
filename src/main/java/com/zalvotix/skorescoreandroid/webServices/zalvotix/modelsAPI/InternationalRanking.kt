/*
 * Carries a ranking name, a rank and a point score as nullable fields. It round-trips them through
 * a Parcel in the order name, rank, point, which the Parcel constructor must keep.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

// MARK: - InternationalRanking
class InternationalRanking() :Parcelable {

    var rankingName: String? = null
    var rank: Int? = null
    var point: Double? = null

    constructor(parcel: Parcel) : this() {
        rankingName = parcel.readString()
        rank = parcel.readValue(Int::class.java.classLoader) as? Int
        // readValue returns a boxed Double for a value written from point, or null if point was
        // null. The as? cast turns any other type into null instead of throwing.
        point = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rankingName)
        parcel.writeValue(rank)
        parcel.writeValue(point)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InternationalRanking> {
        override fun createFromParcel(parcel: Parcel): InternationalRanking {
            return InternationalRanking(parcel)
        }

        override fun newArray(size: Int): Array<InternationalRanking?> {
            return arrayOfNulls(size)
        }
    }
}
