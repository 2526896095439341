/*
 * Requests news with tips for a match between two teams, optionally bounded by start and end
 * dates, and delivers the parsed News list to a Listener. getData gates on connectivity, builds a
 * new lenient Retrofit client for each call and queues getNewsListWithTips. The anonymous Callback
 * then either forwards a non-null body tagged with the caller's id, or logs the problem and
 * reports it to Crashlytics. Unlike NewsLoader, the sport and team ids come from the arguments
 * rather than from ServiceConfig.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.News
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import org.joda.time.LocalDate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class EventNewsLoader {
    companion object {
        /**
         * When offline, nothing is queued and no callback fires. Every id is sent as a decimal
         * string, so homeTeamId 42 becomes "42".
         */
        fun getData(context: Context, id: Int, startDate: LocalDate?, endDate: LocalDate?,token: String?, homeTeamId : Int, awayTeamId :Int, sportId: Int, listener: Listener) {
            if (NetworkErrorManager.isNetworkAvailable(context)){
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseURLRetrofit)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()
                val zalvotixInterface = retrofit.create(ZalvotixAPI::class.java)

                // Null dates stay null through ?.toString(), and otherwise Joda's
                // LocalDate.toString gives the yyyy-MM-dd form. An empty token becomes null, so ""
                // and null are sent the same way, while a token "abc" passes through unchanged.
                val listItemCall = zalvotixInterface.getNewsListWithTips(ServiceConfig.paramsMap, sportId.toString(), startDate?.toString() , endDate?.toString() ,homeTeamId.toString() , awayTeamId.toString(), if (token.isNullOrEmpty()) null else token)

                // Logging request().url() shows the final URL, including whichever optional values
                // ended up in it.
                Log.d("ZALVOTIX", "url : " + listItemCall.request().url())

                listItemCall.enqueue(object : Callback<List<News>> {
                    override fun onResponse(call: Call<List<News>>, response: Response<List<News>>) {
                        if (response.isSuccessful) {
                            val data = response.body()
                            // A success status with a null body, such as an empty 204, does not
                            // reach the listener.
                            if (data != null) {
                                listener.onSuccess(id, data)
                            }
                        } else {
                            // Parse the response body …
                            try {
                                // Parse errors and a missing error body are caught together below,
                                // so a bad error reply never throws out of onResponse.
                                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                wsError.statusCode = response.code()
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                        }
                    }

                    // Covers connection problems and conversion failures where no usable Response
                    // exists, and these are only logged and recorded.
                    override fun onFailure(call: Call<List<News>>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)

                    }
                })
            }
        }
    }

    interface Listener {
        /**
         * id is whatever was passed to getData, which lets one listener match replies from several
         * requests in flight.
         */
        fun onSuccess(id: Int, data: List<News>)
    }
}
