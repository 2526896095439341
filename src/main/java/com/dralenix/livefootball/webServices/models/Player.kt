/*
 * Holds one player's profile as Gson maps it from JSON, each field bound to its @SerializedName
 * key, and carries part of it across Android Parcels. writeToParcel and the Parcel constructor
 * must stay in step field for field, and CREATOR is what the platform calls to rebuild an
 * instance. checkTeamList rewrites teamList to drop repeated team and arrival pairs. Nothing in
 * this class calls it, so it has to be invoked after the list is filled.
 */
package com.dralenix.livefootball.WebServices.Models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Collections

class Player : Parcelable {

    @Expose
    @SerializedName("transfers")
    var transfers: List<TeamTransfers>? = null

    @Expose
    @SerializedName("palmares")
    val palmares: List<Palmares>? = null

    @Expose
    @SerializedName("statisticCategoryForSeasonList")
    var mapStats: Map<String, List<StatCats>>? = null

    @Expose
    @SerializedName("teamList")
    var teamList: MutableList<TeamList>? = null

    @Expose
    @SerializedName("countryList")
    val countryListPlayers: List<Country>? = null

    @Expose
    @SerializedName("id")
    var id: Int = 0

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("firstname")
    var firstName: String? = null

    @Expose
    @SerializedName("lastname")
    var lastName: String? = null

    @Expose
    @SerializedName("fullName")
    var fullName: String? = null

    @Expose
    @SerializedName("nameFullName")
    var nameFullName: String? = null

    @Expose
    @SerializedName("birthDate")
    var birthDate: Long = 0

    /**
     * details and age are nullable Ints, so the parcel code uses writeValue and readValue, which
     * keep null apart from a number. weight and height go through writeInt and fall back to 0 when
     * JSON omits them.
     */
    @Expose
    @SerializedName("details")
    var details: Int? = null

    @Expose
    @SerializedName("weight")
    var weight: Int = 0

    @Expose
    @SerializedName("height")
    var height: Int = 0

    @Expose
    @SerializedName("age")
    var age: Int? = null

    @Expose
    @SerializedName("country")
    var country: Country? = null

    @Expose
    @SerializedName("missing")
    var missing: String? = null

    @Expose
    @SerializedName("foot")
    var foot: String? = null

    @Expose
    @SerializedName("imageName")
    var imageName: String? = null

    @Expose
    @SerializedName("birthPlace")
    var birthPlace: String? = null

    @Expose
    @SerializedName("endContract")
    var endContract: Long = 0

    @Expose
    @SerializedName("selectionGames")
    var selectionGames: Int = 0

    @Expose
    @SerializedName("selectionGoals")
    var selectionGoals: Int = 0

    @Expose
    @SerializedName("linkFacebook")
    var linkFacebook: String? = null

    @Expose
    @SerializedName("linkTwitter")
    var linkTwitter: String? = null

    @Expose
    @SerializedName("linkGoogle")
    var linkGoogle: String? = null

    @Expose
    @SerializedName("linkInstagram")
    var linkInstagram: String? = null

    @Expose
    @SerializedName("linkOfficial")
    var linkOfficial: String? = null

