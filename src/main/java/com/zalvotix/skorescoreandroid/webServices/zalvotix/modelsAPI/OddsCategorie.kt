/*
 * Groups a name, a type string and a list of SubCategory items into a Parcelable. The nested list
 * is written and rebuilt through SubCategory.CREATOR, so each element parcels itself.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class OddsCategorie() : Parcelable {
    var oddsName: String? = null
    var oddsType: String? = null
    var subCategoryList: List<SubCategory>? = null

    constructor(parcel: Parcel) : this() {
        oddsName = parcel.readString()
        oddsType = parcel.readString()
        // Returns null when writeTypedList was given null, and a new ArrayList otherwise.
        subCategoryList = parcel.createTypedArrayList(SubCategory.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(oddsName)
        parcel.writeString(oddsType)
        parcel.writeTypedList(subCategoryList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OddsCategorie> {
        override fun createFromParcel(parcel: Parcel): OddsCategorie {
            return OddsCategorie(parcel)
        }

        override fun newArray(size: Int): Array<OddsCategorie?> {
            return arrayOfNulls(size)
        }
    }
}
