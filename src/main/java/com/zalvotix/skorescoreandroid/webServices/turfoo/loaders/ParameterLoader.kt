/*
 * Fetches a single Parameter object from TurfooAPI and hands it to a ParameterListener, following
 * the same steps as MeetingLoader. It checks connectivity, sets up a per-call lenient Gson and
 * Retrofit instance, sends one asynchronous request with ServiceConfig.turfooHeaders, then
 * dispatches either the success result or a WSError. Transport failures, unreadable error bodies
 * and the offline case produce no listener callback.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.turfoo.TurfooAPI
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.Parameter
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class ParameterLoader {

    /**
     * One method is called only when an HTTP response arrives and, for errors, its body decodes as
     * WSError.
     */
    interface ParameterListener {
        fun onSuccessParameter(parameter: Parameter)
        fun onErrorWSParameter(error: WSError)
    }

    companion object {
        private const val TAG = "ParameterLoader"

        /**
         * Takes no request arguments; endpoint and headers come entirely from ServiceConfig and
         * TurfooAPI. If the network check fails, the function returns without any callback.
         */
        fun getParameter(context: Context, listener: ParameterListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder()
                    .setLenient()
                    .create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val turfooAPI = retrofit.create(TurfooAPI::class.java)

                val parameter = turfooAPI.getParameter(ServiceConfig.turfooHeaders)

                Log.d("TURFOO", "url : " + parameter.request().url().toString())

                parameter.enqueue(object : Callback<Parameter> {
                    override fun onResponse(
                        call: Call<Parameter>,
                        response: Response<Parameter>
                    ) {
                        if (response.isSuccessful){
                            // A null body on a 2xx reply is dropped without a callback.
                            response.body()?.let { listener.onSuccessParameter(it) }
                        }else{
                            try {
                                var errorResponse = gson.fromJson<WSError>(
                                    response.errorBody()!!.string(),
                                    WSError::class.java
                                )
                                // The status comes from the HTTP response, replacing any value
                                // decoded from the body.
                                errorResponse.statusCode = response.code()

                                listener.onErrorWSParameter(errorResponse)
                            } catch (e: Exception) {
                                Log.e("TURFOO", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                        }
                    }

                    // Only logged and reported to Crashlytics; the listener never learns of the
                    // failure.
                    override fun onFailure(call: Call<Parameter>, t: Throwable) {
                        Log.e("TURFOO", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }
    }
}
