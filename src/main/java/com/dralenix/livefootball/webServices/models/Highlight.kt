/*
 * Holds one match event decoded by Gson from the web service JSON: its type and sub-type codes,
 * minute, period, team, the player involved, any linked players and a video. It can also travel
 * between Android components as a Parcelable. Gson fills the fields through the no-argument
 * constructor. Android rebuilds copies through CREATOR, which calls the Parcel constructor, and
 * that constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Highlight() : Parcelable{
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("type")
    @Expose
    var type: Int? = null

    @SerializedName("subType")
    @Expose
    var subType: Int? = null

    @SerializedName("minutes")
    @Expose
    var minutes: Int? = null

    @SerializedName("period")
    @Expose
    var period: Int? = null

    @SerializedName("team")
    @Expose
    var team: Int? = null

    @SerializedName("player")
    @Expose
    var player: Player? = null

    @SerializedName("subPlayer")
    @Expose
    var subPlayer: List<Player>? = null

    @SerializedName("video")
    @Expose
    var video: Video? = null

    /**
     * Besides the Parcelable factory, the companion holds the named integer codes. Nothing in this
     * class reads them, so the type and subType fields carry whatever number the JSON supplied.
     */
    companion object CREATOR : Parcelable.Creator<Highlight> {
        const val TYPE_GOAL = 1
        const val TYPE_YELLOW_CARD = 2
        const val TYPE_RED_CARD = 3
        const val TYPE_REPLACEMENT = 4
        const val TYPE_DOUBLE_YELLOW_CARD = 5

        const val SUBTYPE_PENALTY = 1
        const val SUBTYPE_HEAD  = 2
        const val SUBTYPE_OWN_GOAL  = 3
        const val SUBTYPE_4P_FIELD_GOAL = 16
        const val SUBTYPE_SAFETY = 15
        const val SUBTYPE_TOUCHDOWN = 11
        const val SUBTYPE_EXTRA_POINT = 12
        const val SUBTYPE_TWO_POINT_CONVERSION = 13
        const val SUBTYPE_FIELD_GOAL = 14
        const val SUBTYPE_TRY = 23
        const val SUBTYPE_PENALTY_TRY = 25
        const val SUBTYPE_TRANSFORMATION = 27
        const val SUBTYPE_PENALTY_RUGBY = 29
        const val SUBTYPE_DROP = 31
        const val SUBTYPE_ALERT = 17

        override fun createFromParcel(parcel: Parcel): Highlight {
            return Highlight(parcel)
        }

        override fun newArray(size: Int): Array<Highlight?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this() {
        // readValue reads the type tag that writeValue stored, so a null Int written by
        // writeToParcel comes back as null. The safe cast also yields null if the slot holds
        // another type.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        subType = parcel.readValue(Int::class.java.classLoader) as? Int
        minutes = parcel.readValue(Int::class.java.classLoader) as? Int
        period = parcel.readValue(Int::class.java.classLoader) as? Int
        team = parcel.readValue(Int::class.java.classLoader) as? Int
        player = parcel.readParcelable(Player::class.java.classLoader)
        // Uses Player's companion as the creator. A null list, which writeTypedList writes as a -1
        // count, is read back as null.
        subPlayer = parcel.createTypedArrayList(Player)
        video = parcel.readParcelable(Video::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(type)
        parcel.writeValue(subType)
        parcel.writeValue(minutes)
        parcel.writeValue(period)
        parcel.writeValue(team)
        parcel.writeParcelable(player, flags)
        parcel.writeTypedList(subPlayer)
        parcel.writeParcelable(video, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
