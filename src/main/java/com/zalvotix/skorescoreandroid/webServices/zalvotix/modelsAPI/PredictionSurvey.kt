/*
 * Carries a survey of three predictions, each a PredictionSurveyChoice, along with an id and
 * totalTipster, and flattens them into a Parcel. Each choice is written as a nested Parcelable, so
 * its own writeToParcel and CREATOR run inside this one's.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class PredictionSurvey() : Parcelable {

    var id: Int? = null
    var choice1: PredictionSurveyChoice? = null
    var choice2: PredictionSurveyChoice? = null
    var choiceX: PredictionSurveyChoice? = null
    var totalTipster: Int? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        // The three choices are read as choice1, choice2 and choiceX, matching the write order.
        // Swapping any two lines on one side only would silently swap those choices after a round
        // trip.
        choice1 = parcel.readParcelable(PredictionSurveyChoice::class.java.classLoader)
        choice2 = parcel.readParcelable(PredictionSurveyChoice::class.java.classLoader)
        choiceX = parcel.readParcelable(PredictionSurveyChoice::class.java.classLoader)
        totalTipster = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeParcelable(choice1, flags)
        parcel.writeParcelable(choice2, flags)
        parcel.writeParcelable(choiceX, flags)
        parcel.writeValue(totalTipster)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PredictionSurvey> {
        override fun createFromParcel(parcel: Parcel): PredictionSurvey {
            return PredictionSurvey(parcel)
        }

        override fun newArray(size: Int): Array<PredictionSurvey?> {
            return arrayOfNulls(size)
        }
    }

}
