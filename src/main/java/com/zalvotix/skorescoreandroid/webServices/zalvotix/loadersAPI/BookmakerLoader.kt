/*
 * Fetches bookmaker data from a remote API with Retrofit and reports the results through two
 * listener interfaces. Each of the four companion functions first checks network availability and
 * does nothing when offline. Otherwise it builds a new lenient Gson and Retrofit client, creates
 * the API proxy and enqueues the call asynchronously. A successful response with a non-null body
 * goes to the listener's success method. An HTTP error body is parsed into WSError, given the
 * status code and passed to the error method. Transport failures and unreadable error bodies are
 * only logged and recorded with Crashlytics.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loadersAPI

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPIPlatform
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Bookmaker
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class BookmakerLoader {

    companion object {

        /**
         * Requests a single bookmaker by id, sending the id as a string path or query value, and
         * answers through BookmakerListener.
         */
        fun getBookmaker(context: Context, bookmakerId: Int, listener: BookmakerListener) {

            // When no network is available the function returns without calling the listener, so a
            // caller waiting for a callback gets none in that case.
            if (NetworkErrorManager.isNetworkAvailable(context)){

                // Lenient parsing accepts loosely formed JSON, and the same Gson instance is
                // reused below to parse the error body.
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                // Retrofit generates a proxy implementing the ZalvotixAPIPlatform interface. A new
                // client and proxy are built on every call of this function.
                val caller = retrofit.create(ZalvotixAPIPlatform::class.java)

                val call = caller.bookmaker(
                    ServiceConfig.sportyTraderHeaders,
                    bookmakerId.toString()
                )
                // request() only builds the OkHttp request without sending it, so the URL can be
                // logged before the call is enqueued.
                Log.d("ZALVOTIX", "url : ${call.request().url}")
                // enqueue sends the request off the calling thread. On Android, Retrofit delivers
                // onResponse and onFailure on the main thread by default.
                call.enqueue(object : Callback<Bookmaker> {
                    override fun onResponse(call: Call<Bookmaker>, response: Response<Bookmaker>) {
                        if (response.isSuccessful) {
                            val bookmaker = response.body()
                            // A successful response whose body converts to null, such as an empty
                            // 204 reply, reaches no listener method.
                            if (bookmaker != null) {
                                listener.onSuccessBookmaker(bookmaker)
                            }
                        } else {
                            try {
                                // If errorBody() is null, the !! throws and lands in the catch
                                // below. string() reads and consumes the body, so it can be read
                                // only once.
                                val errorResponse = response.errorBody()!!.string()
                                val wsError = gson.fromJson(
                                    errorResponse,
                                    WSError::class.java
                                )
                                // The HTTP status is copied in after parsing, so the status code
                                // is set even when the error JSON lacks it. For example, a 404
                                // reply yields a WSError with statusCode 404.
                                wsError.statusCode = response.code()
                                listener.onErrorWSBookmaker(wsError)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }
                    // This runs for connection problems or a success body that fails conversion.
                    // Like the catch above, it logs and records the error without notifying the
                    // listener.
                    override fun onFailure(call: Call<Bookmaker>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * Works like getBookmaker but passes marketId before bookmakerId, both as strings, to the
         * bookmakerWithMarket endpoint.
         */
        fun getBookmakerWithMarket(context: Context, marketId: Int, bookmakerId: Int, listener: BookmakerListener) {

            if (NetworkErrorManager.isNetworkAvailable(context)){

                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val caller = retrofit.create(ZalvotixAPIPlatform::class.java)

                val call = caller.bookmakerWithMarket(
                    ServiceConfig.sportyTraderHeaders,
                    marketId.toString(),
                    bookmakerId.toString()
                )
                // Logging here happens before enqueue for the same reason as in getBookmaker.
                Log.d("ZALVOTIX", "url : ${call.request().url}")
                call.enqueue(object : Callback<Bookmaker> {
                    override fun onResponse(call: Call<Bookmaker>, response: Response<Bookmaker>) {
                        if (response.isSuccessful) {
                            val bookmaker = response.body()
                            if (bookmaker != null) {
                                listener.onSuccessBookmaker(bookmaker)
                            }
                        } else {
                            try {
                                // The same rules apply to the error body as in getBookmaker: a
                                // null body or invalid JSON is caught, and no error callback
                                // follows.
                                val errorResponse = response.errorBody()!!.string()
                                val wsError = gson.fromJson(
                                    errorResponse,
                                    WSError::class.java
                                )
                                wsError.statusCode = response.code()
                                listener.onErrorWSBookmaker(wsError)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }
                    override fun onFailure(call: Call<Bookmaker>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * Requests the full bookmaker list with only the shared headers and answers through
         * BookmakersListListener.
         */
        fun getBookmakersList(context: Context, listener: BookmakersListListener) {

            if (NetworkErrorManager.isNetworkAvailable(context)){

                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val caller = retrofit.create(ZalvotixAPIPlatform::class.java)
                val call = caller.bookmakers(
                    ServiceConfig.sportyTraderHeaders
                )
                Log.d("ZALVOTIX", "url : ${call.request().url}")
                call.enqueue(object : Callback<List<Bookmaker>> {
                    override fun onResponse(call: Call<List<Bookmaker>>, response: Response<List<Bookmaker>>) {
                        if (response.isSuccessful) {
                            val bookmakers = response.body()
                            // Only a null body is skipped, so an empty JSON array still reaches
                            // onSuccessBookmakersList as an empty list.
                            if (bookmakers != null) {
                                listener.onSuccessBookmakersList(bookmakers)
                            }
                        } else {
                            try {
                                val errorResponse = response.errorBody()!!.string()
                                val wsError = gson.fromJson(
                                    errorResponse,
                                    WSError::class.java
                                )
                                // The HTTP code overrides any statusCode field that the parsed
                                // error JSON contained.
                                wsError.statusCode = response.code()
                                listener.onErrorWSBookmakersList(wsError)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }
                    override fun onFailure(call: Call<List<Bookmaker>>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * Requests bookmakers for one market and answers through BookmakersListListener.
         */
        fun getBookmakersWithMarketList(context: Context, marketId: Int, listener: BookmakersListListener) {

            if (NetworkErrorManager.isNetworkAvailable(context)){

                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val caller = retrofit.create(ZalvotixAPIPlatform::class.java)
                // Besides the market id, the arguments 1 and false are passed unchanged on every
                // call, whatever the input.
                val call = caller.bookmakersWithMarket(
                    ServiceConfig.sportyTraderHeaders,
                    marketId.toString(),
                    1,
                    false
                )
                Log.d("ZALVOTIX", "url : ${call.request().url}")
                call.enqueue(object : Callback<List<Bookmaker>> {
                    override fun onResponse(call: Call<List<Bookmaker>>, response: Response<List<Bookmaker>>) {
                        if (response.isSuccessful) {
                            val bookmakers = response.body()
                            if (bookmakers != null) {
                                // A non-null list is forwarded as converted, including an empty
                                // one.
                                listener.onSuccessBookmakersList(bookmakers)
                            }
                        } else {
                            try {
                                val errorResponse = response.errorBody()!!.string()
                                val wsError = gson.fromJson(
                                    errorResponse,
                                    WSError::class.java
                                )
                                wsError.statusCode = response.code()
                                listener.onErrorWSBookmakersList(wsError)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }
                    // Failures on this list request are only logged and recorded, so the listener
                    // gets neither callback.
                    override fun onFailure(call: Call<List<Bookmaker>>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

    }

    /**
     * Implemented by callers of getBookmaker and getBookmakerWithMarket. At most one method runs
     * per request, and none runs when offline or on transport or parse failures.
     */
    interface BookmakerListener {
        fun onSuccessBookmaker(response: Bookmaker)
        /**
         * Receives the server's error payload with statusCode set from the HTTP response code.
         */
        fun onErrorWSBookmaker(error: WSError)
    }

    /**
     * Implemented by callers of getBookmakersList and getBookmakersWithMarketList, with the same
     * at-most-one-callback behaviour as BookmakerListener.
     */
    interface BookmakersListListener {
        fun onSuccessBookmakersList(response: List<Bookmaker>)
        /**
         * Called only for non-2xx replies whose error body was read and parsed without an
         * exception.
         */
        fun onErrorWSBookmakersList(error: WSError)
    }
}
