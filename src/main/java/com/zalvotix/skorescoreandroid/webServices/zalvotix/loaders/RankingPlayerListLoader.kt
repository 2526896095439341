/*
 * Requests player rankings for a competition, optionally narrowed to a league, and returns them as
 * a list of Season objects through a Listener. getData checks connectivity, builds a fresh lenient
 * Retrofit client, creates the ZalvotixAPI proxy and queues getPlayersRanking. The sport id is
 * taken from ServiceConfig, not from the arguments. In the anonymous Callback, a non-null success
 * body goes to onSuccess with the caller's id, and error replies and failures are only logged and
 * reported to Crashlytics.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Season
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class RankingPlayerListLoader {
    companion object {
        /**
         * When offline nothing is sent and the listener is never invoked.
         */
        fun getData(context: Context, id: Int, competitionId: Int,leagueId: Int?, listener: Listener) {
            if (NetworkErrorManager.isNetworkAvailable(context))
            {
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseURLRetrofit)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()
                val zalvotixInterface = retrofit.create(ZalvotixAPI::class.java)

                // Ids are sent as decimal strings, so competitionId 7 becomes "7". A null leagueId
                // stays null through ?.toString() instead of becoming the text "null".
                val listItemCall = zalvotixInterface.getPlayersRanking(ServiceConfig.paramsMap, ServiceConfig.sportId.toString(), competitionId.toString(),leagueId?.toString())

                Log.d("ZALVOTIX", "url : " + listItemCall.request().url())

                listItemCall.enqueue(object : Callback<List<Season>> {

                    override fun onResponse(call: Call<List<Season>>, response: Response<List<Season>>) {
                        if (response.isSuccessful) {
                            val data = response.body()
                            // A 2xx reply with a null body, such as a 204, is ignored.
                            if (data != null) {
                                listener.onSuccess(id, data)
                            }
                        } else {
                            // Parse the response body …
                            try {
                                // Both a missing error body, through the !!, and undecodable JSON
                                // throw here and are handled by the catch.
                                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                wsError.statusCode = response.code()
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                        }
                    }

                    // Reached on a network error, a timeout or a failed conversion to
                    // List<Season>, and only logged and recorded.
                    override fun onFailure(call: Call<List<Season>>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)

                    }
                })
            }
        }
    }

    interface Listener {
        /**
         * Receives the id given to getData, so one listener can tell several ranking requests
         * apart.
         */
        fun onSuccess(id: Int, data: List<Season>)
    }
}
