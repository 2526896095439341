/*
 * Wraps six nullable Boolean flags in a Parcelable so they can be passed between Android
 * components. Each flag is written with writeValue and read back with readValue in the same order,
 * and CREATOR rebuilds the object from a Parcel.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

// MARK: - EventTabs
class EventTabs() :Parcelable {

    var statistics: Boolean? = null
    var odds: Boolean? = null
    var highlights: Boolean? = null
    var comments: Boolean? = null
    var compositions: Boolean? = null
    var videos: Boolean? = null

    constructor(parcel: Parcel) : this() {
        // These reads must follow the write order in writeToParcel exactly. Swapping two lines
        // here without swapping them there would silently hand the odds value to statistics.
        statistics = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        odds = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        highlights = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        comments = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        compositions = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        videos = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(statistics)
        parcel.writeValue(odds)
        parcel.writeValue(highlights)
        parcel.writeValue(comments)
        parcel.writeValue(compositions)
        parcel.writeValue(videos)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that the Parcel
     * framework looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<EventTabs> {
        override fun createFromParcel(parcel: Parcel): EventTabs {
            return EventTabs(parcel)
        }

        override fun newArray(size: Int): Array<EventTabs?> {
            return arrayOfNulls(size)
        }
    }
}
