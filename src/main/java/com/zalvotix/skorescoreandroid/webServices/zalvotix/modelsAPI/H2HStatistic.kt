/*
 * Bundles a pair of home and away numeric values with a name, type, unit, an inverse flag and
 * string tags. It marshals them through a Parcel in one fixed field order, which the Parcel
 * constructor mirrors.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

// MARK: - H2HStatistic
class H2HStatistic() : Parcelable {

    var homeTeamValue: Double? = null
    var awayTeamValue: Double? = null
    var name: String? = null
    var type: String? = null
    var inverse: Boolean? = null
    var unit: String? = null
    var tags: List<String>? = null

    constructor(parcel: Parcel) : this() {
        // The Double values go through writeValue, so a null stays null instead of becoming 0.0.
        homeTeamValue = parcel.readValue(Double::class.java.classLoader) as? Double
        awayTeamValue = parcel.readValue(Double::class.java.classLoader) as? Double
        name = parcel.readString()
        type = parcel.readString()
        inverse = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        unit = parcel.readString()
        // createStringArrayList returns null when writeStringList was given null, so tags keeps
        // its nullability. A non-null list comes back as a new ArrayList.
        tags = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(homeTeamValue)
        parcel.writeValue(awayTeamValue)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeValue(inverse)
        parcel.writeString(unit)
        parcel.writeStringList(tags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<H2HStatistic> {
        override fun createFromParcel(parcel: Parcel): H2HStatistic {
            return H2HStatistic(parcel)
        }

        override fun newArray(size: Int): Array<H2HStatistic?> {
            return arrayOfNulls(size)
        }
    }
}
