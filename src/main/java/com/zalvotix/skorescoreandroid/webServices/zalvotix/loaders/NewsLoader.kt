/*
 * Loads the general news-with-tips list for a required date range and returns it through a
 * Listener. It calls the same getNewsListWithTips endpoint as EventNewsLoader but passes null for
 * both team ids and takes the sport from ServiceConfig. getData checks the network, builds a
 * lenient Retrofit client, queues the call and lets the anonymous Callback decide the outcome. A
 * non-null success body goes to onSuccess with the caller's id, while error replies and failures
 * are only logged and sent to Crashlytics.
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

abstract class NewsLoader {
    companion object {
        /**
         * Both dates are non-null here, so the range is always sent. With no network the method
         * returns and the listener is never called.
         */
        fun getData(context: Context, id: Int, startDate: LocalDate, endDate: LocalDate,token: String?, listener: Listener) {
            if (NetworkErrorManager.isNetworkAvailable(context)){
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseURLRetrofit)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()
                val zalvotixInterface = retrofit.create(ZalvotixAPI::class.java)

                // Joda LocalDate.toString yields yyyy-MM-dd. An empty token is mapped to null, so
                // only a non-empty token is passed on.
                val listItemCall = zalvotixInterface.getNewsListWithTips(ServiceConfig.paramsMap, ServiceConfig.sportId.toString(), startDate.toString() , endDate.toString() , null , null, if (token.isNullOrEmpty()) null else token)

                Log.d("ZALVOTIX", "url : " + listItemCall.request().url())

                listItemCall.enqueue(object : Callback<List<News>> {
                    override fun onResponse(call: Call<List<News>>, response: Response<List<News>>) {
                        if (response.isSuccessful) {
                            val data = response.body()
                            // A 2xx response with no body, such as a 204, is silently dropped.
                            if (data != null) {
                                listener.onSuccess(id, data)
                            }
                        } else {
                            // Parse the response body …
                            try {
                                // Failures to read or decode the error body, including the !! on a
                                // null errorBody, land in the catch below.
                                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                wsError.statusCode = response.code()
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                        }
                    }

                    // Invoked when no usable response was produced, for example on a timeout or a
                    // JSON conversion error.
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
         * Called only on success with a non-null body. Offline, error and failure cases produce no
         * call at all.
         */
        fun onSuccess(id: Int, data: List<News>)
    }
}
