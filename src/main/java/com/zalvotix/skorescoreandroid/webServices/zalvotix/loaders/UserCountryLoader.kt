/*
 * Fetches the user's country from the base Retrofit service and passes it to a Listener along with
 * the caller's id. getData first checks connectivity, then builds a lenient Gson and a new
 * Retrofit client, and queues the call to run asynchronously. Only a successful response with a
 * non-null body reaches Listener.onSuccess. HTTP errors and transport failures are logged and
 * recorded to Crashlytics.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.UserCountry
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class UserCountryLoader {

    companion object {

        fun getData(context: Context, id: Int, listener: Listener) {
            // With no network the method returns at once and the listener is never called, so
            // callers must not wait for a reply in that case.
            if (!NetworkErrorManager.isNetworkAvailable(context))
                return
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseURLRetrofit)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
            val zalvotixAPI = retrofit.create(ZalvotixAPI::class.java)
            // The id is not sent with the request; it is only passed back in onSuccess so a caller
            // can match a result to its request.
            val call = zalvotixAPI.getUserCountry(ServiceConfig.getParamsMap())
            Log.d("ZALVOTIX", "url : " + call.request().url())
            call.enqueue(object : Callback<UserCountry> {
                override fun onResponse(call: Call<UserCountry>, response: Response<UserCountry>) {
                    if (response.isSuccessful) {
                        val userCountryResponse: UserCountry? = response.body()
                        // A successful response whose body decodes to null calls no listener
                        // method.
                        if (userCountryResponse != null)
                            listener.onSuccess(id, userCountryResponse)
                    } else
                        try {
                            val errorBody = response.errorBody()
                            // A null error body makes the non-null assertion throw, and the catch
                            // below logs and records it the same way as a parse failure.
                            val wsError: WSError = gson.fromJson(errorBody!!.string(), WSError::class.java)
                            wsError.setStatusCode(response.code())
                        } catch (throwable: Exception) {
                            Log.e("ZALVOTIX", "", throwable)
                            FirebaseCrashlytics.getInstance().recordException(throwable)
                        }
                }

                override fun onFailure(call: Call<UserCountry>, throwable: Throwable) {
                    Log.e("ZALVOTIX", "", throwable)
                    FirebaseCrashlytics.getInstance().recordException(throwable)
                }
            })
        }
    }

    interface Listener {

        fun onSuccess(id: Int, data: UserCountry)
    }
}
