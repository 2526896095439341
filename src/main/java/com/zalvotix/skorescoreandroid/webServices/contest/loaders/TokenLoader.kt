/*
 * Registers a push-notification token with the contest platform. It builds a
 * NotificationsTokenBody from the caller's arguments plus app and locale settings, then posts it
 * through ContestAPI.createToken. The request is enqueued asynchronously. A response body decoded
 * as NotificationsTokenBody goes to onSuccessToken, and an HTTP error becomes a WSError with the
 * status code for onErrorWSToken. No network, transport failures or unreadable error bodies
 * produce no callback at all.
 */
package com.zalvotix.skorescoreandroid.webServices.contest.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.Configs
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.contest.ContestAPI
import com.zalvotix.skorescoreandroid.webServices.contest.models.NotificationsTokenBody
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Parameters
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TokenLoader {

    companion object {

        /**
         * sportId and binType are copied into the body unchanged, and token becomes tokenId.
         */
        fun sendToken(context: Context, sportId: Int, binType: Int, token: String, listener: Listener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()
                val retrofit: Retrofit = Retrofit.Builder().baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build()
                val api: ContestAPI = retrofit.create(ContestAPI::class.java)

                val body = NotificationsTokenBody()
                body.tokenId = token
                // A fixed device value is sent with every registration; the events calls in
                // PredictionContestLoader pass the same literal.
                body.device = "a"
                body.binaryType = binType
                // Language and country are read through Parameters with the given context, whereas
                // the contest loaders send ServiceConfig.countryCode.
                body.languageCode = Parameters.getLanguageCode(context)
                body.applicationVersion = ServiceConfig.version
                body.applicationId = ServiceConfig.applicationId
                body.countryCode = Parameters.getCountryCode(context)
                body.sportId = sportId
                body.timeDifference = Configs.TIME_ZONE
                // development is always sent as false, whatever build is running.
                body.development = false

                // The body is serialized to JSON by the same lenient Gson through
                // GsonConverterFactory.
                val call: Call<NotificationsTokenBody> = api.createToken(ServiceConfig.sportyTraderHeaders, body)

                Log.d("ZALVOTIX", "url : ${call.request().url}")
                call.enqueue(object : Callback<NotificationsTokenBody> {
                    override fun onFailure(call: Call<NotificationsTokenBody>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }

                    override fun onResponse(call: Call<NotificationsTokenBody>, response: Response<NotificationsTokenBody>) {
                        if (response.isSuccessful) {
                            val data: NotificationsTokenBody? = response.body()
                            // Only a non-null parsed body reaches onSuccessToken; a successful
                            // reply with no body triggers no callback.
                            data?.let {
                                listener.onSuccessToken(it)
                            }
                        } else {
                            try {
                                // Error parsing is guarded: a null errorBody or malformed JSON is
                                // caught, logged and recorded, and onErrorWSToken is then skipped.
                                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                // The HTTP status overrides any statusCode in the error JSON; for
                                // example, a 400 reply yields statusCode 400.
                                wsError.statusCode = response.code()
                                listener.onErrorWSToken(wsError)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }
                })
            }
        }

    }

    interface Listener {

        fun onSuccessToken(response: NotificationsTokenBody)

        fun onErrorWSToken(error: WSError)

    }
}
