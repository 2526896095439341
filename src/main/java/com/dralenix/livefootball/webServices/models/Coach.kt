/*
 * Describes a coach parsed by Gson: names, country, teams, a birth date and a hasInformation flag.
 * Private nullable fields are exposed through accessors that replace null with a default, so
 * callers never get null from them.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dralenix.livefootball.utils.Configs
import org.joda.time.LocalDateTime

class Coach(parcel: Parcel) : Parcelable {
    @SerializedName("id")
    @Expose
     var id = 0
        private set

    @SerializedName("firstname")
    @Expose
     var firstname: String? = null
        private set

    @SerializedName("lastname")
    @Expose
     var lastname: String? = null
        private set

    @SerializedName("name")
    @Expose
     var name: String? = null
        private set

    @SerializedName("birthDate")
    @Expose
    private var birthDate: Long? = null

    @SerializedName("country")
    @Expose
     var countryCoach: Country? = null
        private set

    @SerializedName("teamList")
    @Expose
     var teamList: List<TeamList>? = null
        private set

    @SerializedName("hasInformation")
    @Expose
    private var hasInformation = false

    /**
     * Exposes the private flag; it is false when the JSON omits the key.
     */
    fun hasInformations(): Boolean {
        return hasInformation
    }

    /**
     * A null birth date returns 0 instead of failing.
     */
    fun getBirthDate(): Long {
        return if (birthDate != null) {
            birthDate!!
        } else 0L
    }

    /**
     * Treats birthDate as seconds: it adds Configs.offsetGMT, then multiplies by 1000 for Joda's
     * millisecond constructor. Example: 86400 with an offset of 3600 gives 90000000 ms. A null
     * date gives the current local time.
     */
    fun getBirthDateDateTime(): LocalDateTime {
        return if (birthDate != null) {
            LocalDateTime((birthDate!! + Configs.offsetGMT) * 1000)
        } else LocalDateTime()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object CREATOR : Creator<Coach?> {
        override fun createFromParcel(parcel: Parcel): Coach {
            return Coach(parcel)
        }

        override fun newArray(size: Int): Array<Coach?> {
            return arrayOfNulls(size)
        }
    }
}
