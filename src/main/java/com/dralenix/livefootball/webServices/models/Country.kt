/*
 * Holds a country bound from JSON by Gson, with its competitions, event, live-event and tip
 * counts, and an optional ranking competition. As a Parcelable it carries only id, name, order and
 * imageURL, written and read in the same order. Every other field, including competitions and the
 * counts, is therefore at its default on an instance rebuilt from a parcel. hasRankingCompetition
 * reads an integer flag from the "Ranking" key as a Boolean, while isCompetition stays nullable
 * and can be set by outside code.
 */
package com.dralenix.livefootball.WebServices.Models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Country(): Parcelable {
    @SerializedName("id")
    @Expose
    var id: Int = 0

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("order")
    @Expose
    var order: Int = 0

    @SerializedName("imageURL")
    @Expose
    var imageURL: String? = null

    @SerializedName("competitions")
    @Expose
    var competitions: List<Competition>? = null
        private set

    @SerializedName("nbEvents")
    @Expose
    var nbEvents: Int = 0
        private set

    @SerializedName("nbLiveEvents")
    @Expose
    var nbLiveEvents: Int = 0
        private set

    @SerializedName("nbTips")
    @Expose
    var nbTips: Int = 0
        private set

    /**
     * The key "Ranking" differs from "ranking" below only in case; Gson matches keys
     * case-sensitively, so the two bind separate fields.
     */
    @SerializedName("Ranking")
    @Expose
    private var hasRankingCompetition: Int = 0

    @SerializedName("isCompetition")
    @Expose
    private var isCompetition: Boolean? = null

    @SerializedName("ranking")
    @Expose
    var rankingCompetition: RankingCompetition? = null
        private set

    fun isCompetition(): Boolean? {
        return isCompetition
    }

    fun setCompetition(isCompetition: Boolean?) {
        this.isCompetition = isCompetition
    }

    /**
     * Reads the four parceled fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        order = parcel.readInt()
        imageURL = parcel.readString()
    }

    /**
     * Only exactly 1 counts as true, so 0, 2, or a missing key (left at 0) all give false.
     */
    fun hasRankingCompetition(): Boolean {
        return hasRankingCompetition == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(order)
        parcel.writeString(imageURL)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country {
            return Country(parcel)
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }
}
