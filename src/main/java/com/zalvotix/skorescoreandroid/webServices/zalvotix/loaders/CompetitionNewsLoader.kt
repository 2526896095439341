/*
 * Fetches the news list for one competition from the remote API and hands it to a caller-supplied
 * Listener. getData checks connectivity, builds a fresh Retrofit client backed by lenient Gson,
 * creates the ZalvotixAPI proxy and queues the request so it runs off the calling thread. The
 * anonymous Callback passes a non-null success body to Listener.onSuccess along with the caller's
 * id. Error bodies and transport failures go only to the log and Crashlytics.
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
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class CompetitionNewsLoader {
    companion object {
        /**
         * Returns at once, and when no network is available nothing is sent and the listener is
         * never called. competitionDetailsCallId is the value placed in the request, while id is
         * only echoed back to the listener.
         */
        fun getData(context: Context, id: Int, token: String?, competitionDetailsCallId: Int, listener: Listener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                // The same lenient Gson instance decodes both the success converter output and the
                // error body in onResponse.
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseURLRetrofit)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()
                val zalvotixInterface = retrofit.create(ZalvotixAPI::class.java)
                val listItemCall = zalvotixInterface.getNews(ServiceConfig.paramsMap, ServiceConfig.sportId.toString(), "$competitionDetailsCallId")

                Log.d("ZALVOTIX", "url : " + listItemCall.request().url())

                listItemCall.enqueue(object : Callback<List<News>> {
                    override fun onResponse(call: Call<List<News>>, response: Response<List<News>>) {
                        if (response.isSuccessful) {
                            // A 2xx reply can still have a null body, for example an empty 204,
                            // and in that case onSuccess is skipped.
                            val data = response.body()
                            if (data != null) {
                                listener.onSuccess(id, data)
                            }
                        } else {
                            // Parse the response body …
                            try {
                                // Any exception here is caught and reported rather than thrown out
                                // of the callback, including a missing error body hitting !! or
                                // JSON that won't parse.
                                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                wsError.statusCode = response.code()
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                        }
                    }

                    override fun onFailure(call: Call<List<News>>, t: Throwable) {
                        // Reached when no HTTP response was obtained or its body could not be
                        // converted, such as a timeout or a JSON mismatch.
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)

                    }
                })
            }
        }
    }

    interface Listener {
        /**
         * The only callback, so a caller hears nothing when the device is offline, the request
         * fails or the reply is an error.
         */
        fun onSuccess(id: Int, data: List<News>)
    }
}
