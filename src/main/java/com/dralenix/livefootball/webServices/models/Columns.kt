/*
 * Holds up to nine optional text cells, parsed by Gson from an object keyed "1" to "9". Each cell
 * is exposed read-only under column or colum names that match their position. Absent keys stay
 * null.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Columns(parcel: Parcel) : Parcelable {
    @SerializedName("1")
    @Expose
     var column1: String? = null
        private set

    @SerializedName("2")
    @Expose
     var column2: String? = null
        private set

    @SerializedName("3")
    @Expose
     var column3: String? = null
        private set

    @SerializedName("4")
    @Expose
     var column4: String? = null
        private set

    @SerializedName("5")
    @Expose
     var colum5: String? = null
        private set

    @SerializedName("6")
    @Expose
     var colum6: String? = null
        private set

    @SerializedName("7")
    @Expose
     var colum7: String? = null
        private set

    @SerializedName("8")
    @Expose
     var colum8: String? = null
        private set

    @SerializedName("9")
    @Expose
     var column9: String? = null
        private set
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object CREATOR : Creator<Columns?> {
        override fun createFromParcel(parcel: Parcel): Columns {
            return Columns(parcel)
        }

        override fun newArray(size: Int): Array<Columns?> {
            return arrayOfNulls(size)
        }
    }
}
