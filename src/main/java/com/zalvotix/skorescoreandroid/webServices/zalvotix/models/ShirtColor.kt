/*
 * Holds a shirt's colors and stripe values as Gson reads them from JSON, with each annotated key
 * filling the matching nullable Int and any missing key leaving it null. The empty primary
 * constructor lets Gson build an instance directly, and the CREATOR companion sends parcels to the
 * secondary Parcel constructor.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ShirtColor() : Parcelable {
    @SerializedName("horizontalStripes")
    @Expose
     var horizontalStripes: Int? = null
         private set

    @SerializedName("numberColor")
    @Expose
     var numberColor: Int? = null
         private set

    @SerializedName("shirtColor")
    @Expose
     var shirtColor: Int? = null
         private set

    @SerializedName("sleevesColor")
    @Expose
     var sleevesColor: Int? = null
         private set

    @SerializedName("verticalStripes")
    @Expose
     var verticalStripes: Int? = null
         private set

    constructor(parcel: Parcel) : this() {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    /**
     * Zero tells Android that the parceled data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShirtColor> {
        override fun createFromParcel(parcel: Parcel): ShirtColor {
            return ShirtColor(parcel)
        }

        override fun newArray(size: Int): Array<ShirtColor?> {
            return arrayOfNulls(size)
        }
    }

}
