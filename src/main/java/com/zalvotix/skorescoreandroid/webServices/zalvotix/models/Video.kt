/*
 * Represents a video entry from JSON. It holds ids, duration and minute strings, the Player and
 * score it relates to, integer team and hoster values, a type code and a URL parameter, and Gson
 * fills each one from its annotated key and leaves missing ones null. The CREATOR companion
 * supplies the Parcelable factories and the TYPE constants that type is compared against.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Video(parcel: Parcel) : Parcelable {
    @SerializedName("duration")
    @Expose
    var duration: String? = null
        private set

    @SerializedName("id")
    @Expose
    var id: Int? = null
        private set

    @SerializedName("idMedia")
    @Expose
    var idMedia: Int? = null
        private set

    @SerializedName("minute")
    @Expose
    var minute: String? = null
        private set

    @SerializedName("player")
    @Expose
    var player: Player? = null
        private set

    @SerializedName("score")
    @Expose
    var score: IScores.Score? = null
        private set

    @SerializedName("team")
    @Expose
    var team: Int? = null
        private set

    @SerializedName("type")
    @Expose
    var type: Int? = null
        private set

    @SerializedName("urlParameter")
    @Expose
    var urlParameter: String? = null
        private set

    @SerializedName("videoHoster")
    @Expose
     var videoHoster: Int? = null
         private set

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Video> {
        override fun createFromParcel(parcel: Parcel): Video {
            return Video(parcel)
        }

        override fun newArray(size: Int): Array<Video?> {
            return arrayOfNulls(size)
        }

        /**
         * A type of 2 matches TYPE_GOAL. A missing type leaves the field null, which is not equal
         * to TYPE_UNKNOWN's 0.
         */
        const val TYPE_UNKNOWN = 0
        const val TYPE_HIGHLIGHT = 1
        const val TYPE_GOAL = 2
    }
}
