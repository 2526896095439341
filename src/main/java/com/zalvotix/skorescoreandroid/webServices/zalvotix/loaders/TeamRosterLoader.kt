/*
 * Loads the players of one team for a sport, but only when a network is available. Each call
 * builds a lenient Gson, a Retrofit client on the main base URL and the API proxy, then enqueues
 * getTeamPlayers with TeamRosterCallback. The Listener is called later and only for a successful
 * reply with a non-null body. Offline, getData returns immediately.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.util.Log
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Team
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class TeamRosterLoader {
    /**
     * onSuccess carries back the id given to getData so that one listener can serve several
     * requests.
     */
    interface Listener {
        fun onSuccess(id: Int, data: Team)
    }

    companion object {
        fun getData(context: Context, id: Int, teamId: Int, sportId: Int, listener: Listener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                // Shared with the callback, which reuses it to decode error bodies.
                val gson = GsonBuilder()
                    .setLenient()
                    .create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.getBaseURLRetrofit())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val api = retrofit.create(ZalvotixAPI::class.java)
                // The ids are passed as strings after the parameter map, so teamId 42 with sportId
                // 1 yields "42" and "1".
                val call = api.getTeamPlayers(ServiceConfig.getParamsMap(), sportId.toString(), teamId.toString())
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(TeamRosterCallback(listener, id, gson))

            }
        }
    }
}
