/*
 * Holds competition fields bound from JSON by Gson: call id, id, name, order, image URL,
 * participants, and the country object under the "country" key, which is exposed as countryFav.
 * Every property is private or has a private setter, so outside code can read values but cannot
 * change them, and id, order and imageURL have no getter at all. It is declared Parcelable, with
 * CREATOR building instances through the private Parcel constructor.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CompetitionFav private constructor(parcel: Parcel) : Parcelable {
    @SerializedName("callId")
    @Expose
    var callId: Int = 0
        private set

    @SerializedName("id")
    @Expose
    private var id: Int = 0

    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

    @SerializedName("order")
    @Expose
    private var order: Int = 0

    @SerializedName("imageURL")
    @Expose
    private var imageURL: String? = null

    @SerializedName("country")
    @Expose
    var countryFav: Country? = null
        private set

    @SerializedName("participantList")
    @Expose
    var participantList: List<Team>? = null
        private set

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<CompetitionFav> {
        override fun createFromParcel(parcel: Parcel): CompetitionFav {
            return CompetitionFav(parcel)
        }

        override fun newArray(size: Int): Array<CompetitionFav?> {
            return arrayOfNulls(size)
        }
    }
}
