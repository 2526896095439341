/*
 * Holds one commentary entry: minute, text, an optional image link and an id. It also carries
 * three extra score strings used for tennis. All values come from Gson through the annotated keys
 * and have private setters.
 */
package com.dralenix.livefootball.WebServices.Models

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Comment private constructor(parcel: Parcel) : Parcelable {
    @SerializedName("minute")
    @Expose
     var minute: String? = null
        private set

    @SerializedName("text")
    @Expose
     var text: String? = null
        private set

    @SerializedName("imageURL")
    @Expose
     var imageURL: String? = null
        private set

    /**
     * Declared as Long, so ids beyond the Int range still parse.
     */
    @SerializedName("id")
    @Expose
     var id: Long = 0
        private set

    //tennis
    @SerializedName("scoreJeu")
    @Expose
     var scoreJeu: String? = null
        private set

    @SerializedName("scoreSet")
    @Expose
     var scoreSet: String? = null
        private set

    @SerializedName("scorePoints")
    @Expose
     var scorePoints: String? = null
        private set
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(i: Parcel, i1: Int) {}

    companion object CREATOR : Creator<Comment?> {
        override fun createFromParcel(parcel: Parcel): Comment {
            return Comment(parcel)
        }

        override fun newArray(size: Int): Array<Comment?> {
            return arrayOfNulls(size)
        }
    }
}
