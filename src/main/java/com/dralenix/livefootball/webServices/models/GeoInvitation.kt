/*
 * Carries two counters, nbDays and nbAppOppening, decoded by Gson. Parceling writes and reads
 * nothing, so an instance created through CREATOR holds 0 in both counters, their declared
 * defaults.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GeoInvitation private constructor(`in`: Parcel?) : Parcelable {
    @SerializedName("nbDays")
    @Expose
    val nbDays = 0

    @SerializedName("nbAppOppening")
    @Expose
    val nbAppOppening = 0
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object CREATOR : Parcelable.Creator<GeoInvitation> {
        override fun createFromParcel(parcel: Parcel): GeoInvitation = GeoInvitation(parcel)
        override fun newArray(size: Int): Array<GeoInvitation?> = arrayOfNulls(size)
    }
}
