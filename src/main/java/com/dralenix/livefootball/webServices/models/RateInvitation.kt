/*
 * Maps four integer settings from JSON onto private backing fields that Gson writes and read-only
 * properties expose. It implements Parcelable with a private constructor, so outside code gets
 * instances through the CREATOR companion or through deserialization.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RateInvitation private constructor(parcel: Parcel) : Parcelable {

    /**
     * Each backing field starts at 0, so a key absent from the JSON reads as 0 through its
     * property rather than as null.
     */
    @SerializedName("ratingInvitation")
    @Expose
    private var _ratingInvitation: Int = 0

    val ratingInvitation: Int
        get() = _ratingInvitation

    @SerializedName("nbAppOppening")
    @Expose
    private var _nbAppOppening: Int = 0

    val nbAppOppening: Int
        get() = _nbAppOppening

    @SerializedName("nbDays")
    @Expose
    private var _nbDays: Int = 0

    val nbDays: Int
        get() = _nbDays

    @SerializedName("nbVideos")
    @Expose
    private var _nbVideos: Int = 0

    val nbVideos: Int
        get() = _nbVideos

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RateInvitation> {
        override fun createFromParcel(parcel: Parcel): RateInvitation {
            return RateInvitation(parcel)
        }

        override fun newArray(size: Int): Array<RateInvitation?> {
            return arrayOfNulls(size)
        }
    }
}
