/*
 * Loads one competition by id and reports the outcome to a ZalvotixCompetitionListener. Each call
 * checks connectivity, builds a fresh Retrofit client with a lenient Gson converter, enqueues the
 * request and routes the result. A success body goes to onSuccessZalvotixCompetition, while
 * unsuccessful responses and network failures reach onErrorWSZalvotixCompetition. Even when the
 * error body cannot be decoded, a WSError built from an empty JSON object is still delivered, so
 * the error callback is not skipped on those paths.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loadersAPI

import android.content.Context
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPIPlatform
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.ZalvotixCompetition
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.WSError

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * getZalvotixCompetition is an instance method, unlike the companion helpers of the other loaders,
 * so callers must create a loader first.
 */
class ZalvotixCompetitionLoader {
    /**
     * With Retrofit's default Android callback executor, both methods are invoked on the main
     * thread.
     */
    interface ZalvotixCompetitionListener {

        fun onSuccessZalvotixCompetition(response: ZalvotixCompetition)
        fun onErrorWSZalvotixCompetition(error: WSError)
    }

    fun getZalvotixCompetition(
        context: Context,
        zalvotixCompetitionId: Int,
        listener: ZalvotixCompetitionListener
    ) {
        // When the device is offline, no request is made and neither callback is called.
        if (NetworkErrorManager.isNetworkAvailable(context)) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseAPIPlatformURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val sportyTraderAPI = retrofit.create(ZalvotixAPIPlatform::class.java)
            // The id is converted to its decimal string for the API call, e.g. 12 becomes "12".
            val call = sportyTraderAPI.zalvotixCompetition(ServiceConfig.sportyTraderHeaders, zalvotixCompetitionId.toString())
            Log.d("ZALVOTIX", "url : " + call.request().url())
            call.enqueue(object : Callback<ZalvotixCompetition> {
                override fun onResponse(
                    call: Call<ZalvotixCompetition>,
                    response: Response<ZalvotixCompetition>
                ) {
                    if (response.isSuccessful) {
                        // A successful response with a null body is dropped without any callback.
                        response.body()
                            ?.let { listener.onSuccessZalvotixCompetition(it) }
                    } else {
                        try {
                            // Throws if the error body is absent. That, like a parse failure, is
                            // caught below and passed to the listener as an error with the response code.
                            val jsonResponse = response.errorBody()!!.string()
                            val errorRequest = gson.fromJson(
                                jsonResponse,
                                WSError::class.java
                            )
                            // This is copied from the HTTP status, so listeners see, e.g., 401
                            // even if the JSON omits a code.
                            errorRequest.statusCode = response.code()
                            listener.onErrorWSZalvotixCompetition(errorRequest)
                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            // Parsing an empty JSON object yields a WSError with none of its
                            // JSON-backed fields filled, so the response code assigned next is the
                            // main information the listener gets.
                            val fallbackError = gson.fromJson("{}", WSError::class.java)
                            fallbackError.statusCode = response.code()
                            listener.onErrorWSZalvotixCompetition(fallbackError)
                        }
                    }
                }

                // Network-level failures are logged and recorded, and the listener receives an
                // error.
                override fun onFailure(call: Call<ZalvotixCompetition>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    // Only an empty WSError is sent here; unlike the response path, statusCode is
                    // not assigned, so it keeps whatever value WSError gives it by default.
                    listener.onErrorWSZalvotixCompetition(gson.fromJson("{}", WSError::class.java))
                }
            })
        }
    }
}
