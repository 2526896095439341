/*
 * Holds nullable home and away integers and round-trips them through a Parcel, home first and away
 * second.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class Score () : Parcelable {

    var home: Int? = null

    var away: Int? = null

    constructor(parcel: Parcel) : this() {
        // The order matters because both slots are Int: reading away first would swap the numbers
        // silently, so home 2 and away 1 would come back as home 1 and away 2. The tag from
        // writeValue lets either side stay null.
        home = parcel.readValue(Int::class.java.classLoader) as? Int
        away = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(home)
        parcel.writeValue(away)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Score> {
        override fun createFromParcel(parcel: Parcel): Score {
            return Score(parcel)
        }

        override fun newArray(size: Int): Array<Score?> {
            return arrayOfNulls(size)
        }
    }
}
