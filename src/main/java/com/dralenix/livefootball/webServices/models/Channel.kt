/*
 * Holds a channel's id, name, image link and the two counters nbNo and nbYes, filled from JSON by
 * Gson through the annotated keys. The setters are private, so values come only from
 * deserialization, and Parcelable support is declared through the CREATOR companion.
 */
package com.dralenix.livefootball.WebServices.Models

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Channel private constructor(`in`: Parcel) : Parcelable {
    @SerializedName("id")
    @Expose
     var id = 0
        private set

    @SerializedName("nbNo")
    @Expose
     var nbNo = 0
        private set

    @SerializedName("nbYes")
    @Expose
     var nbYes = 0
        private set

    @SerializedName("name")
    @Expose
     var name: String? = null
        private set

    /**
     * The Kotlin property image maps to the JSON key "img".
     */
    @SerializedName("img")
    @Expose
     var image: String? = null
        private set
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {}

    companion object CREATOR : Creator<Channel?> {
        override fun createFromParcel(`in`: Parcel): Channel {
            return Channel(`in`)
        }

        override fun newArray(size: Int): Array<Channel?> {
            return arrayOfNulls(size)
        }
    }
}
