/*
 * Holds a shirt's colour settings (body, sleeves, number, and horizontal and vertical stripes) as
 * nullable integers. Gson binds them to the JSON keys of the same names, and plain getters read
 * them. The class is passed between Android components as a Parcelable.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ShirtColor(parcel: Parcel) : Parcelable {

    /**
     * Every field is nullable with no other default, so a key missing from the JSON yields null
     * from its getter. Callers must treat that as absent rather than as 0.
     */
    @SerializedName("horizontalStripes")
    @Expose
    private var horizontalStripes: Int? = null

    @SerializedName("numberColor")
    @Expose
    private var numberColor: Int? = null

    @SerializedName("shirtColor")
    @Expose
    private var shirtColor: Int? = null

    @SerializedName("sleevesColor")
    @Expose
    private var sleevesColor: Int? = null

    @SerializedName("verticalStripes")
    @Expose
    private var verticalStripes: Int? = null

    fun getHorizontalStripes(): Int? {
        return horizontalStripes
    }

    fun getNumberColor(): Int? {
        return numberColor
    }

    fun getShirtColor(): Int? {
        return shirtColor
    }

    fun getSleevesColor(): Int? {
        return sleevesColor
    }

    fun getVerticalStripes(): Int? {
        return verticalStripes
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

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
