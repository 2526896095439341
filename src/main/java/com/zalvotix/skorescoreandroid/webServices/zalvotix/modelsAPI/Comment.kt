/*
 * Holds one entry made of text, an image URL, a minute and extra minute, a score string and serve
 * details, and moves it through a Parcel field by field. The constructor reads in the same fixed
 * order that writeToParcel writes, and nothing else marks the field boundaries.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class Comment() : Parcelable {
    var id: String? = null
    var text: String? = null
    var imageURL: String? = null
    /**
     * These Int fields are never null and start at 0, so an unset minute reads the same as minute
     * 0.
     */
    var minute: Int = 0
    var minuteExtra: Int = 0
    var gameScore: String? = null
    var server: Int = 0
    var firstServeFault: Boolean? = null
    var type: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        text = parcel.readString()
        imageURL = parcel.readString()
        minute = parcel.readInt()
        minuteExtra = parcel.readInt()
        gameScore = parcel.readString()
        server = parcel.readInt()
        // writeValue stores a type tag before the value, so a null firstServeFault survives the
        // round trip instead of becoming false. The as? cast gives null when the stored value was
        // null.
        firstServeFault = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        type = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(text)
        parcel.writeString(imageURL)
        parcel.writeInt(minute)
        parcel.writeInt(minuteExtra)
        parcel.writeString(gameScore)
        parcel.writeInt(server)
        parcel.writeValue(firstServeFault)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Comment> {
        override fun createFromParcel(parcel: Parcel): Comment {
            return Comment(parcel)
        }

        override fun newArray(size: Int): Array<Comment?> {
            return arrayOfNulls(size)
        }
    }
}
