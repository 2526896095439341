/*
 * Sends a test-push request for the given token, but only when a network connection is available.
 * On every call it builds a lenient Gson, a Retrofit client on the favourites base URL and the API
 * proxy. It then enqueues the call so that SendNotifCallback reports the outcome to the Listener.
 * Without a network nothing is sent and neither listener method runs.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.util.Log
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class SendNotifLoader {
    /**
     * Implemented by callers: onSuccess receives the id passed to getData, and onError follows an
     * unsuccessful HTTP reply.
     */
    interface Listener {
        fun onSuccess(id: Int)
        fun onError()
    }

    companion object {
        fun getData(context: Context, id: Int, token: String?, listener: Listener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                // Lenient mode lets the converter accept loosely formed JSON, and this same
                // instance is handed to the callback to parse error bodies.
                val gson = GsonBuilder()
                    .setLenient()
                    .create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.getBaseFavURLRetrofit())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val api = retrofit.create(ZalvotixAPI::class.java)
                // A null token becomes the string "null" through toString(), so the request is
                // still sent.
                val call = api.sendTestPush(ServiceConfig.getSendTestPushParamsMap(), ServiceConfig.sportId.toString(), token.toString())
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                // enqueue returns at once, and the result arrives later through the callback.
                call.enqueue(SendNotifCallback(listener, id, gson))
            }
        }
    }
}
