/*
 * Pairs an event with its binType as decoded by Gson. The Parcelable path writes nothing, and the
 * constructor reads nothing from the parcel, so an instance rebuilt from a parcel has both fields
 * null.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EventFav private constructor(`in`: Parcel?) : Parcelable {
    @SerializedName("binType")
    @Expose
    val binType: Int? = null

    @SerializedName("event")
    @Expose
    val event: Event? = null
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<EventFav> {
        override fun createFromParcel(parcel: Parcel): EventFav = EventFav(parcel)
        override fun newArray(size: Int): Array<EventFav?> = arrayOfNulls(size)
    }
}
