/*
 * Pairs a name and a type string with a list of OddsBookmaker entries and parcels them in the
 * order name, type, list. Each list element is handled by OddsBookmaker's own writeToParcel and
 * CREATOR.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class OddsType() : Parcelable {
    var name: String? = null
    var type: String? = null
    var oddsBookmakerList: List<OddsBookmaker>? = null

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        type = parcel.readString()
        oddsBookmakerList = parcel.createTypedArrayList(OddsBookmaker.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeTypedList(oddsBookmakerList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OddsType> {
        override fun createFromParcel(parcel: Parcel): OddsType {
            return OddsType(parcel)
        }

        /**
         * Gives the platform an all-null array of the requested size, which it then fills when
         * reading typed arrays.
         */
        override fun newArray(size: Int): Array<OddsType?> {
            return arrayOfNulls(size)
        }
    }
}
