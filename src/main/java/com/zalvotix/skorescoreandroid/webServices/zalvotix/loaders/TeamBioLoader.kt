/*
 * Fetches tennis player information for one team and sport, but only when the device has a
 * network. Each call builds a lenient Gson, a Retrofit client on the main base URL and the API
 * proxy, then enqueues the request with TeamBioCallback. Results reach the Listener asynchronously
 * and only on success. With no network the method returns without calling it.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.util.Log
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.PlayerTennis
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class TeamBioLoader {
    /**
     * Callers match the id in onSuccess against the one they passed to getData to route the
     * result.
     */
    interface Listener {
        fun onSuccess(id: Int, data: PlayerTennis)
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
                // Both ids go out as strings after the ServiceConfig parameter map, so sportId 2
                // and teamId 15 become "2" and "15".
                val call = api.getTennisPlayersInformations(ServiceConfig.getParamsMap(), sportId.toString(), teamId.toString())
                // Logs the full request URL, which is available before the call is enqueued.
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(TeamBioCallback(listener, id, gson))

            }
        }
    }
}
