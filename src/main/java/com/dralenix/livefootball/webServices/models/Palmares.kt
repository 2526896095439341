/*
 * Holds a season, a competition name, a team and related text parsed by Gson. Its constructor and
 * writeToParcel also carry id, season, competitionName and team through a Parcel. CREATOR passes
 * the Parcel to the private constructor, whose init block reads the values back in the order
 * writeToParcel wrote them. season, team, id and competitionName have public setters; the other
 * properties can only be read from outside.
 */
package com.dralenix.livefootball.WebServices.Models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Palmares private constructor(parcel: Parcel) : Parcelable {

    @SerializedName("season")
    @Expose
    var season: String? = null

    @SerializedName("teamName")
    @Expose
    var teamName: String? = null
        private set

    @SerializedName("extraText")
    @Expose
    var extraText: String? = null
        private set

    @SerializedName("team")
    @Expose
    var team: Team? = null

    @SerializedName("id")
    @Expose
    var id: Int = 0

    @SerializedName("competitionName")
    @Expose
    var competitionName: String? = null

    @SerializedName("topPalmares")
    @Expose
    var isTopPalmares: Boolean = false
        private set

    /**
     * A Parcel stores no field names, so this read order (id, season, competitionName, team) must
     * match writeToParcel exactly. A change on one side alone would misread every later value.
     */
    init {
        id = parcel.readInt()
        season = parcel.readString()
        competitionName = parcel.readString()
        // Team's class loader lets readParcelable find Team's CREATOR. A null team written by
        // writeParcelable reads back as null.
        team = parcel.readParcelable(Team::class.java.classLoader)
    }

    /**
     * Keep this order in step with the init block above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(season)
        parcel.writeString(competitionName)
        parcel.writeParcelable(team, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Palmares> {
        override fun createFromParcel(parcel: Parcel): Palmares {
            return Palmares(parcel)
        }

        override fun newArray(size: Int): Array<Palmares?> {
            return arrayOfNulls(size)
        }
    }
}
