/*
 * Describes one survey option (a type string, a count and a percentage) and serialises it for
 * Parcels, including when it is nested inside PredictionSurvey.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class PredictionSurveyChoice() : Parcelable {

    var choiceType: String? = null
    var numberOfChoice: Int? = null
    var numberOfChoicePercentage: Double? = null

    constructor(parcel: Parcel) : this() {
        choiceType = parcel.readString()
        numberOfChoice = parcel.readValue(Int::class.java.classLoader) as? Int
        // The Double goes through readValue so that a null percentage survives the round trip; a
        // primitive readDouble would have no way to mark the value as absent.
        numberOfChoicePercentage = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(choiceType)
        parcel.writeValue(numberOfChoice)
        parcel.writeValue(numberOfChoicePercentage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PredictionSurveyChoice> {
        override fun createFromParcel(parcel: Parcel): PredictionSurveyChoice {
            return PredictionSurveyChoice(parcel)
        }

        override fun newArray(size: Int): Array<PredictionSurveyChoice?> {
            return arrayOfNulls(size)
        }
    }

}
