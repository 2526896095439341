/*
 * Requests statistics for one team and sport, but only when a network connection exists. Every
 * call builds a lenient Gson, a Retrofit client on the main base URL and the API proxy, then
 * enqueues getTeamStatistics with TeamStatCallback, which delivers the result later. The Listener
 * fires only on a successful reply with a body. Offline, nothing is sent and no callback follows.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.util.Log
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.TeamStatistics
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class TeamStatLoader {
    /**
     * The id in onSuccess is the one the caller passed to getData, which lets results from
     * parallel requests be told apart.
     */
    interface Listener {
        fun onSuccess(id: Int, data: TeamStatistics)
    }

    companion object {
        fun getData(context: Context, id: Int, teamId: Int, sportId: Int, listener: Listener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder()
                    .setLenient()
                    .create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.getBaseURLRetrofit())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val api = retrofit.create(ZalvotixAPI::class.java)
                // sportId and teamId are sent as strings after the parameter map, so sportId 3 and
                // teamId 7 become "3" and "7".
                val call = api.getTeamStatistics(ServiceConfig.getParamsMap(), sportId.toString(), teamId.toString())
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(TeamStatCallback(listener, id, gson))
            }
        }
    }
}