    /**
     * Lets code, and Gson when it builds an instance, start from the declared defaults: null for
     * every nullable field and 0 for id, birthDate, weight, height, endContract and the two
     * selection counts.
     */
    constructor() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side alone shifts every later read. transfers, palmares, teamList and
     * countryListPlayers are not in the parcel and stay null here.
     */
    constructor(`in`: Parcel) {
        this.id = `in`.readInt()
        this.name = `in`.readString()
        this.firstName = `in`.readString()
        this.lastName = `in`.readString()
        this.fullName = `in`.readString()
        this.nameFullName = `in`.readString()
        this.birthDate = `in`.readLong()
        // readValue returns null when null was written, and as? turns any other type into null
        // instead of throwing. int's primitive class has a null class loader, which a boxed
        // Integer does not need.
        this.details = `in`.readValue(Int::class.javaPrimitiveType!!.classLoader) as? Int
        this.weight = `in`.readInt()
        this.height = `in`.readInt()
        this.age = `in`.readValue(Int::class.javaPrimitiveType!!.classLoader) as? Int
        // country comes back through Country's own CREATOR, or as null when null was written.
        this.country = `in`.readParcelable(Country::class.java.classLoader)
        this.missing = `in`.readString()
        this.foot = `in`.readString()
        this.imageName = `in`.readString()
        this.birthPlace = `in`.readString()
        this.endContract = `in`.readLong()
        this.selectionGames = `in`.readInt()
        this.selectionGoals = `in`.readInt()
        this.linkFacebook = `in`.readString()
        this.linkTwitter = `in`.readString()
        this.linkGoogle = `in`.readString()
        this.linkInstagram = `in`.readString()
        this.linkOfficial = `in`.readString()
        // readHashMap builds a HashMap. The cast is unchecked because of type erasure, so list
        // element types are not verified here, and as? only yields null if the result is not a
        // Map.
        this.mapStats = `in`.readHashMap(StatCats::class.java.classLoader) as? Map<String, List<StatCats>>
    }

    // Removes repeated entries with the same team and arrival, keeping the last one of each in the original order
    fun checkTeamList() {
        // A null teamList is left as it is. An empty one ends up as a new empty list.
        if (teamList != null) {
            val filteredList = ArrayList<TeamList>()
            // Reversing first means the scan keeps the first copy it meets, which is the last copy
            // in the original order.
            Collections.reverse(teamList)
            for (i in teamList!!.indices) {
                if (i > 0) {
                    val transfer = teamList!![i]
                    var contain = false
                    for (transfer2 in filteredList) {
                        // Entries match only when team id and arrival are both equal. Every
                        // entry that gets compared needs a non-null team, or the !! throws.
                        // Example: [A1, B, A2], where A1 and A2 share team and arrival, reverses
                        // to [A2, B, A1], keeps [A2, B], and ends as [B, A2].
                        if (transfer2.team!!.id == transfer.team!!.id && transfer2.arrival == transfer.arrival) {
                            contain = true
                        }
                    }
                    if (!contain) {
                        filteredList.add(teamList!![i])
                    }
                } else {
                    // The first reversed entry is added without comparison. With filteredList
                    // still empty, the other branch would add it too.
                    filteredList.add(teamList!![i])
                }
            }
            teamList = filteredList
            // Reversing the filtered list restores the original relative order of the kept
            // entries.
            Collections.reverse(teamList)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in the same sequence the Parcel constructor reads. flags are passed on to country's
     * own writeToParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id)
        dest.writeString(this.name)
        dest.writeString(this.firstName)
        dest.writeString(this.lastName)
        dest.writeString(this.fullName)
        dest.writeString(this.nameFullName)
        dest.writeLong(this.birthDate)
        dest.writeValue(this.details)
        dest.writeInt(this.weight)
        dest.writeInt(this.height)
        dest.writeValue(this.age)
        dest.writeParcelable(this.country, flags)
        dest.writeString(this.missing)
        dest.writeString(this.foot)
        dest.writeString(this.imageName)
        dest.writeString(this.birthPlace)
        dest.writeLong(this.endContract)
        dest.writeInt(this.selectionGames)
        dest.writeInt(this.selectionGoals)
        dest.writeString(this.linkFacebook)
        dest.writeString(this.linkTwitter)
        dest.writeString(this.linkGoogle)
        dest.writeString(this.linkInstagram)
        dest.writeString(this.linkOfficial)
        // writeMap accepts null, and readHashMap then returns null, so a missing mapStats survives
        // the trip as null.
        dest.writeMap(this.mapStats)
    }

    /**
     * The platform looks up this CREATOR to unparcel a Player. newArray only allocates an array
     * filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<Player> {
        override fun createFromParcel(parcel: Parcel): Player {
            return Player(parcel)
        }

        override fun newArray(size: Int): Array<Player?> {
            return arrayOfNulls(size)
        }
    }

}
