/*
 * Holds a team's form, meaning statistics and events each split into general, home and away lists,
 * and moves it to and from an Android Parcel. writeToParcel writes the six lists in a fixed order,
 * and the Parcel constructor reads them back in that same order, so the two must change together.
 * The CREATOR companion rebuilds instances from a parcel.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class TeamForm() : Parcelable {

    var generalStatistics: List<TeamFormStatistic>? = null
    var homeStatistics: List<TeamFormStatistic>? = null
    var awayStatistics: List<TeamFormStatistic>? = null
    var generalEvents: List<Event>? = null
    var homeEvents: List<Event>? = null
    var awayEvents: List<Event>? = null


    /**
     * A list that was null when written comes back null here, because writeTypedList marks a null
     * list apart from an empty one.
     */
    constructor(parcel: Parcel) : this() {
        generalStatistics = parcel.createTypedArrayList(TeamFormStatistic)
        homeStatistics = parcel.createTypedArrayList(TeamFormStatistic)
        awayStatistics = parcel.createTypedArrayList(TeamFormStatistic)
        generalEvents = parcel.createTypedArrayList(Event)
        homeEvents = parcel.createTypedArrayList(Event)
        awayEvents = parcel.createTypedArrayList(Event)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(generalStatistics)
        parcel.writeTypedList(homeStatistics)
        parcel.writeTypedList(awayStatistics)
        parcel.writeTypedList(generalEvents)
        parcel.writeTypedList(homeEvents)
        parcel.writeTypedList(awayEvents)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TeamForm> {
        override fun createFromParcel(parcel: Parcel): TeamForm {
            return TeamForm(parcel)
        }

        override fun newArray(size: Int): Array<TeamForm?> {
            return arrayOfNulls(size)
        }
    }
}
