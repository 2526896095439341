/*
 * Describes a video hosting service parsed by Gson: an id, a host name, and preview and video
 * URLs, each with a private setter. There is no public constructor, so instances come from Gson or
 * from the Parcelable CREATOR.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VideoHoster : Parcelable {

    @SerializedName("id")
    @Expose
    var id: Int? = null
        private set
    @SerializedName("hostName")
    @Expose
    var hostName: String? = null
        private set
    @SerializedName("previewURL")
    @Expose
    var previewUrl: String? = null
        private set
    @SerializedName("videoURL")
    @Expose
    var videoUrl: String? = null
        private set

    private constructor(parcel: Parcel) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoHoster> {
        override fun createFromParcel(parcel: Parcel): VideoHoster {
            return VideoHoster(parcel)
        }

        override fun newArray(size: Int): Array<VideoHoster?> {
            return arrayOfNulls(size)
        }
    }
}
