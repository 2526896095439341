/*
 * Groups one statistics category, with its name, code, image URL and list of StatList entries,
 * which Gson fills from JSON. It travels through Parcels by writing and reading the four fields in
 * the same order. The companion serves both as the Parcelable creator and as the home of the
 * category code constants.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StatCats() : Parcelable {

    @SerializedName("statName")
    @Expose
    var statName: String? = null

    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("imageURL")
    @Expose
    var imageURL: String? = null

    @SerializedName("statList")
    @Expose
    var statList: MutableList<StatList>? = null

    constructor(parcel: Parcel) : this() {
        statName = parcel.readString()
        code = parcel.readString()
        imageURL = parcel.readString()
        // The StatList companion is passed as the Creator, so StatList's own createFromParcel
        // rebuilds each list element. A null list written by writeTypedList reads back as null.
        statList = parcel.createTypedArrayList(StatList)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(statName)
        parcel.writeString(code)
        parcel.writeString(imageURL)
        parcel.writeTypedList(statList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StatCats> {
        const val EVENTS = "events"
        const val MATCHES = "matchs"
        const val GOALS = "buts"
        const val ATTACK = "attaque"
        const val DISCIPLINE = "discipline"

        override fun createFromParcel(parcel: Parcel): StatCats {
            return StatCats(parcel)
        }

        override fun newArray(size: Int): Array<StatCats?> {
            return arrayOfNulls(size)
        }
    }
}
