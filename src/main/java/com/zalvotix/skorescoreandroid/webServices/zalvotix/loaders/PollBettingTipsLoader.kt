/*
 * Sends a user's betting-tips vote for an event to the Zalvotix web service and reports the
 * outcome to an optional Listener. getData checks connectivity, builds a lenient Gson and a
 * Retrofit client, and enqueues sendBettingTips; unlike the other loaders, it sends no shared
 * params map. Any 2xx response counts as success and its String body is ignored. Other responses
 * and transport failures call onFailure.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class PollBettingTipsLoader {

    companion object {

        /**
         * listener may be null, so every callback uses ?. and a null listener simply drops the
         * result. Without network nothing is sent.
         */
        fun getData(context: Context, eventId: Int, vote: String?, listener: Listener?) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                // Create json parser
                val gson = GsonBuilder().setLenient().create()

                // Create api client
                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseURLRetrofit)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val zalvotixAPI = retrofit.create(ZalvotixAPI::class.java)
                val call = zalvotixAPI.sendBettingTips(eventId.toString(), vote.toString())

                Log.d("ZALVOTIX", "url : " + call.request().url)
                // Make web service call (asynchronously)
                call.enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>, response: Response<String>) {
                        if (response.isSuccessful) {
                            listener?.onSuccess()
                            return
                        }
                        // onFailure runs before the error body is parsed, so it fires even if that
                        // parsing throws; the status code is only logged.
                        listener?.onFailure()
                        // If request wasn't successful parse the body to get the message
                        try {
                            // A missing error body makes the !! throw, and the catch logs it and
                            // records it in Crashlytics.
                            val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            wsError.statusCode = response.code()
                            Log.i("ZALVOTIX", "status code : " + wsError.statusCode)
                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }

                    // Transport failures are only logged here and are not recorded in Crashlytics,
                    // unlike the error-body path above.
                    override fun onFailure(call: Call<String>, t: Throwable) {
                        // Log error message
                        Log.e("ZALVOTIX", "", t)
                        listener?.onFailure()
                    }
                })
            }
        }
    }

    interface Listener {
        fun onSuccess()
        fun onFailure()
    }
}
