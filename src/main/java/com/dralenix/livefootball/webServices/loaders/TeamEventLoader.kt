/*
 * Loads one team's schedule. getData requests the TeamSchedule operation for a team and sport, and
 * Gson maps the whole body onto TeamEventContainer, which holds the team, its competition details
 * and its events. The container is Parcelable so it can be passed between Android components, and
 * its parcel write and read orders must match. A parse failure is reported with the raw body and
 * the listener is not called, and a failed request is also silent.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.CompetitionDetail
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.Team

abstract class TeamEventLoader : ServiceLoader() {
    interface Listener {
        fun onSuccess(id: Int, data: TeamEventContainer)
    }

    /**
     * Gson fills the fields by their serialized names, or the Parcel constructor fills them. Any
     * field can stay null when its key is absent from the body.
     */
    class TeamEventContainer : Parcelable {
        @SerializedName("team")
        @Expose
        var team: Team? = null
        @SerializedName("competitionsDetailList")
        @Expose
        var competitionDetailList: List<CompetitionDetail>? = null
        @SerializedName("events")
        @Expose
        var eventList: List<Event>? = null

        /**
         * Reads in the order writeToParcel writes: team, then competition details, then events.
         * Changing one order without the other misreads the parcel.
         */
        constructor(`in`: Parcel) {
            team = `in`.readParcelable(Team::class.java.classLoader)
            competitionDetailList = `in`.createTypedArrayList(CompetitionDetail.CREATOR)
            eventList = `in`.createTypedArrayList(Event.CREATOR)
        }

        /**
         * Linear scan that returns the first detail whose id matches, or null when the list is
         * null or has no match. For detail ids 4, 7, 7 and id 7, the first detail with id 7 is
         * returned.
         */
        fun getCompetitionDetailById(id: Int): CompetitionDetail? {
            if (competitionDetailList != null) {
                for (detail in competitionDetailList!!) {
                    if (detail.id == id) {
                        return detail
                    }
                }
            }
            return null
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(team, flags)
            // A null list is written as a marker that createTypedArrayList reads back as null, so
            // a null list stays null across the parcel round trip.
            dest.writeTypedList(competitionDetailList)
            dest.writeTypedList(eventList)
        }

        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field that Android's
         * parcel machinery looks up.
         */
        companion object CREATOR : Parcelable.Creator<TeamEventContainer> {
            override fun createFromParcel(`in`: Parcel): TeamEventContainer {
                return TeamEventContainer(`in`)
            }

            override fun newArray(size: Int): Array<TeamEventContainer?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        private const val OPERATION = "TeamSchedule"

        fun getData(context: Context?, id: Int, teamId: Int, sportId: Int = 1, listener: Listener) {
            val params = ServiceConfig.params
            params.add("SportID=" + sportId)
            params.add("TeamID=" + teamId)
            loadUrl(context, ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params), object : ServiceLoader.Listener {
                override fun onSuccess(response: String?) {
                    val gson = Gson()
                    try {
                        // Gson returns null for an empty body, and assigning that null to this
                        // non-null type throws. The catch below therefore handles it like
                        // malformed JSON.
                        val container: TeamEventContainer = gson.fromJson(response, TeamEventContainer::class.java)
                        listener.onSuccess(id, container)
                    } catch (e: Exception) {
                        // The raw body is logged before the exception is recorded, so the crash
                        // report shows what failed to parse.
                        FirebaseCrashlytics.getInstance().log("WS TeamSchedule : $response")
                        FirebaseCrashlytics.getInstance().recordException(e)
                        Log.e("ZALVOTIX", "", e)
                    }
                }

                override fun onError(exception: Exception?) {}
            })
        }
    }
}
