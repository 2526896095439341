/*
 * Describes one timeline entry as nullable fields and moves it through a Parcel, including a
 * nested Score written with writeParcelable. The type and subType strings pair with the string
 * constants in the companion, which also serves as the Parcelable CREATOR. Reads in the Parcel
 * constructor follow the write order of writeToParcel field by field, so adding a field means
 * inserting it at the same position in both.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

// MARK: - Highlight
class Highlight() : Parcelable {

    var type: String? = null //goalScorer - substitution - card - period_change
    var subType: String? = null //penalty - head - own_goal - drop
    var teamId: Int? = null
    var playerId: Int? = null
    var playerName: String? = null
    var subPlayerId: Int? = null
    var subPlayerName: String? = null
    var timing: Int? = null
    var extraTiming: Int? = null
    var period: Int? = null
    var currentScore: Score? = null

    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        subType = parcel.readString()
        teamId = parcel.readValue(Int::class.java.classLoader) as? Int
        playerId = parcel.readValue(Int::class.java.classLoader) as? Int
        playerName = parcel.readString()
        subPlayerId = parcel.readValue(Int::class.java.classLoader) as? Int
        subPlayerName = parcel.readString()
        timing = parcel.readValue(Int::class.java.classLoader) as? Int
        extraTiming = parcel.readValue(Int::class.java.classLoader) as? Int
        period = parcel.readValue(Int::class.java.classLoader) as? Int
        // readParcelable uses Score's class loader to resolve the class name that writeParcelable
        // stored first. A null currentScore was written as a null name and reads back as null.
        currentScore = parcel.readParcelable(Score::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(subType)
        parcel.writeValue(teamId)
        parcel.writeValue(playerId)
        parcel.writeString(playerName)
        parcel.writeValue(subPlayerId)
        parcel.writeString(subPlayerName)
        parcel.writeValue(timing)
        parcel.writeValue(extraTiming)
        parcel.writeValue(period)
        // flags is passed through so the nested Score receives the same write flags as this
        // object.
        parcel.writeParcelable(currentScore, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Highlight> {
        override fun createFromParcel(parcel: Parcel): Highlight {
            return Highlight(parcel)
        }

        override fun newArray(size: Int): Array<Highlight?> {
            return arrayOfNulls(size)
        }

        /**
         * TYPE_ constants are candidate values for type, and SUBTYPE_ constants are candidate
         * values for subType. As const val they are inlined at every use site, so changing one
         * requires recompiling its users.
         */
        const val TYPE_GOAL =  "goalScorer"
        const val TYPE_REPLACEMENT = "substitution"
        const val TYPE_CARD =  "card"
        const val TYPE_PERIOD_CHANGE: String =  "period_change"

        const val SUBTYPE_DOUBLE_YELLOW_CARD = "red_after_yellow"
        const val SUBTYPE_YELLOW_CARD = "yellow"
        const val SUBTYPE_RED_CARD = "direct_red"
        const val SUBTYPE_PENALTY = "penalty"
        const val SUBTYPE_PENALTY_RUGBY = "penalty"
        const val SUBTYPE_PENALTY_TRY = "penalty_try"
        const val SUBTYPE_OWN_GOAL = "own_goal"
        const val SUBTYPE_HEAD = "head"
        const val SUBTYPE_DROP = "drop"
        const val SUBTYPE_TRY = "try"
        const val SUBTYPE_TRANSFORMATION = "conversion"
    }
}
