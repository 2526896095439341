/*
 * Holds a url string and a list of text strings that Gson fills from the JSON keys of the same
 * names, both staying null when a key is missing. Callers can only read them because the setters
 * are private.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Suppress("UNUSED_PARAMETER")
class MatchsAd private constructor(parcel: Parcel): Parcelable {

    @SerializedName("url")
    @Expose
    var url: String? = null
        private set

    @SerializedName("text")
    @Expose
    var text: List<String>? = null
        private set

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    /**
     * Android finds this companion by the name CREATOR when it unparcels a MatchsAd, and it is the
     * only code that calls the private constructor.
     */
    companion object CREATOR : Parcelable.Creator<MatchsAd> {
        override fun createFromParcel(parcel: Parcel): MatchsAd {
            return MatchsAd(parcel)
        }

        override fun newArray(size: Int): Array<MatchsAd?> {
            return arrayOfNulls(size)
        }
    }
}
