/*
 * Holds lineup data for a home side and an away side: referee, both trainers, absent and fielded
 * players, tactical system strings, two-level tactical schemas and shirts, and moves it through a
 * Parcel. Single objects use writeParcelable, and flat player and shirt lists use typed lists read
 * back with their CREATOR. Each schema is written as a row count followed by one typed list per
 * row. The constructor must consume all of this in exactly the write order.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI

import android.os.Parcel
import android.os.Parcelable

class Composition() : Parcelable {
    var id: Int? = null
    var referee: Referee? = null
    var homeTrainer: Trainer? = null
    var awayTrainer: Trainer? = null
    var homeAbsentPlayers: List<PlayerInComposition?>? = null
    var awayAbsentPlayers: List<PlayerInComposition?>? = null
    var playersOrTacticalSchemaFromLastEvent: Boolean? = null
    var homePlayers: List<PlayerInComposition?>? = null
    var awayPlayers: List<PlayerInComposition?>? = null
    var homeTacticalSystem: String? = null
    var awayTacticalSystem: String? = null
    /**
     * Each schema is a list of rows of players. The inner lists are not nullable, so writing never
     * meets a null row.
     */
    var homeTacticalSchema: List<List<PlayerInComposition?>>? = null
    var awayTacticalSchema: List<List<PlayerInComposition?>>? = null
    var homeShirts: List<Shirt?>? = null
    var awayShirts: List<Shirt?>? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        referee = parcel.readParcelable(Referee::class.java.classLoader)
        homeTrainer = parcel.readParcelable(Trainer::class.java.classLoader)
        awayTrainer = parcel.readParcelable(Trainer::class.java.classLoader)
        // writeTypedList writes -1 for a null list and createTypedArrayList returns null for it,
        // so an absent player list stays distinct from an empty one.
        homeAbsentPlayers = parcel.createTypedArrayList(PlayerInComposition.CREATOR)
        awayAbsentPlayers = parcel.createTypedArrayList(PlayerInComposition.CREATOR)
        playersOrTacticalSchemaFromLastEvent = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        homePlayers = parcel.createTypedArrayList(PlayerInComposition.CREATOR)
        awayPlayers = parcel.createTypedArrayList(PlayerInComposition.CREATOR)
        homeTacticalSystem = parcel.readString()
        awayTacticalSystem = parcel.readString()
        // A negative size marks a schema that was null when written
        val homeSchemaSize = parcel.readInt()
        // Example: a schema with rows [a, b] and [c] is written as 2, then a two-element list,
        // then a one-element list, and reading loops twice. An empty schema writes 0 and reads
        // back as an empty list, while null writes -1 and reads back as null.
        homeTacticalSchema = if (homeSchemaSize >= 0) {
            ArrayList<List<PlayerInComposition?>>().also { list ->
                repeat(homeSchemaSize) {
                    // createTypedArrayList returns null only for a row written as null. The
                    // emptyList fallback keeps the element type non-null.
                    list.add(parcel.createTypedArrayList(PlayerInComposition.CREATOR) ?: emptyList())
                }
            }
        } else {
            null
        }
        val awaySchemaSize = parcel.readInt()
        awayTacticalSchema = if (awaySchemaSize >= 0) {
            ArrayList<List<PlayerInComposition?>>().also { list ->
                repeat(awaySchemaSize) {
                    list.add(parcel.createTypedArrayList(PlayerInComposition.CREATOR) ?: emptyList())
                }
            }
        } else {
            null
        }
        homeShirts = parcel.createTypedArrayList(Shirt.CREATOR)
        awayShirts = parcel.createTypedArrayList(Shirt.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeParcelable(referee, flags)
        parcel.writeParcelable(homeTrainer, flags)
        parcel.writeParcelable(awayTrainer, flags)
        parcel.writeTypedList(homeAbsentPlayers)
        parcel.writeTypedList(awayAbsentPlayers)
        parcel.writeValue(playersOrTacticalSchemaFromLastEvent)
        parcel.writeTypedList(homePlayers)
        parcel.writeTypedList(awayPlayers)
        parcel.writeString(homeTacticalSystem)
        parcel.writeString(awayTacticalSystem)
        // The count must precede its rows, and all home rows must be written before the away
        // count, because the reader consumes them in that sequence.
        parcel.writeInt(homeTacticalSchema?.size ?: -1)
        homeTacticalSchema?.forEach { parcel.writeTypedList(it) }
        parcel.writeInt(awayTacticalSchema?.size ?: -1)
        awayTacticalSchema?.forEach { parcel.writeTypedList(it) }
        parcel.writeTypedList(homeShirts)
        parcel.writeTypedList(awayShirts)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Composition> {
        override fun createFromParcel(parcel: Parcel): Composition {
            return Composition(parcel)
        }

        override fun newArray(size: Int): Array<Composition?> {
            return arrayOfNulls(size)
        }
    }
}
