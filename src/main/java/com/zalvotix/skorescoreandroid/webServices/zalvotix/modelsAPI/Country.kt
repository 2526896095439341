/*
 * Holds nullable fields for one country record and moves them across Android Parcels.
 * writeToParcel writes each field in a fixed sequence, and the Parcel constructor reads them back
 * in that same sequence. CREATOR calls that constructor when a Parcel is unmarshalled.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

// MARK: - Country
class Country() :Parcelable {

    var id: Int? = null
    var name: String? = null
    var slug: String? = null
    var imageURL: String? = null
    var defaultImageURL: Boolean? = null
    var isoCode: String? = null
    var isoCodeRegion: String? = null

    constructor(parcel: Parcel) : this() {
        // writeValue and readValue carry a type tag, so a null id survives the round trip. The as?
        // cast yields null instead of throwing if the tag holds some other type.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        slug = parcel.readString()
        imageURL = parcel.readString()
        defaultImageURL = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isoCode = parcel.readString()
        isoCodeRegion = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(slug)
        parcel.writeString(imageURL)
        parcel.writeValue(defaultImageURL)
        parcel.writeString(isoCode)
        parcel.writeString(isoCodeRegion)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country {
            return Country(parcel)
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }

}
