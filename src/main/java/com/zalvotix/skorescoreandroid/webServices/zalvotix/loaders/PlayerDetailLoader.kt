/*
 * Loads one player's details for a sport from the Zalvotix web service and delivers them to a
 * Listener. getData checks connectivity, builds a lenient Gson and a Retrofit client on each call,
 * and enqueues getPlayer; the same Gson is reused to read an error body. Only a successful
 * response with a body reaches the listener. Other outcomes are logged, and those that raise an
 * exception are recorded in Crashlytics.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Player
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class PlayerDetailLoader {

    companion object {

        /**
         * id is only echoed back in onSuccess, and sportId goes before playerId in getPlayer's
         * argument order, both as strings. Without network nothing is sent and the listener is not
         * called.
         */
        fun getData(context: Context, id: Int, playerId: Int, sportId: Int, listener: PlayerDetailLoader.Listener) {

            if (NetworkErrorManager.isNetworkAvailable(context)) {

                val gson = GsonBuilder().setLenient().create()

                // Create api client
                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseURLRetrofit)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val zalvotixAPI = retrofit.create(ZalvotixAPI::class.java)
                val call = zalvotixAPI.getPlayer(ServiceConfig.getParamsMap(), sportId.toString(), playerId.toString())

                Log.d("ZALVOTIX", "url : " + call.request().url)
                // Make web service call (asynchronously)
                call.enqueue(object : retrofit2.Callback<Player> {
                    override fun onResponse(call: Call<Player>, response: Response<Player>) {

                        // isSuccessful covers HTTP 200 to 299; anything else, such as a 500, goes
                        // to the else branch.
                        if(response.isSuccessful) {
                            val data = response.body()

                            // A 2xx response with no body returns here without any callback.
                            if(data == null) {
                                return
                            }

                            listener.onSuccess(id, data)

                        } else {

                            // If request wasn't successful parse the body to get the message
                            try {
                                // The !! throws if there is no error body, and that exception,
                                // like any JSON error, is caught and reported below.
                                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                wsError.statusCode = response.code()
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }

                    }

                    // Reached for transport failures and for response bodies that cannot be
                    // converted to Player.
                    override fun onFailure(call: Call<Player>, t: Throwable) {
                        // Log error message
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }

                })
            }

        }
    }

    /**
     * Callers are told only of success, which carries the id passed to getData.
     */
    interface Listener {

        fun onSuccess(id: Int, data: Player)
    }
}
