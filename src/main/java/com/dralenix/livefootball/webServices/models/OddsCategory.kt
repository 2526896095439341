/*
 * Describes one odds category as Gson parses it: text fields, a list of OddsType entries, and a
 * list of sub-categories of the same type. Together these form a tree that leads down to OddsType
 * and then OddsBookmaker. Every property is nullable with a private setter, so readers must treat
 * a missing key as null.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Suppress("UNUSED_PARAMETER")
class OddsCategory private constructor(parcel: Parcel): Parcelable {

    /**
     * isDraw keeps the raw JSON number. Nothing here turns it into a boolean.
     */
    @SerializedName("isDraw")
    @Expose
    var isDraw: Int? = null
        private set

    @SerializedName("description")
    @Expose
    var description: String? = null
        private set

    @SerializedName("bookmakerUrlMap")
    @Expose
    var bookmakerUrlMap: String? = null
        private set

    @SerializedName("oddsTypeList")
    @Expose
    var oddsTypeList: List<OddsType>? = null
        private set

    /**
     * Because this list holds the same type, Gson builds a tree of categories as deep as the JSON
     * nests them. Each level can carry its own oddsTypeList and its own sub-categories.
     */
    @SerializedName("subCategoryList")
    @Expose
    var subCategoryList: List<OddsCategory>? = null
        private set

    @SerializedName("pronostic")
    @Expose
    var pronostic: String? = null
        private set

    @SerializedName("oddsName")
    @Expose
    var oddsName: String? = null
        private set

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<OddsCategory> {
        override fun createFromParcel(parcel: Parcel): OddsCategory {
            return OddsCategory(parcel)
        }

        override fun newArray(size: Int): Array<OddsCategory?> {
            return arrayOfNulls(size)
        }
    }
}
