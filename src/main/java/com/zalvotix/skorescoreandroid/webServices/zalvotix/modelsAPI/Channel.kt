/*
 * Pairs a country with its list of TV channels and copies both through a Parcel, reading them back
 * in the order they were written.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class Channel() : Parcelable {
    var country: Country? = null
    var tvChannels: List<TVChannel?>? = null

    constructor(parcel: Parcel) : this() {
        country = parcel.readParcelable(Country::class.java.classLoader)
        tvChannels = parcel.createTypedArrayList(TVChannel.CREATOR)
    }

    /**
     * writeParcelable stores the country's class name before its data, while writeTypedList stores
     * only the elements, so reading needs readParcelable and createTypedArrayList with
     * TVChannel.CREATOR.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(country, flags)
        parcel.writeTypedList(tvChannels)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Channel> {
        override fun createFromParcel(parcel: Parcel): Channel {
            return Channel(parcel)
        }

        override fun newArray(size: Int): Array<Channel?> {
            return arrayOfNulls(size)
        }
    }
}
