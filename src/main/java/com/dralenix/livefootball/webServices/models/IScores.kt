/*
 * Groups the score models for one match under a single namespace. Scores maps numbered JSON keys
 * to six per-period score objects, each holding a home and an away count. Every class is
 * Parcelable with a CREATOR that calls its Parcel constructor, and each constructor reads fields
 * in the order its writeToParcel writes them. Two layouts are used: FirstTime and SecondHalfTime
 * keep nullable counts written with writeValue, while HalfTime, ExtraTime, Penalty and FinalScore
 * keep plain Ints written with writeInt and default to 0.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

interface IScores {

    /**
     * Gson matches the JSON object's keys "1" to "6" to the fields below. A response such as
     * {"1":{...},"6":{...}} fills firstTime and finalScore and leaves the other four null.
     */
    class Scores() : Parcelable {
        @SerializedName("1")
        var firstTime: FirstTime? = null
        @SerializedName("2")
        var halfTime: HalfTime? = null
        @SerializedName("3")
        var secondHalfTime: SecondHalfTime? = null
        @SerializedName("4")
        var extraTime: ExtraTime? = null
        @SerializedName("5")
        var penalty: Penalty? = null
        @SerializedName("6")
        var finalScore: FinalScore? = null

        companion object CREATOR : Parcelable.Creator<Scores> {
            override fun createFromParcel(parcel: Parcel): Scores {
                return Scores(parcel)
            }

            override fun newArray(size: Int): Array<Scores?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Each readParcelable consumes one slot written by writeParcelable, including the null
         * marker for a missing period, so the six reads must stay in the write order below.
         */
        constructor(parcel: Parcel) : this() {
            firstTime = parcel.readParcelable(FirstTime::class.java.classLoader)
            halfTime = parcel.readParcelable(HalfTime::class.java.classLoader)
            secondHalfTime = parcel.readParcelable(SecondHalfTime::class.java.classLoader)
            extraTime = parcel.readParcelable(ExtraTime::class.java.classLoader)
            penalty = parcel.readParcelable(Penalty::class.java.classLoader)
            finalScore = parcel.readParcelable(FinalScore::class.java.classLoader)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(firstTime, flags)
            parcel.writeParcelable(halfTime, flags)
            parcel.writeParcelable(secondHalfTime, flags)
            parcel.writeParcelable(extraTime, flags)
            parcel.writeParcelable(penalty, flags)
            parcel.writeParcelable(finalScore, flags)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * Counts are nullable, so if the JSON object lacks a key, Gson leaves the field at its initial
     * null rather than 0.
     */
    class FirstTime() : Parcelable {
        @SerializedName("home")
        var home: Int? = null
        @SerializedName("away")
        var away: Int? = null

        companion object CREATOR : Parcelable.Creator<FirstTime> {
            override fun createFromParcel(parcel: Parcel): FirstTime {
                return FirstTime(parcel)
            }

            override fun newArray(size: Int): Array<FirstTime?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * readValue returns the boxed value or null according to the tag writeValue stored, so a
         * null count survives the round trip.
         */
        constructor(parcel: Parcel) : this() {
            home = parcel.readValue(Int::class.java.classLoader) as? Int
            away = parcel.readValue(Int::class.java.classLoader) as? Int
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(home)
            parcel.writeValue(away)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * Counts are plain Ints initialised to 0. Gson builds the object through the no-argument
     * constructor, so {"home":2} gives home 2 and away 0, where FirstTime would give away null.
     */
    class HalfTime() : Parcelable {
        @SerializedName("home")
        var home: Int = 0
        @SerializedName("away")
        var away: Int = 0

        companion object CREATOR : Parcelable.Creator<HalfTime> {
            override fun createFromParcel(parcel: Parcel): HalfTime {
                return HalfTime(parcel)
            }

            override fun newArray(size: Int): Array<HalfTime?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * readInt takes exactly four bytes with no null tag, which matches writeInt below. Mixing
         * it with writeValue would shift every later read in the parcel.
         */
        constructor(parcel: Parcel) : this() {
            home = parcel.readInt()
            away = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(home)
            parcel.writeInt(away)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * Mirrors FirstTime: nullable counts parcelled with writeValue and readValue.
     */
    class SecondHalfTime() : Parcelable {
        @SerializedName("home")
        var home: Int? = null
        @SerializedName("away")
        var away: Int? = null

        companion object CREATOR : Parcelable.Creator<SecondHalfTime> {
            override fun createFromParcel(parcel: Parcel): SecondHalfTime {
                return SecondHalfTime(parcel)
            }

            override fun newArray(size: Int): Array<SecondHalfTime?> {
                return arrayOfNulls(size)
            }
        }

        constructor(parcel: Parcel) : this() {
            home = parcel.readValue(Int::class.java.classLoader) as? Int
            away = parcel.readValue(Int::class.java.classLoader) as? Int
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(home)
            parcel.writeValue(away)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * Same shape as HalfTime: non-null counts defaulting to 0, parcelled with writeInt and readInt
     * in home-then-away order.
     */
    class ExtraTime() : Parcelable {
        @SerializedName("home")
        var home: Int = 0
        @SerializedName("away")
        var away: Int = 0

        companion object CREATOR : Parcelable.Creator<ExtraTime> {
            override fun createFromParcel(parcel: Parcel): ExtraTime {
                return ExtraTime(parcel)
            }

            override fun newArray(size: Int): Array<ExtraTime?> {
                return arrayOfNulls(size)
            }
        }

        constructor(parcel: Parcel) : this() {
            home = parcel.readInt()
            away = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(home)
            parcel.writeInt(away)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * Uses the same non-null, zero-defaulted layout as HalfTime, so an absent key reads as 0
     * rather than null.
     */
    class Penalty() : Parcelable {
        @SerializedName("home")
        var home: Int = 0
        @SerializedName("away")
        var away: Int = 0

        companion object CREATOR : Parcelable.Creator<Penalty> {
            override fun createFromParcel(parcel: Parcel): Penalty {
                return Penalty(parcel)
            }

            override fun newArray(size: Int): Array<Penalty?> {
                return arrayOfNulls(size)
            }
        }

        constructor(parcel: Parcel) : this() {
            home = parcel.readInt()
            away = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(home)
            parcel.writeInt(away)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * Also non-null with 0 defaults, so callers cannot tell a 0 from a count the JSON omitted.
     */
    class FinalScore() : Parcelable {
        @SerializedName("home")
        var home: Int = 0
        @SerializedName("away")
        var away: Int = 0

        companion object CREATOR : Parcelable.Creator<FinalScore> {
            override fun createFromParcel(parcel: Parcel): FinalScore {
                return FinalScore(parcel)
            }

            override fun newArray(size: Int): Array<FinalScore?> {
                return arrayOfNulls(size)
            }
        }

        constructor(parcel: Parcel) : this() {
            home = parcel.readInt()
            away = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(home)
            parcel.writeInt(away)
        }

        override fun describeContents(): Int {
            return 0
        }
    }
}
