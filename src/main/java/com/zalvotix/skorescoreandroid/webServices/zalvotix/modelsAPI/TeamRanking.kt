/*
 * Holds one team's row in a standings table (position, points, win, draw and loss counts, goal
 * counts, streak, promotion zone) and moves it across a Parcel. All twelve fields are nullable and
 * written one after another: numbers through writeValue so that a null survives, nested objects
 * through writeParcelable, and the string through writeString. The constructor reads them back in
 * exactly that sequence, so adding a field on one side only would shift every later read.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.livefootball.WebServices.Models.Team

class TeamRanking() : Parcelable {
    var team: Team? = null
    var rank: Int? = null
    /**
     * Points are a Double, not an Int, so readValue returns a boxed Double and the cast on the
     * read side must stay Double.
     */
    var points: Double? = null
    var victoryCount: Int? = null
    var drawCount: Int? = null
    var defeatCount: Int? = null
    var scoredGoalCount: Int? = null
    var concededGoalCount: Int? = null
    var streak: Int? = null
    var promotionRanking: PromotionRanking? = null
    var serie: String? = null
    var day: Int? = null
    constructor(parcel: Parcel) : this() {
        // readParcelable uses Team's class loader to find its CREATOR, and a null team written by
        // writeParcelable reads back as null.
        team = parcel.readParcelable(Team::class.java.classLoader)
        rank = parcel.readValue(Int::class.java.classLoader) as? Int
        points = parcel.readValue(Double::class.java.classLoader) as? Double
        victoryCount = parcel.readValue(Int::class.java.classLoader) as? Int
        drawCount = parcel.readValue(Int::class.java.classLoader) as? Int
        defeatCount = parcel.readValue(Int::class.java.classLoader) as? Int
        scoredGoalCount = parcel.readValue(Int::class.java.classLoader) as? Int
        concededGoalCount = parcel.readValue(Int::class.java.classLoader) as? Int
        streak = parcel.readValue(Int::class.java.classLoader) as? Int
        promotionRanking = parcel.readParcelable(PromotionRanking::class.java.classLoader)
        serie = parcel.readString()
        day = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(team, flags)
        parcel.writeValue(rank)
        parcel.writeValue(points)
        parcel.writeValue(victoryCount)
        parcel.writeValue(drawCount)
        parcel.writeValue(defeatCount)
        parcel.writeValue(scoredGoalCount)
        parcel.writeValue(concededGoalCount)
        parcel.writeValue(streak)
        parcel.writeParcelable(promotionRanking, flags)
        parcel.writeString(serie)
        parcel.writeValue(day)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TeamRanking> {
        override fun createFromParcel(parcel: Parcel): TeamRanking {
            return TeamRanking(parcel)
        }

        override fun newArray(size: Int): Array<TeamRanking?> {
            return arrayOfNulls(size)
        }
    }
}
