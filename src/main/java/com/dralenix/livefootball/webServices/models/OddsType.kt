/*
 * Holds one odds type as Gson parses it: a type string and name, the bookmaker odds for it, a
 * pronostic bookmaker, an own-tip flag and a user tip count. Only nbUserTips has a public setter.
 * It is also the value the constructor's init block reads from a Parcel and writeToParcel writes
 * into one.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OddsType private constructor(parcel: Parcel): Parcelable {

    @SerializedName("type")
    @Expose
    var type: String? = null
        private set

    @SerializedName("oddsBookmakerList")
    @Expose
    var oddsBookmakerList: List<OddsBookmaker>? = null
        private set

    @SerializedName("oddsTypeName")
    @Expose
    var oddsTypeName: String? = null
        private set

    @SerializedName("pronosticBookmaker")
    @Expose
    var pronosticBookmaker: OddsBookmaker? = null
        private set

    @SerializedName("ourTip")
    @Expose
    var isOurTip: Boolean? = null
        private set

    @SerializedName("nbUserTips")
    @Expose
    var nbUserTips: Int? = null

    /**
     * Initializers run in the order they appear in the source, so this read comes after "= null"
     * and sets the final value.
     */
    init {
        nbUserTips = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    /**
     * writeValue tags the value with its type, so a null nbUserTips comes back as null and not as
     * 0 when readValue reads it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(nbUserTips)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<OddsType> {
        override fun createFromParcel(parcel: Parcel): OddsType {
            return OddsType(parcel)
        }

        override fun newArray(size: Int): Array<OddsType?> {
            return arrayOfNulls(size)
        }
    }
}
