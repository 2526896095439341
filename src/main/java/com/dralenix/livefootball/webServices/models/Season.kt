/*
 * Describes a season with its id, name, start and end values, detail list, competition and
 * ranking, filled either by Gson from JSON or by the Parcel constructor. writeToParcel emits the
 * fields in a fixed order and the Parcel constructor reads them back in that same order, so the
 * two must change together.
 */
package com.dralenix.livefootball.WebServices.Models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Season() : Parcelable {

    @SerializedName("id")
    @Expose
    var id: Int = 0

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("startDate")
    @Expose
    var startDate: Long = 0

    @SerializedName("endDate")
    @Expose
    var endDate: Long = 0

    @SerializedName("competitionsDetail")
    @Expose
    var competitionDetailList: MutableList<CompetitionDetail>? = null

    @SerializedName("competition")
    @Expose
    var competition: Competition? = null

    @SerializedName("rankingCompetition")
    @Expose
    var rankingCompetition: RankingCompetition? = null


    /**
     * Reads must mirror writeToParcel exactly. The Parcel stores no field names, so swapping
     * startDate and endDate here would silently exchange the two Longs.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        startDate = parcel.readLong()
        endDate = parcel.readLong()
        competitionDetailList = parcel.createTypedArrayList(CompetitionDetail.CREATOR)
        // The Competition class loader lets the Parcel find the class it recorded on write. A null
        // written by writeParcelable comes back as null.
        competition = parcel.readParcelable(Competition::class.java.classLoader)
        rankingCompetition = parcel.readParcelable(RankingCompetition::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeLong(startDate)
        parcel.writeLong(endDate)
        parcel.writeTypedList(competitionDetailList)
        parcel.writeParcelable(competition, flags)
        parcel.writeParcelable(rankingCompetition, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Season> {
        override fun createFromParcel(parcel: Parcel): Season {
            return Season(parcel)
        }

        override fun newArray(size: Int): Array<Season?> {
            return arrayOfNulls(size)
        }
    }
}
