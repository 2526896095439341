/*
 * Describes a tennis player (identity, naming and image fields, a list of tab ids, country,
 * ranking and flags) and writes it to a Parcel. Nullable numbers and booleans use writeValue,
 * strings use writeString, nested objects use writeParcelable, and tabs goes through writeList.
 * The Parcel constructor reads the thirteen fields in the same order they are written, so any
 * change to one side needs the matching change on the other.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.livefootball.WebServices.Models.Country
import java.util.ArrayList

class TennisPlayer() : Parcelable {
    var id: Int? = null
    var name: String? = null
    var abbreviation: String? = null
    var isNationalTeam: Boolean? = null
    var slug: String? = null
    var imageURL: String? = null
    var tabs: List<Int>? = null
    var country: Country? = null
    var serie: String? = null
    var internationalRanking: InternationalRanking? = null
    var virtual: Boolean? = null
    var imageURI: String? = null
    var countryImageURI: Boolean? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        abbreviation = parcel.readString()
        isNationalTeam = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        slug = parcel.readString()
        imageURL = parcel.readString()
        // readList fills a list the caller supplies, so an empty ArrayList is created first; a
        // null tabs written by writeList reads back with no elements, the same as an empty one.
        val list = ArrayList<Int>()
        parcel.readList(list, Int::class.java.classLoader)
        // An empty list is stored as null
        tabs = if (list.isEmpty()) null else list
        country = parcel.readParcelable(Country::class.java.classLoader)
        serie = parcel.readString()
        internationalRanking = parcel.readParcelable(InternationalRanking::class.java.classLoader)
        // As with the other booleans, a null written through writeValue reads back as null, so an
        // unknown flag stays distinct from false.
        virtual = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        imageURI = parcel.readString()
        countryImageURI = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(abbreviation)
        parcel.writeValue(isNationalTeam)
        parcel.writeString(slug)
        parcel.writeString(imageURL)
        parcel.writeList(tabs)
        parcel.writeParcelable(country, flags)
        parcel.writeString(serie)
        parcel.writeParcelable(internationalRanking, flags)
        parcel.writeValue(virtual)
        parcel.writeString(imageURI)
        parcel.writeValue(countryImageURI)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TennisPlayer> {
        override fun createFromParcel(parcel: Parcel): TennisPlayer {
            return TennisPlayer(parcel)
        }

        override fun newArray(size: Int): Array<TennisPlayer?> {
            return arrayOfNulls(size)
        }
    }
}
