/*
 * Loads one stadium by id from the platform API and hands the result to a StadiumListener.
 * getStadium checks connectivity, builds a fresh Retrofit client with a lenient Gson converter,
 * enqueues the request and routes the response. A success body goes to onSuccessStadium, while an
 * unsuccessful response is parsed into a WSError stamped with its HTTP code and sent to
 * onErrorWSStadium. No state is shared between calls.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loadersAPI

import android.content.Context
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPIPlatform
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Stadium
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.WSError

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Stateless; getStadium lives in the companion object and is called on the class itself.
 */
class StadiumLoader {
    interface StadiumListener {

        fun onSuccessStadium(response: Stadium)
        fun onErrorWSStadium(error: WSError)
    }

    companion object {
        fun getStadium(
            context: Context,
            stadiumId: Int,
            listener: StadiumListener
        ) {
            // Without connectivity no request is made and the listener is not called.
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val sportyTraderAPI = retrofit.create(ZalvotixAPIPlatform::class.java)
                // The id is sent as a string, e.g. 7 becomes "7"; the call is only built here and
                // runs once enqueued.
                val call = sportyTraderAPI.stadium(ServiceConfig.sportyTraderHeaders, stadiumId.toString())
                Log.d("ZALVOTIX", "url : " + call.request().url())
                call.enqueue(object : Callback<Stadium> {
                    override fun onResponse(
                        call: Call<Stadium>,
                        response: Response<Stadium>
                    ) {
                        if (response.isSuccessful) {
                            // A successful response whose body is null triggers no callback.
                            response.body()
                                ?.let { listener.onSuccessStadium(it) }
                        } else {
                            try {
                                // Reading the error body consumes it; a missing body throws and is
                                // handled by the catch.
                                val jsonResponse = response.errorBody()!!.string()
                                val errorRequest = gson.fromJson(
                                    jsonResponse,
                                    WSError::class.java
                                )
                                // The code comes from the HTTP status, not the JSON, e.g. a 500
                                // response gives statusCode 500 whatever the body contains.
                                errorRequest.statusCode = response.code()
                                listener.onErrorWSStadium(errorRequest)
                            } catch (e: Exception) {
                                // Missing or unparseable error bodies are only logged and
                                // reported; the listener is not notified.
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<Stadium>, t: Throwable) {
                        // Network failures are recorded only; no listener method runs.
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }
    }
}
