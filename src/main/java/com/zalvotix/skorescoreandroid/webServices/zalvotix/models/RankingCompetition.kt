/*
 * Holds one competition's standings as parsed by Gson: the ranking rows, the column layout and two
 * nullable Boolean flags. The setters are private, so code outside the class cannot replace the
 * parsed values.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RankingCompetition protected constructor(parcel: Parcel) : Parcelable {
    @SerializedName("rankingList")
    @Expose
    var rankingList: RankingList? = null
        private set

    @SerializedName("columns")
    @Expose
    var columns: Columns? = null
        private set

    @SerializedName("noDraw")
    @Expose
    var noDraw: Boolean? = null
        private set

    /**
     * The annotation maps the JSON key ratio to this field, so the is prefix of the Kotlin name
     * does not affect parsing; a missing key leaves the field null.
     */
    @SerializedName("ratio")
    @Expose
    var isRatio: Boolean? = null
        private set

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<RankingCompetition> {
        override fun createFromParcel(parcel: Parcel): RankingCompetition {
            return RankingCompetition(parcel)
        }

        override fun newArray(size: Int): Array<RankingCompetition?> {
            return arrayOfNulls(size)
        }
    }

}
