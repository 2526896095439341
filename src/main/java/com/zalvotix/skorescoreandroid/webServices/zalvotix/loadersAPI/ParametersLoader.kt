/*
 * Fetches a single Parameters object for a given locale from the platform API and reports it
 * through ParametersListener. The flow matches the competition loaders: a connectivity check, a
 * new lenient Gson and Retrofit client and an asynchronous enqueue. A 2xx body goes to the success
 * method, and any other response becomes a WSError carrying the HTTP status code.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loadersAPI

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPIPlatform
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Parameters
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ParametersLoader {

    /**
     * Unlike the competition listeners, success delivers one object rather than a list. Neither
     * method is called when the body is null or the error body cannot be read.
     */
    interface ParametersListener {
        fun onSuccessParameters(response: Parameters)
        fun onErrorWSParameters(error: WSError)
    }

    companion object {
        /**
         * Returns without calling the listener when no network is available.
         */
        fun getParameters(context: Context, locale : String, listener: ParametersListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val api = retrofit.create(ZalvotixAPIPlatform::class.java)
                // The locale string is passed through unchanged, followed by the fixed value "a"
                // as the third argument.
                val call = api.parameters(ServiceConfig.sportyTraderHeaders, locale, "a")
                Log.d("ZALVOTIX", "url : " + call.request().url)

                call.enqueue(object : Callback<Parameters> {
                    override fun onResponse(
                        call: Call<Parameters>,
                        response: Response<Parameters>
                    ) {
                        // Codes 200 to 299 count as success. A null body there produces no
                        // callback.
                        if (response.isSuccessful) {
                            response.body()?.let {
                                listener.onSuccessParameters(it)
                            }

                        } else {
                            try {
                                // A missing error body makes !! throw, and the catch below handles
                                // it.
                                val errorBody = response.errorBody()!!
                                val error = gson.fromJson(errorBody.string(), WSError::class.java)

                                // Overrides any statusCode parsed from the body with the HTTP
                                // code, so a 500 reply yields 500.
                                error.statusCode = response.code()

                                listener.onErrorWSParameters(error)

                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    // Failures are logged and recorded only, and the listener is not called.
                    override fun onFailure(call: Call<Parameters>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })

            }
        }
    }
}
