/*
 * Holds one ranked team entry parsed by Gson: position, total points, the country as a Team, team
 * counts, points for five separate years and an evolution value. Every property has a private
 * setter, so values arrive only through deserialization. With no public or no-arg constructor,
 * instances come from Gson's own allocation or from CREATOR through the private Parcel
 * constructor.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TeamUefa : Parcelable{

    @SerializedName("id")
    @Expose
    var id : Int = 0
        private set

    @SerializedName("position")
    @Expose
    var position : Int = 0
        private set

    @SerializedName("pts")
    @Expose
    var points : Float = 0f
        private set

    @SerializedName("currentYear")
    @Expose
    var currentYear : String? = null
        private set

    @SerializedName("country")
    @Expose
    var country : Team? = null
        private set

    @SerializedName("nbTeams")
    @Expose
    var nbTEams : Int = 0
        private set

    /**
     * ptsYear1 is the only nullable year, so a missing value stays null here while the other years
     * read 0f.
     */
    @SerializedName("ptsYear1")
    @Expose
    var ptsYear1 : Float? = null
        private set

    @SerializedName("ptsYear2")
    @Expose
    var ptsYear2 : Float = 0f
        private set

    @SerializedName("ptsYear3")
    @Expose
    var ptsYear3 : Float = 0f
        private set

    @SerializedName("ptsYear4")
    @Expose
    var ptsYear4 : Float = 0f
        private set

    @SerializedName("ptsYear5")
    @Expose
    var ptsYear5 : Float = 0f
        private set

    @SerializedName("nbTeamsRemaining")
    @Expose
    var nbTeamsRemaining : Int = 0
        private set

    /**
     * This is nullable, so an absent evolution stays distinct from an evolution of 0.
     */
    @SerializedName("evolution")
    @Expose
    var evolution : Int? = null
        private set

    private constructor(parcel: Parcel) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android calls createFromParcel when unparcelling, and newArray returns a null-filled array
     * of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<TeamUefa> {
        override fun createFromParcel(parcel: Parcel): TeamUefa {
            return TeamUefa(parcel)
        }

        override fun newArray(size: Int): Array<TeamUefa?> {
            return arrayOfNulls(size)
        }
    }


}
