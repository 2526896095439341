/*
 * Describes a team in a list entry, with a role string, a number, current and onLoan integer flags
 * and departure and arrival times, as Gson parses them, and carries all seven fields through a
 * Parcel. Arrival is nullable; getArrival and arrivalDateTime each turn it into a non-null value
 * in their own way.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dralenix.livefootball.utils.Configs
import org.joda.time.LocalDateTime

class TeamList private constructor(`in`: Parcel) : Parcelable {
    @SerializedName("team")
    @Expose
    var team: Team? = null

    @SerializedName("role")
    @Expose
    var role: String? = null

    @SerializedName("number")
    @Expose
    var number: Int = 0

    @SerializedName("current")
    @Expose
    var current: Int = 0

    @SerializedName("departure")
    @Expose
    var departure: Long = 0
    @SerializedName("arrival")
    @Expose
    var arrival: Long? = null
    @SerializedName("onLoan")
    @Expose
    var onLoan: Int = 0

    /**
     * Reads in exactly the order writeToParcel writes; moving one read shifts every later one.
     */
    init {
        team = `in`.readParcelable(Team::class.java.classLoader)
        number = `in`.readInt()
        // Arrival is written with writeValue, so a null arrival survives the parcel round trip.
        arrival = `in`.readValue(Long::class.java.classLoader) as Long?
        current = `in`.readInt()
        role = `in`.readString()
        departure = `in`.readLong()
        onLoan = `in`.readInt()
    }

    /**
     * arrival date, 0 when missing
     */
    fun getArrival(): Long {
        // Substitutes 0 when arrival is null, so callers always get a number.
        val returnedArrival: Long
        if (arrival != null) {
            returnedArrival = arrival!!
        } else returnedArrival = 0
        return returnedArrival
    }

        val arrivalDateTime: LocalDateTime
            get() {
                val arrivalDateTime: LocalDateTime
                if (arrival != null) {
                    // Adds Configs.offsetGMT in the same unit as arrival, then multiplies by 1000
                    // to get the milliseconds Joda's LocalDateTime takes; e.g. arrival 1,000 with
                    // an offset of 3,600 gives 4,600,000 ms.
                    val auxiliaryDate = (arrival!! + Configs.offsetGMT) * 1000
                    arrivalDateTime = LocalDateTime(auxiliaryDate)
                } else {
                    // With no arrival, the result is the current local time, so this getter never
                    // returns null.
                    arrivalDateTime = LocalDateTime()
                }
                return arrivalDateTime
            }

    /**
     * set the arrival date
     */
    fun setArrival(arrivalDate: Long) {
        // Always stores a non-null value, so getArrival returns it unchanged afterwards.
        this.arrival = arrivalDate
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(team, flags)
        dest.writeInt(number)
        dest.writeValue(arrival)
        dest.writeInt(current)
        dest.writeString(role)
        dest.writeLong(departure)
        dest.writeInt(onLoan)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TeamList> = object : Parcelable.Creator<TeamList> {
            override fun createFromParcel(source: Parcel): TeamList {
                return TeamList(source)
            }

            override fun newArray(size: Int): Array<TeamList?> {
                return arrayOfNulls(size)
            }
        }
    }
}
