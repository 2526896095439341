/*
 * Holds one news item as Gson parses it from JSON: dates, a headline, flags, and lists of images,
 * events and teams. Every setter is private, so other code only reads these values. The companion
 * also keeps the key under which a News is put into a Bundle.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Suppress("UNUSED_PARAMETER")
class News private constructor(parcel: Parcel): Parcelable {

    @SerializedName("dateMatch")
    @Expose
    var dateMatch: Long = 0
        private set

    @SerializedName("datePublication")
    @Expose
    var datePublication: Int = 0
        private set

    @SerializedName("dateUpdate")
    @Expose
    var dateUpdate: Int = 0
        private set

    @SerializedName("images")
    @Expose
    var images: List<Image>? = null
        private set

    @SerializedName("events")
    @Expose
    var eventsList: List<Event>? = null
        private set

    /**
     * The JSON key "equipes" fills teamList, so the key string and not the property name decides
     * what Gson reads.
     */
    @Expose
    @SerializedName("equipes")
    var teamList: List<Team>? = null
        private set

    @Expose
    @SerializedName("headline")
    var headline: String? = null
        private set

    @Expose
    @SerializedName("id")
    var id: Int = 0
        private set

    @Expose
    @SerializedName("isFavorite")
    var isFavorite: Boolean = false
        private set

    /**
     * The JSON key isImportant lands in isPremium, so renaming the property does not change which
     * key is parsed.
     */
    @Expose
    @SerializedName("isImportant")
    var isPremium: Boolean = false
        private set

    @Expose
    @SerializedName("isTip")
    var isTip: Boolean = false
        private set

    @Expose
    @SerializedName("isTransfer")
    var isTransfer: Boolean = false
        private set

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<News> {
        /**
         * Companion members read as News.BUNDLE_KEY, which gives every caller the same key string
         * for putting a News into a Bundle and taking it back out.
         */
        var BUNDLE_KEY = "News"

        override fun createFromParcel(parcel: Parcel): News {
            return News(parcel)
        }

        override fun newArray(size: Int): Array<News?> {
            return arrayOfNulls(size)
        }
    }
}
