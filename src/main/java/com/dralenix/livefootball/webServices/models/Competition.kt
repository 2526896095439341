/*
 * Describes a competition parsed by Gson and passed as a Parcelable. Only id, name and country are
 * written to and read from a Parcel, in that order. seasonList and order are therefore null and 0
 * after unparceling. Reading name can rewrite the stored value when both halves of a hyphen-split
 * name are equal.
 */
package com.dralenix.livefootball.WebServices.Models

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Competition() : Parcelable {

    /**
     * The read order must match writeToParcel: id, then nameValue, then country.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        nameValue = parcel.readString()
        // Country's class loader is passed so the nested Parcelable can be rebuilt.
        country = parcel.readParcelable(Country::class.java.classLoader)
    }
    @SerializedName("id")
    @Expose
     var id = 0

    @SerializedName("name")
    @Expose
    private var nameValue: String? = null


    @SerializedName("country")
    @Expose
     var country: Country? = null

    @SerializedName("seasons")
    @Expose
     var seasonList: List<Season>? = null
        private set

    @SerializedName("order")
    @Expose
     var order = 0
        private set


    // Collapses a duplicated "X-X" name into "X"
    var name: String?
        get() {
            // Fails with an exception if nameValue is null. Example: "Cup-Cup" splits into
            // ["Cup","Cup"], so nameValue becomes "Cup" for good. Only the first two pieces are
            // compared, so "Cup-Cup-Final" also becomes "Cup".
            val names = nameValue!!.split("-")
            if (names.size > 1) {
                if (names[0] == names[1]) nameValue = names[0]
            }
            return nameValue;
        }
        set(value) {
            nameValue = value
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(nameValue)
        parcel.writeParcelable(country, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Creator<Competition> {
        override fun createFromParcel(parcel: Parcel): Competition {
            return Competition(parcel)
        }

        override fun newArray(size: Int): Array<Competition?> {
            return arrayOfNulls(size)
        }
    }
}
