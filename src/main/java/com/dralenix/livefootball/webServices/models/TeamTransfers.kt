/*
 * Holds one transfer record that Gson fills from the JSON keys named in each @SerializedName, with
 * most setters private so that deserialization does the assigning. The date value is turned into a
 * Joda LocalDateTime by the dateTime getter for display, and the companion CREATOR lets Android
 * rebuild instances from a Parcel.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dralenix.livefootball.utils.Configs
import org.joda.time.LocalDateTime

class TeamTransfers : Parcelable{

    @SerializedName("id")
    @Expose
    var id : Int = 0
        private set

    @SerializedName("date")
    @Expose
    var date : Long? = null

    @SerializedName("teamFromName")
    @Expose
    var teamFromName : String? = null
        private set

    @SerializedName("teamFrom")
    @Expose
    var teamFrom : Team? = null
        private set

    @SerializedName("teamToName")
    @Expose
    var teamToName : String? = null

    @SerializedName("teamTo")
    @Expose
    var teamTo : Team? = null

    @SerializedName("amount")
    @Expose
    var amount : Long = 0
        private set

    @SerializedName("season")
    @Expose
    var season : String? = null
        private set

    @SerializedName("onLoan")
    @Expose
    var onLoan : Int = 0
        private set

    // date is in seconds; shifted by the configured GMT offset, or now when unknown
    val dateTime : LocalDateTime
            get() {
                // Configs.offsetGMT is added before the multiplication by 1000, so it must also be
                // in seconds. For example, date 1000 with offset 3600 gives (1000 + 3600) * 1000 =
                // 4,600,000 ms. A null date returns a new current time on every read, so two reads
                // can differ.
                return if (date != null) LocalDateTime((date!! + Configs.offsetGMT) * 1000) else LocalDateTime()
            }

    /**
     * The no-arg constructor passes a null Parcel, which is why the private constructor takes
     * Parcel?.
     */
    constructor() : this(null)

    private constructor(parcel: Parcel?) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TeamTransfers> {
        override fun createFromParcel(parcel: Parcel): TeamTransfers {
            return TeamTransfers(parcel)
        }

        override fun newArray(size: Int): Array<TeamTransfers?> {
            return arrayOfNulls(size)
        }
    }
}
