/*
 * Describes one player entry bound from JSON by Gson: the player, an optional subPlayer, a role,
 * and integer codes for card, movement, missing reason, line, number and order. getCard_2 and
 * getMovement_2 turn the card and movement codes into enums and return NONE for null or unknown
 * codes. Only subPlayer travels through a parcel: init reads it and writeToParcel writes it, so
 * every other field is at its default after unparceling. Outside code can change only subPlayer,
 * and number through setNumber.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CompositionPlayer private constructor(`in`: Parcel) : Parcelable {
    @SerializedName("player")
    @Expose
    var player: Player? = null
        private set

    @SerializedName("subplayer")
    @Expose
    var subPlayer: Player? = null

    @SerializedName("role")
    @Expose
    var role: String? = null
        private set

    @SerializedName("card")
    @Expose
    var card: Int? = null
        private set

    @SerializedName("movement")
    @Expose
    var movement: Int? = null
        private set

    @SerializedName("movementMinute")
    @Expose
    var movementMinute: Int? = null
        private set

    /**
     * Bound to the JSON key "reason", not "missingReason".
     */
    @SerializedName("reason")
    @Expose
    var missingReason: Int? = null
        private set

    @SerializedName("line")
    @Expose
    var line: Int? = null
        private set

    @SerializedName("number")
    @Expose
    var number: Int? = null
        private set
    @SerializedName("order")
    @Expose
    var order: Int = 0
        private set

    /**
     * Runs as part of the private parcel constructor, so it must read exactly what writeToParcel
     * writes.
     */
    init {
        subPlayer = `in`.readParcelable(Player::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(subPlayer, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    enum class Movement(movement: Int) {
        NONE(0), OUT(1), IN(2)
    }

    enum class Card private constructor(type: Int) {
        NONE(0), YELLOW(1), RED(2), DOUBLE_YELLOW(3)
    }

    /**
     * The Kotlin setter of number is private, so this method is the public way to change it.
     */
    fun setNumber(number: Int) {
        this.number = number
    }

    /**
     * Null, or any code other than 0, 1 or 2, gives NONE; e.g. 2 gives IN and 7 gives NONE.
     */
    fun getMovement_2(): Movement {
        if (null != movement) {
            val nonNullTypeInt = movement!!.toInt()
            when (nonNullTypeInt) {
                0 -> return Movement.NONE
                1 -> return Movement.OUT
                2 -> return Movement.IN
            }
            return Movement.NONE
        }
        return Movement.NONE
    }

    /**
     * Null, or any code outside 0 to 3, gives NONE; e.g. 3 gives DOUBLE_YELLOW and 4 gives NONE.
     */
    fun getCard_2(): Card {
        if (null != card) {
            val nonNullCardInt = card!!.toInt()
            when (nonNullCardInt) {
                0 -> return Card.NONE
                1 -> return Card.YELLOW
                2 -> return Card.RED
                3 -> return Card.DOUBLE_YELLOW
            }
            return Card.NONE
        }
        return Card.NONE
    }

    companion object CREATOR : Parcelable.Creator<CompositionPlayer> {
        /**
         * These constants sit in the CREATOR companion, so callers read them as
         * CompositionPlayer.MISSING_REASON_OTHER and so on. Their numbers are not contiguous, so
         * compare against each constant rather than testing a range.
         */
        const val MISSING_REASON_OTHER = 0
        const val MISSING_REASON_INJURED = 1
        const val MISSING_REASON_ILL = 2
        const val MISSING_REASON_YELLOW_CARD = 11
        const val MISSING_REASON_DOUBLE_YELLOW_CARD = 12
        const val MISSING_REASON_RED_CARD = 13
        const val MISSING_REASON_ON_LOAN = 21

        override fun createFromParcel(`in`: Parcel): CompositionPlayer {
            return CompositionPlayer(`in`)
        }

        override fun newArray(size: Int): Array<CompositionPlayer?> {
            return arrayOfNulls(size)
        }
    }
}
