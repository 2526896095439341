/*
 * Wraps a single vote value string so it can be passed in a Parcel. A null valueOfVote is written
 * and read back as null by writeString and readString.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class PredictionSurveyVote() : Parcelable {

    var valueOfVote: String? = null

    constructor(parcel: Parcel) : this() {
        valueOfVote = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(valueOfVote)
    }

    /**
     * Returns 0 because no file descriptors are carried.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PredictionSurveyVote> {
        override fun createFromParcel(parcel: Parcel): PredictionSurveyVote {
            return PredictionSurveyVote(parcel)
        }

        override fun newArray(size: Int): Array<PredictionSurveyVote?> {
            return arrayOfNulls(size)
        }
    }

}
