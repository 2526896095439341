/*
 * Describes one video entry parsed by Gson: its type, minute, player, duration, score, team,
 * hoster id, id and a URL parameter. Every setter is private, so values come only from the JSON.
 * The companion object serves both as the Parcelable CREATOR and as the holder of the numeric type
 * constants.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Video : Parcelable {

    @SerializedName("type")
    @Expose
    var type: Int? = null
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
    @SerializedName("duration")
    @Expose
    var duration: String? = null
        private set
    @SerializedName("score")
    @Expose
    var score: Score? = null
        private set
    @SerializedName("team")
    @Expose
    var team: Int? = null
        private set
    @SerializedName("videoHoster")
    @Expose
    var videoHoster: Int? = null
        private set
    @SerializedName("id")
    @Expose
    var id: Int? = null
        private set
    @SerializedName("urlParameter")
    @Expose
    var urlParameter : String? = null
        private set

    constructor(parcel: Parcel) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Video> {
        /**
         * The constants live inside the CREATOR companion, so callers reach them as
         * Video.TYPE_HIGHLIGHT and the like.
         */
        const val TYPE_HIGHLIGHT = 1
        const val TYPE_GOAL = 2
        const val TYPE_UNKNOWN = 0
        override fun createFromParcel(parcel: Parcel): Video {
            return Video(parcel)
        }

        override fun newArray(size: Int): Array<Video?> {
            return arrayOfNulls(size)
        }
    }
}
