/*
 * Fetches icon data from the contest platform API, either the whole list or a single icon by id,
 * and returns the result to the caller through a listener. Each call first checks connectivity. It
 * then builds a new lenient Gson and Retrofit client on ServiceConfig.baseAPIPlatformURL, sends
 * the shared platform headers, and enqueues the request so the result arrives asynchronously. A
 * parsed body goes to the success callback. An HTTP error body is decoded into WSError and sent to
 * the error callback. Transport failures and unreadable error bodies are only logged and recorded,
 * so the listener never hears about them.
 */
package com.zalvotix.skorescoreandroid.webServices.contest.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.contest.ContestAPI
import com.zalvotix.skorescoreandroid.webServices.contest.models.Icon
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The class is abstract, so it is never instantiated directly; it only groups the companion loader
 * functions and the two callback interfaces.
 */
abstract class IconLoader {

    // / ATTRIBUTES /**/

    companion object {

        /**
         * Debug
         */
        private val TAG = "IconLoader"

        // / METHODS /**/

        fun getIcons(context: Context, listener: IconsListener) {
            // Without a network the function returns at once and no listener callback is ever
            // invoked, so callers must not wait for one.
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                // Lenient parsing accepts slightly malformed JSON, and the callback below captures
                // this same instance to parse error bodies.
                val gson = GsonBuilder().setLenient().create()
                val retrofit: Retrofit = Retrofit.Builder().baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build()
                val api: ContestAPI = retrofit.create(ContestAPI::class.java)
                val call: Call<List<Icon>> = api.getIcons(ServiceConfig.sportyTraderHeaders)
                // request() only builds the request so its URL can be logged; it does not execute
                // the call, so the enqueue below still runs it.
                Log.d("ZALVOTIX", "url : ${call.request().url}")
                call.enqueue(object : Callback<List<Icon>> {
                    // Network errors and body conversion errors end here: the listener is not
                    // told, and the throwable is only logged and sent to Crashlytics.
                    override fun onFailure(call: Call<List<Icon>>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }

                    override fun onResponse(call: Call<List<Icon>>, response: Response<List<Icon>>) {
                        if (response.isSuccessful) {
                            val data: List<Icon>? = response.body()
                            // A successful response with no body yields null, which is dropped
                            // without any callback.
                            data?.let {
                                listener.onSuccessIcons(it)
                            }
                        } else {
                            try {
                                // errorBody() is forced non-null, so a missing body or JSON that
                                // Gson cannot parse throws into the catch below, and again no
                                // callback fires.
                                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                // The HTTP status is set after parsing and overwrites any
                                // statusCode the body held; for example, a 404 reply yields
                                // statusCode 404.
                                wsError.statusCode = response.code()
                                listener.onErrorWSIcons(wsError)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }
                })
            }
        }

        fun getIcon(context: Context, iconId: Int, listener: IconListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()
                val retrofit: Retrofit = Retrofit.Builder().baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build()
                val api: ContestAPI = retrofit.create(ContestAPI::class.java)
                // Same flow as getIcons but for one icon; the numeric id is sent as its decimal
                // string, so 42 becomes "42".
                val call: Call<Icon> = api.getIcon(ServiceConfig.sportyTraderHeaders, iconId.toString())
                Log.d("ZALVOTIX", "url : ${call.request().url}")
                call.enqueue(object : Callback<Icon> {
                    override fun onFailure(call: Call<Icon>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }

                    override fun onResponse(call: Call<Icon>, response: Response<Icon>) {
                        if (response.isSuccessful) {
                            val data: Icon? = response.body()
                            data?.let {
                                listener.onSuccessIcon(it)
                            }
                        } else {
                            try {
                                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                wsError.statusCode = response.code()
                                listener.onErrorWSIcon(wsError)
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

    // / INTERFACES /**/

    interface IconsListener {

        fun onSuccessIcons(icons: List<Icon>)

        fun onErrorWSIcons(error: WSError)

    }

    interface IconListener {

        fun onSuccessIcon(icon: Icon)

        fun onErrorWSIcon(error: WSError)

    }

}
