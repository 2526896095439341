/*
 * Holds a state's name with two nullable integer colour values, all filled by Gson from JSON and
 * read through getters. The class is Parcelable through its CREATOR companion.
 */
package com.dralenix.livefootball.WebServices.Models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class State(parcel: Parcel) : Parcelable {

    /**
     * This is null when "color" is absent from the JSON. colorIdentifier is bound to its own key
     * and is not derived from this one.
     */
    @SerializedName("color")
    @Expose
    private var color: Int? = null

    @SerializedName("name")
    @Expose
    private var name: String? = null

    @SerializedName("colorIdentifier")
    @Expose
    private var colorIdentifier: Int? = null

    fun getColor(): Int? {
        return color
    }

    fun getName(): String? {
        return name
    }

    fun getColorIdentifier(): Int? {
        return colorIdentifier
    }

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
