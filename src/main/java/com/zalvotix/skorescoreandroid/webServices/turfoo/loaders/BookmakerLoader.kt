/*
 * Fetches Turfoo bookmakers over HTTP and hands the decoded result to a listener the caller passes
 * in, either the full list or one bookmaker by id. Each call first checks connectivity, then
 * builds its own lenient Gson and Retrofit instance against ServiceConfig.baseTurfooURL, creates
 * the TurfooAPI proxy and queues the request to run asynchronously. A successful response that has
 * a body goes to the success callback. An unsuccessful one has its error body parsed into WSError,
 * stamped with the HTTP status, and passed to the error callback. Transport failures and parse
 * exceptions are only logged and recorded in Crashlytics, so the listener hears nothing in those
 * cases.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.turfoo.TurfooAPI
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.Bookmaker
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.WSError
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The class is abstract and has only companion members, so callers use
 * BookmakerLoader.getBookmakers or getBookmaker without an instance.
 */
abstract class BookmakerLoader {
    companion object {
        private const val  TAG = "BookmakerLoader"

        /**
         * Returns at once, and results arrive later through the Retrofit callback. When the
         * connectivity check returns false, no request is made and neither listener method is ever
         * called.
         */
        fun getBookmakers(context: Context, listener: BookmakersListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder()
                    .setLenient()
                    .create()
                val retrofit = Retrofit
                    .Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val turfooAPI = retrofit.create(TurfooAPI::class.java)
                val call = turfooAPI.getBookmakers(ServiceConfig.turfooHeaders)
                // call.request() builds the request without sending it, so logging the URL here
                // does not start the network call.
                Log.d("TURFOO", "url : ${call.request().url()}")
                call.enqueue(object : retrofit2.Callback<List<Bookmaker>> {
                    override fun onResponse(call: Call<List<Bookmaker>>, response: Response<List<Bookmaker>>) {
                        if (response.isSuccessful) {
                            // A successful response whose body is null calls neither listener
                            // method.
                            response.body()?.let { bookmakerList ->
                                listener.onSuccessBookmakers(bookmakerList)
                            }
                        } else {
                            try {
                                // string() consumes the error body, so it can be read only once.
                                // Setting statusCode after parsing replaces any value from the
                                // JSON with the HTTP code: a 404 response yields a WSError with
                                // statusCode 404.
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSBookmakers(error)
                            } catch (e: Exception) {
                                Log.e("TURFOO", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }

                    }

                    // Network errors and response conversion failures end here, and the listener
                    // is not notified.
                    override fun onFailure(call: Call<List<Bookmaker>>, t: Throwable) {
                        Log.e("TURFOO", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * Follows the same flow as getBookmakers for a single bookmaker. The Int id is converted
         * to a string before it is passed to TurfooAPI.getBookmaker.
         */
        fun getBookmaker(context: Context, bookmakerId: Int, listener: BookmakerListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder()
                    .setLenient()
                    .create()
                val retrofit = Retrofit
                    .Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val turfooAPI = retrofit.create(TurfooAPI::class.java)
                val call = turfooAPI.getBookmaker(ServiceConfig.turfooHeaders, bookmakerId.toString())
                Log.d("TURFOO", "url : ${call.request().url()}")
                call.enqueue(object : retrofit2.Callback<Bookmaker> {
                    override fun onResponse(call: Call<Bookmaker>, response: Response<Bookmaker>) {
                        if (response.isSuccessful) {
                            response.body()?.let { bookmaker ->
                                listener.onSuccessBookmaker(bookmaker)
                            }
                        } else {
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSBookmaker(error)
                            } catch (e: Exception) {
                                Log.e("TURFOO", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<Bookmaker>, t: Throwable) {
                        Log.e("TURFOO", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }
    }

    /**
     * Callbacks for getBookmakers. At most one of them fires per request, and only when the server
     * answers and the body or error JSON parses.
     */
    interface BookmakersListener {
        fun onSuccessBookmakers(bookmakerList: List<Bookmaker>)
        fun onErrorWSBookmakers(error: WSError)
    }

    interface BookmakerListener {
        fun onSuccessBookmaker(bookmaker: Bookmaker)
        fun onErrorWSBookmaker(error: WSError)
    }
}
