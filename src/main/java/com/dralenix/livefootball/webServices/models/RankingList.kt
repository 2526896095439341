/*
 * Groups ranking tables under the JSON keys general, live, domicile, exterieur, form, Buteurs and
 * Passeurs: five lists of RankingTeam and two of RankingPlayer. Each list is null when its key is
 * missing. Keys are matched exactly, capital letters included.
 */
package com.dralenix.livefootball.webServices.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class RankingList(`in`: Parcel) : Parcelable {

    @Expose
    @SerializedName("general")
    val generalList: ArrayList<RankingTeam>? = null

    @Expose
    @SerializedName("live")
    val liveList: ArrayList<RankingTeam>? = null

    @Expose
    @SerializedName("domicile")
    val domicileList: ArrayList<RankingTeam>? = null

    @Expose
    @SerializedName("exterieur")
    val exterieurList: ArrayList<RankingTeam>? = null

    @Expose
    @SerializedName("form")
    val formList: ArrayList<RankingTeam>? = null

    @Expose
    @SerializedName("Buteurs")
    val buteursList: ArrayList<RankingPlayer>? = null

    @Expose
    @SerializedName("Passeurs")
    val passeursList: ArrayList<RankingPlayer>? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

    }

    companion object CREATOR : Parcelable.Creator<RankingList> {

        /**
         * Eight distinct integer keys from 1 to 8. Nothing in this class reads them, so any code
         * that picks a ranking by number has to agree on these values.
         */
        const val RANKING_KEY_GENERAL = 1
        const val RANKING_KEY_LIVE = 2
        const val RANKING_KEY_HOME = 3
        const val RANKING_KEY_AWAY = 4
        const val RANKING_KEY_FORME = 5
        const val RANKING_KEY_GOAL = 6
        const val RANKING_KEY_ASSIST = 7
        const val RANKING_KEY_CARDS = 8

        /**
         * Android calls this to rebuild a RankingList passed through a Parcel.
         */
        override fun createFromParcel(parcel: Parcel): RankingList {
            return RankingList(parcel)
        }

        override fun newArray(size: Int): Array<RankingList?> {
            return arrayOfNulls(size)
        }
    }

}
