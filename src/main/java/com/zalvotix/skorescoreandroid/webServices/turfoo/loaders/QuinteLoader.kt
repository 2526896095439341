/*
 * Fetches the last and the next quinté race from the Turfoo web service and passes each as a
 * `Race` to its own listener interface. Both methods check network availability and build a
 * lenient Gson plus a Retrofit client on every call. They enqueue the `TurfooAPI` request with
 * `ServiceConfig.turfooHeaders` asynchronously. An HTTP error body is parsed into a `WSError`
 * carrying the status code. Transport failures and unparseable errors are logged and recorded to
 * Crashlytics without notifying the caller.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.turfoo.TurfooAPI
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.Race
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Used only through its companion. Each request gets a fresh client, so no connection setup is
 * shared between calls.
 */
abstract class QuinteLoader
{
    companion object
    {
        private val TAG = "QuinteLoader"

        // Asks the service for the most recent quinté and hands it to
        // `listener.onSuccessLastQuinte`. The method takes no parameters beyond the context and
        // the listener.
        fun getLastQuinte(context: Context, listener: LastQuinteListener)
        {
            // With no network the call is skipped and the listener hears nothing.
            if (NetworkErrorManager.isNetworkAvailable (context)) {
            val gson = GsonBuilder().setLenient().create()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseTurfooURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create (TurfooAPI::class.java)

            val call = service.getLastQuinte(ServiceConfig.turfooHeaders)

            Log.d("TURFOO", "url : " + call.request().url())

            call.enqueue (object : Callback<Race>{
                override fun onResponse(call: Call<Race>, response: Response<Race>) {
                    if (response.isSuccessful) {
                        // A successful reply without a body is dropped silently.
                        if (response.body() != null) {
                            listener.onSuccessLastQuinte (response.body()!!)
                        }
                    }
                    else {
                        try {
                            // For example, a 500 reply with a JSON error body yields a `WSError`
                            // whose `statusCode` is 500. A missing or empty body throws instead
                            // and is handled by the catch.
                            var error = gson.fromJson (response.errorBody()!!.string(), WSError::class.java)
                            error.statusCode = response.code()
                            listener.onErrorWSLastQuinte (error)
                        }catch (ex: Exception) {
                            Log.e("TURFOO", "", ex)
                            FirebaseCrashlytics.getInstance().recordException(ex)
                        }

                    }
                }

                // The listener has no failure-for-transport method, so timeouts and lost
                // connections only reach the log and Crashlytics.
                override fun onFailure(call: Call<Race>, t: Throwable) {
                    Log.e("TURFOO", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)

                }
            })

            }
        }

        // Mirrors `getLastQuinte` but calls the next-quinté endpoint and reports to a
        // `NextQuinteListener`.
        fun getNextQuinte(context: Context, listener: NextQuinteListener)
        {
            if (NetworkErrorManager.isNetworkAvailable (context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val service = retrofit.create (TurfooAPI::class.java)

                val call = service.getNextQuinte(ServiceConfig.turfooHeaders)

                Log.d("TURFOO", "url : " + call.request().url())

                call.enqueue (object : Callback<Race>{
                    override fun onResponse(call: Call<Race>, response: Response<Race>) {
                        if (response.isSuccessful) {
                            if (response.body() != null) {
                                listener.onSuccessNextQuinte (response.body()!!)
                            }
                        }
                        else {
                            try {
                                var error = gson.fromJson (response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSNextQuinte (error)
                            }catch (ex: Exception) {
                                Log.e("TURFOO", "", ex)
                                FirebaseCrashlytics.getInstance().recordException(ex)
                            }

                        }
                    }

                    override fun onFailure(call: Call<Race>, t: Throwable) {
                        Log.e("TURFOO", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)

                    }
                })

            }
        }
    }

    // Receives the result of `getLastQuinte`. Each request calls one of these methods or none.
    interface LastQuinteListener
    {
        fun onSuccessLastQuinte (race: Race)
        fun onErrorWSLastQuinte (error: WSError)
    }

    // Receives the result of `getNextQuinte`. It is kept separate from `LastQuinteListener` so one
    // object can implement both and tell the two replies apart.
    interface NextQuinteListener
    {
        fun onSuccessNextQuinte (race: Race)
        fun onErrorWSNextQuinte (error: WSError)
    }
}
