/*
 * Holds one player's profile as parsed from JSON by Gson, using the SerializedName key on each
 * field, and lets it travel between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor form a pair: the constructor reads the fields back in exactly the order they
 * were written. The companion CREATOR calls that constructor when the system rebuilds a Player.
 * checkTeamList is a separate step that callers run on a parsed object to drop repeated team
 * entries from teamList.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Collections

class Player : Parcelable {
    /**
     * Per-season statistics grouped under string keys; this map is written last to the parcel and
     * read back last as a HashMap.
     */
    @SerializedName("statisticCategoryForSeasonList")
    @Expose
    var mapStats: Map<String, List<StatCats>>? = null
    // ATTRIBUTES
    @SerializedName("id")
    @Expose
    var id = 0
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("firstname")
    @Expose
    var firstName: String? = null
    @SerializedName("lastname")
    @Expose
    var lastName: String? = null
    @SerializedName("fullName")
    @Expose
    var fullName: String? = null
    @SerializedName("nameFullName")
    @Expose
    var nameFullName: String? = null
    @SerializedName("birthDate")
    @Expose
    var birthDate: Long = 0
    @SerializedName("details")
    @Expose
    var details: Int? = null
    @SerializedName("weight")
    @Expose
    var weight = 0
    @SerializedName("height")
    @Expose
    var height = 0
    @SerializedName("age")
    @Expose
    var age: Int? = null
    @SerializedName("country")
    @Expose
    var country: Country? = null
    @SerializedName("missing")
    @Expose
    var missing: String? = null
    @SerializedName("teamList")
    @Expose
    var teamList: List<TeamList>? = null
    @SerializedName("foot")
    @Expose
    var foot: String? = null
    @SerializedName("countryList")
    @Expose
    var countryListPlayers: List<Country>? = null
    @SerializedName("imageName")
    @Expose
    var imageName: String? = null
    @SerializedName("birthPlace")
    @Expose
    var birthPlace: String? = null
    @SerializedName("endContract")
    @Expose
    var endContract: Long = 0
    @SerializedName("selectionGames")
    @Expose
    var selectionGames = 0
    @SerializedName("selectionGoals")
    @Expose
    var selectionGoals = 0
    @SerializedName("linkFacebook")
    @Expose
    var linkFacebook: String? = null
    @SerializedName("linkTwitter")
    @Expose
    var linkTwitter: String? = null
    @SerializedName("linkGoogle")
    @Expose
    var linkGoogle: String? = null
    @SerializedName("linkInstagram")
    @Expose
    var linkInstagram: String? = null
    @SerializedName("linkOfficial")
    @Expose
    var linkOfficial: String? = null
    @SerializedName("palmares")
    @Expose
    var palmares: List<Palmares>? = null
    @SerializedName("transfers")
    @Expose
    var transfers: List<TeamTransfers>? = null

    /**
     * The no-arg constructor lets Gson create the object with the default field values, so any
     * primitive field whose key the JSON lacks keeps its 0.
     */
    constructor() {}

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of these writes is the wire format: each write has a read at the same position in
     * the Parcel constructor. Adding, removing or reordering a field must be done in both places,
     * or every later field is read misaligned.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(id)
            writeString(name)
            writeString(firstName)
            writeString(lastName)
            writeString(fullName)
            writeString(nameFullName)
            writeLong(birthDate)
            // writeValue tags the value with its type, so a null Int survives the trip; the
            // constructor restores it with readValue and a safe cast.
            writeValue(details)
            writeInt(weight)
            writeInt(height)
            writeValue(age)
            // A null country is written as null and read back as null by readParcelable.
            writeParcelable(country, flags)
            writeString(missing)
            // writeTypedList records a null list differently from an empty one, so
            // createTypedArrayList later returns null or an ArrayList to match.
            writeTypedList(teamList)
            writeString(foot)
            writeTypedList(countryListPlayers)
            writeString(imageName)
            writeString(birthPlace)
            writeLong(endContract)
            writeInt(selectionGames)
            writeInt(selectionGoals)
            writeString(linkFacebook)
            writeString(linkTwitter)
            writeString(linkGoogle)
            writeString(linkInstagram)
            writeString(linkOfficial)
            writeTypedList(palmares)
            writeTypedList(transfers)
            // writeMap writes each key and value with writeValue, so the StatCats lists inside
            // must be of types that Parcel.writeValue accepts.
            writeMap(mapStats)
        }
    }

    /**
     * Rebuilds a Player from a parcel made by writeToParcel; it first runs the no-arg constructor,
     * then reads every field in the order it was written.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        firstName = parcel.readString()
        lastName = parcel.readString()
        fullName = parcel.readString()
        nameFullName = parcel.readString()
        birthDate = parcel.readLong()
        // readValue returns the boxed value or null, and as? Int turns anything else into null
        // instead of throwing.
        details = parcel.readValue(Int::class.java.classLoader) as? Int
        weight = parcel.readInt()
        height = parcel.readInt()
        age = parcel.readValue(Int::class.java.classLoader) as? Int
        // The class loader of Country is passed so that the Parcelable type name written by
        // writeParcelable can be resolved.
        country = parcel.readParcelable(Country::class.java.classLoader)
        missing = parcel.readString()
        teamList = parcel.createTypedArrayList(TeamList.CREATOR)
        foot = parcel.readString()
        countryListPlayers = parcel.createTypedArrayList(Country.CREATOR)
        imageName = parcel.readString()
        birthPlace = parcel.readString()
        endContract = parcel.readLong()
        selectionGames = parcel.readInt()
        selectionGoals = parcel.readInt()
        linkFacebook = parcel.readString()
        linkTwitter = parcel.readString()
        linkGoogle = parcel.readString()
        linkInstagram = parcel.readString()
        linkOfficial = parcel.readString()
        palmares = parcel.createTypedArrayList(Palmares.CREATOR)
        transfers = parcel.createTypedArrayList(TeamTransfers.CREATOR)
        // readHashMap returns an untyped map, and the StatCats class loader is supplied so its
        // values can be recreated; the as? cast checks only that the result is a Map.
        mapStats = parcel.readHashMap(StatCats::class.java.classLoader) as? Map<String, List<StatCats>>
    }

    /**
     * check if there are 2 or more arrival in teamList for same team
     *
     */
    fun checkTeamList() {
        // Two entries count as duplicates when both the team id and arrival_2 are equal, and a
        // null teamList is left untouched. Reversing first means the entry that comes last in the
        // original order is the one kept. Example: [A(team 1, x), B(team 2, y), C(team 1, x)]
        // reversed is [C, B, A]; C and B are kept, A is dropped as a match of C, and the final
        // reverse gives [B, C].
        if (teamList != null) {
            val listToReturn: MutableList<TeamList> = ArrayList()

            //reverse
            Collections.reverse(this.teamList)
            // Index 0 is always kept without comparison because nothing has been kept yet; each
            // later entry is compared against all entries kept so far.
            for (i in teamList!!.indices) {
                if (i > 0) {
                    val currentTeam: TeamList = this.teamList!![i]
                    var alreadyExist = false
                    for (team in listToReturn) {
                        // team!! throws if an entry has no team, so every entry compared here
                        // needs a non-null team.
                        if (team.team!!.id == currentTeam.team!!.id && team.arrival_2 == currentTeam.arrival_2) {
                            alreadyExist = true
                        }
                    }
                    if (!alreadyExist) {
                        listToReturn.add(this.teamList!![i])
                    }
                } else {
                    listToReturn.add(this.teamList!![i])
                }
            }
            // The field now holds a fresh ArrayList of the kept entries, which the next line turns
            // back into the original relative order.
            this.teamList = listToReturn
            Collections.reverse(this.teamList)
        }
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android looks
     * up to unparcel Player objects.
     */
    companion object CREATOR : Parcelable.Creator<Player> {
        override fun createFromParcel(parcel: Parcel): Player {
            return Player(parcel)
        }

        /**
         * Used by Parcel to build arrays of Players; every slot starts as null.
         */
        override fun newArray(size: Int): Array<Player?> {
            return arrayOfNulls(size)
        }
    }

}
