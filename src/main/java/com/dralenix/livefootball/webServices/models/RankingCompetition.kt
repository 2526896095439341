/*
 * Bundles one competition's ranking: Columns, a RankingList, and two optional flags read from the
 * JSON keys ratio and noDraw. The Parcel constructor reads back exactly what writeToParcel writes,
 * in the same four steps, so the two must change together.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RankingCompetition : Parcelable {

    @Expose
    @SerializedName("columns")
    var columns: Columns? = null

    @Expose
    @SerializedName("rankingList")
    var rankingList: RankingList? = null

    /**
     * As a Boolean? it has three states: true, false, or absent from the JSON.
     */
    @Expose
    @SerializedName("ratio")
    var isRatio: Boolean? = null

    @Expose
    @SerializedName("noDraw")
    var noDraw: Boolean? = null

    constructor()

    constructor(`in`: Parcel) {
        // columns and rankingList go through their own Parcelable implementations. A null written
        // here reads back as null.
        this.columns = `in`.readParcelable(Columns::class.java.classLoader)
        this.rankingList = `in`.readParcelable(RankingList::class.java.classLoader)
        // writeValue and readValue carry null through the parcel, so an absent flag stays null.
        // as? gives null rather than throwing if another type comes back.
        this.isRatio = `in`.readValue(Boolean::class.javaPrimitiveType!!.classLoader) as? Boolean
        this.noDraw = `in`.readValue(Boolean::class.javaPrimitiveType!!.classLoader) as? Boolean
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.columns, flags)
        dest.writeParcelable(this.rankingList, flags)
        dest.writeValue(this.isRatio)
        dest.writeValue(this.noDraw)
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
