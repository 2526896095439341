/*
 * Fetches the teams list for the configured sport and a token, but only when a network is
 * available. Each call builds a lenient Gson, a Retrofit client on the main base URL and the API
 * proxy, then enqueues getTeamsList with TeamsListCallback. The Listener is called asynchronously
 * and only for a successful reply with a body. Offline, getData returns without a callback.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.util.Log
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.CompetitionFav
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class TeamsListLoader {
    /**
     * onSuccess echoes the id passed to getData so the caller can match the result to its request.
     */
    interface Listener {
        fun onSuccess(id: Int, data: CompetitionFav)
    }

    companion object {
        fun getData(context: Context, id: Int, token: String?, listener: Listener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder()
                    .setLenient()
                    .create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.getBaseURLRetrofit())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val api = retrofit.create(ZalvotixAPI::class.java)
                // The sport comes from ServiceConfig.sportId rather than a parameter, and the
                // token is passed as given, so a null token reaches getTeamsList unchanged.
                val call = api.getTeamsList(ServiceConfig.getParamsMap(), ServiceConfig.sportId.toString(), token)
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(TeamsListCallback(listener, id, gson))

            }
        }
    }
}
