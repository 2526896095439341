/*
 * Groups a team with its top-scorer and top-assist lists for passing through a Parcel; each list
 * is written with writeTypedList and rebuilt through the CREATOR of BestScorer or BestAssist,
 * whose own field order must stay in step.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.livefootball.WebServices.Models.Team

class BestScorers() : Parcelable {
    var team: Team? = null
    var bestScorers: List<BestScorer>? = null
    var bestAssists: List<BestAssist>? = null

    constructor(parcel: Parcel) : this() {
        team = parcel.readParcelable(Team::class.java.classLoader)
        // A list written as null comes back as null, not as an empty list.
        bestScorers = parcel.createTypedArrayList(BestScorer)
        bestAssists = parcel.createTypedArrayList(BestAssist)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(team, flags)
        parcel.writeTypedList(bestScorers)
        parcel.writeTypedList(bestAssists)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BestScorers> {
        override fun createFromParcel(parcel: Parcel): BestScorers {
            return BestScorers(parcel)
        }

        override fun newArray(size: Int): Array<BestScorers?> {
            return arrayOfNulls(size)
        }
    }
}
