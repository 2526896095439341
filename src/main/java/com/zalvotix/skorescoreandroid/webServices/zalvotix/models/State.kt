/*
 * Carries a named state with two integer color values, which Gson fills from the JSON keys color,
 * colorIdentifier and name; each stays null when its key is missing. The only constructor takes a
 * Parcel, and the CREATOR companion calls it for each parcel Android hands back.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class State(parcel: Parcel) : Parcelable {
    @SerializedName("color")
    @Expose
     var color: Int? = null
         private set

    @SerializedName("colorIdentifier")
    @Expose
     var colorIdentifier: Int? = null
         private set

    @SerializedName("name")
    @Expose
     var name: String? = null
         private set

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<State> {
        override fun createFromParcel(parcel: Parcel): State {
            return State(parcel)
        }

        override fun newArray(size: Int): Array<State?> {
            return arrayOfNulls(size)
        }
    }

}
