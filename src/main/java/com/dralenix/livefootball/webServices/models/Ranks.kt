/*
 * Holds up to nine string entries that Gson fills from a JSON object keyed "1" through "9", each
 * key landing in the matching rankN field, and exposes them through one getter per slot. The class
 * implements Parcelable so it can be passed between Android components, with the CREATOR companion
 * handing each Parcel to the constructor.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Ranks(parcel: Parcel) : Parcelable {
    /**
     * Gson sets these private fields by reflection. A key missing from the JSON leaves its field
     * null, so callers of every getter must handle null.
     */
    @SerializedName("1")
    @Expose
    private var rank1: String? = null

    @SerializedName("2")
    @Expose
    private var rank2: String? = null

    @SerializedName("3")
    @Expose
    private var rank3: String? = null

    @SerializedName("4")
    @Expose
    private var rank4: String? = null

    @SerializedName("5")
    @Expose
    private var rank5: String? = null

    @SerializedName("6")
    @Expose
    private var rank6: String? = null

    @SerializedName("7")
    @Expose
    private var rank7: String? = null

    @SerializedName("8")
    @Expose
    private var rank8: String? = null

    @SerializedName("9")
    @Expose
    private var rank9: String? = null

    fun getRank1(): String? {
        return rank1
    }

    fun getRank2(): String? {
        return rank2
    }

    fun getRank3(): String? {
        return rank3
    }

    fun getRank4(): String? {
        return rank4
    }

    fun getRank5(): String? {
        return rank5
    }

    fun getRank6(): String? {
        return rank6
    }

    fun getRank7(): String? {
        return rank7
    }

    fun getRank8(): String? {
        return rank8
    }

    fun getRank9(): String? {
        return rank9
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    /**
     * Returning 0 tells Android that the parcelled contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Ranks> {
        override fun createFromParcel(parcel: Parcel): Ranks {
            return Ranks(parcel)
        }

        override fun newArray(size: Int): Array<Ranks?> {
            return arrayOfNulls(size)
        }
    }
}
