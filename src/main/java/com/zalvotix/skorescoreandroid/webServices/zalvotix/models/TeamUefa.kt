/*
 * Holds a team's standing as Gson reads it from JSON: position, total points, per-year point
 * values, evolution, team counts, a current year string and a country entry typed as Team. The
 * constructor is protected and takes a Parcel, and CREATOR.createFromParcel is the path that calls
 * it.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TeamUefa protected constructor(parcel: Parcel) : Parcelable {
    @SerializedName("country")
    @Expose
     var country: Team? = null
         private set

    @SerializedName("currentYear")
    @Expose
     var currentYear: String? = null
         private set

    @SerializedName("evolution")
    @Expose
     var evolution: Int? = null
         private set

    @SerializedName("id")
    @Expose
     var id = 0
         private set

    /**
     * The property is spelled nbTEams while its JSON key is nbTeams. Gson matches on the
     * annotation, so callers must use the nbTEams spelling.
     */
    @SerializedName("nbTeams")
    @Expose
     var nbTEams = 0
         private set

    @SerializedName("nbTeamsRemaining")
    @Expose
     var nbTeamsRemaining = 0
         private set

    @SerializedName("pts")
    @Expose
     var points = 0f
         private set

    @SerializedName("position")
    @Expose
     var position = 0
         private set

    /**
     * ptsYear2 to ptsYear5 read 0 when their keys are missing, but ptsYear1 is nullable and stays
     * null, so readers must handle both cases.
     */
    @SerializedName("ptsYear1")
    @Expose
     var ptsYear1: Float? = null
         private set

    @SerializedName("ptsYear2")
    @Expose
     var ptsYear2 = 0f
         private set

    @SerializedName("ptsYear3")
    @Expose
     var ptsYear3 = 0f
         private set

    @SerializedName("ptsYear4")
    @Expose
     var ptsYear4 = 0f
         private set

    @SerializedName("ptsYear5")
    @Expose
     var ptsYear5 = 0f
         private set

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TeamUefa> {
        override fun createFromParcel(parcel: Parcel): TeamUefa {
            return TeamUefa(parcel)
        }

        override fun newArray(size: Int): Array<TeamUefa?> {
            return arrayOfNulls(size)
        }
    }

}
