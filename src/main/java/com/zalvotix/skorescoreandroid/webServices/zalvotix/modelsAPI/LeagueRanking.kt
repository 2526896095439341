/*
 * Carries a league and five TeamRanking lists as a Parcelable so they can move between Android
 * components. The parcel constructor reads the fields back in exactly the order writeToParcel
 * writes them. CREATOR is the entry point the platform calls to rebuild an instance.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class LeagueRanking() : Parcelable {
    var league: League? = null
    var generalTeamRankings: List<TeamRanking>? = null
    var homeTeamRankings: List<TeamRanking>? = null
    var awayTeamRankings: List<TeamRanking>? = null
    var liveTeamRankings: List<TeamRanking>? = null
    var formTeamRankings: List<TeamRanking>? = null

    /**
     * These reads must mirror writeToParcel one for one. All five lists share one element type, so
     * swapping two reads would silently put home rankings into the away field, for example.
     */
    constructor(parcel: Parcel) : this() {
        league = parcel.readParcelable(League::class.java.classLoader)
        generalTeamRankings = parcel.createTypedArrayList(TeamRanking.CREATOR)
        homeTeamRankings = parcel.createTypedArrayList(TeamRanking.CREATOR)
        awayTeamRankings = parcel.createTypedArrayList(TeamRanking.CREATOR)
        liveTeamRankings = parcel.createTypedArrayList(TeamRanking.CREATOR)
        formTeamRankings = parcel.createTypedArrayList(TeamRanking.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(league, flags)
        // A null list is written as a length of -1, which createTypedArrayList turns back into
        // null rather than an empty list.
        parcel.writeTypedList(generalTeamRankings)
        parcel.writeTypedList(homeTeamRankings)
        parcel.writeTypedList(awayTeamRankings)
        parcel.writeTypedList(liveTeamRankings)
        parcel.writeTypedList(formTeamRankings)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LeagueRanking> {
        override fun createFromParcel(parcel: Parcel): LeagueRanking {
            return LeagueRanking(parcel)
        }

        override fun newArray(size: Int): Array<LeagueRanking?> {
            return arrayOfNulls(size)
        }
    }
}
