package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class SeasonStat () : Parcelable {

    var zalvotixCompetition: ZalvotixCompetition? = null

    var stats: List<Stat>? = null


    constructor(parcel: Parcel) : this() {
        // The class loader lets the framework load the ZalvotixCompetition class named in the
        // parcel. A null written here reads back as null.
        zalvotixCompetition = parcel.readParcelable(ZalvotixCompetition::class.java.classLoader)
        // Stat's companion acts as the creator for each element. A null list written by
        // writeTypedList reads back as null.
        stats = parcel.createTypedArrayList(Stat)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(zalvotixCompetition, flags)
        parcel.writeTypedList(stats)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SeasonStat> {
        override fun createFromParcel(parcel: Parcel): SeasonStat {
            return SeasonStat(parcel)
        }

        override fun newArray(size: Int): Array<SeasonStat?> {
            return arrayOfNulls(size)
        }
    }
}
