/*
 * Carries a delay and three favorite counts under the keys nbFavoritesPhase1 to nbFavoritesPhase3.
 * Gson reads them from JSON into vals whose 0 initializers are only defaults. The class can be
 * passed wherever Android expects a Parcelable, and it is rebuilt through CREATOR.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PushInvitation private constructor(`in`: Parcel) : Parcelable {

    @Expose
    @SerializedName("delay")
    val delay: Int = 0

    @Expose
    @SerializedName("nbFavoritesPhase1")
    val nbFavoritesPhase1: Int = 0

    @Expose
    @SerializedName("nbFavoritesPhase2")
    val nbFavoritesPhase2: Int = 0

    @Expose
    @SerializedName("nbFavoritesPhase3")
    val nbFavoritesPhase3: Int = 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

    }

    /**
     * newArray returns an array of nulls for the platform to fill.
     */
    companion object CREATOR : Parcelable.Creator<PushInvitation> {
        override fun createFromParcel(parcel: Parcel): PushInvitation {
            return PushInvitation(parcel)
        }

        override fun newArray(size: Int): Array<PushInvitation?> {
            return arrayOfNulls(size)
        }
    }

}
