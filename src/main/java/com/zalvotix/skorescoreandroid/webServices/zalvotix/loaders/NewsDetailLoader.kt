/*
 * Fetches one news detail from the Zalvotix web service and hands it to a Listener, either by
 * match id (getDataWithMatchId) or by news id (getData). Each call checks connectivity, builds its
 * own lenient Gson parser and Retrofit client, creates the ZalvotixAPI proxy and enqueues the
 * request asynchronously. The same Gson instance is later reused to read the error body. A
 * successful response delivers the parsed NewsDetail together with the caller's id, while HTTP
 * errors and transport failures are logged, sent to Crashlytics and reported through onError. The
 * two methods differ only in the endpoint called and which id they send.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.util.Log
import com.google.common.base.Strings
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.NewsDetail
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The class has no members of its own, so callers use the companion functions directly, as in
 * NewsDetailLoader.getData(...).
 */
abstract class NewsDetailLoader {

    companion object {

        /**
         * id is not sent to the server; it is only echoed back in onSuccess so the caller can
         * match a result to its request, while matchId and sportId are sent as strings.
         */
        fun getDataWithMatchId(context: Context, id: Int, matchId: Int, token: String?, sportId: Int, listener: Listener) {

            // When no network is available the method returns without making a request and without
            // calling either listener method.
            if (NetworkErrorManager.isNetworkAvailable(context)) {

                // Create json parser
                val gson = GsonBuilder().setLenient().create()

                // Create api client
                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseURLRetrofit)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val zalvotixAPI = retrofit.create(ZalvotixAPI::class.java)

                // An empty or null token becomes null, so "" and null produce the same request,
                // and any other token is passed unchanged; the shared params map is fetched fresh
                // from ServiceConfig on each call.
                val call = zalvotixAPI.getNewsDetailWithMatchID(ServiceConfig.getParamsMap(),
                        matchId.toString(),
                        sportId.toString(),
                        if (Strings.isNullOrEmpty(token)) null else token.toString())

                // call.request() builds the request without sending it, so the URL can be logged
                // before enqueue.
                Log.d("ZALVOTIX", "url : " + call.request().url)
                // Make web service call (asynchronously)
                call.enqueue(object : Callback<NewsDetail> {
                    // Retrofit runs this on Android's main thread; isSuccessful is true only for
                    // HTTP codes 200 to 299, so a 404, for example, goes to the else branch.
                    override fun onResponse(call: Call<NewsDetail>, response: Response<NewsDetail>) {

                        if (response.isSuccessful) {
                            val data = response.body()

                            // A 2xx response with no body returns here, so the listener gets
                            // neither onSuccess nor onError.
                            if (data == null) {
                                return
                            }

                            listener.onSuccess(id, data)

                        } else {

                            // If request wasn't successful parse the body to get the message
                            try {
                                // If errorBody() is null the !! throws, and that exception is
                                // caught below just like a JSON parse error.
                                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                wsError.statusCode = response.code()
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                            // Reached whether or not the error body parsed, so every non-2xx
                            // response yields exactly one onError.
                            listener.onError()
                        }

                    }

                    // Called for network errors, timeouts and conversion failures, such as a body
                    // that even lenient Gson cannot map to NewsDetail.
                    override fun onFailure(call: Call<NewsDetail>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)

                        listener.onError()
                    }
                })

            }
        }

        /**
         * Same request as getDataWithMatchId but keyed by newsId. Errors are reported through
         * onError.
         */
        fun getData(context: Context, id: Int, newsId: Int, token: String?, sportId: Int, listener: Listener) {

            if (NetworkErrorManager.isNetworkAvailable(context)) {

                // Create json parser
                val gson = GsonBuilder().setLenient().create()

                // Create api client
                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseURLRetrofit)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val zalvotixAPI = retrofit.create(ZalvotixAPI::class.java)
                // Unlike getDataWithMatchId, this calls getNewsDetail with newsId; the callback
                // handling below is identical.
                val call = zalvotixAPI.getNewsDetail(ServiceConfig.getParamsMap(),
                        newsId.toString(),
                        sportId.toString(),
                        if (Strings.isNullOrEmpty(token)) null else token.toString())

                Log.d("ZALVOTIX", "url : " + call.request().url)
                // Make web service call (asynchronously)
                call.enqueue(object : Callback<NewsDetail> {
                    override fun onResponse(call: Call<NewsDetail>, response: Response<NewsDetail>) {

                        if (response.isSuccessful) {
                            val data = response.body()

                            if (data == null) {
                                return
                            }

                            listener.onSuccess(id, data)

                        } else {

                            // If request wasn't successful parse the body to get the message
                            try {
                                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                wsError.statusCode = response.code()
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                            listener.onError()
                        }
                    }

                    override fun onFailure(call: Call<NewsDetail>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)

                        listener.onError()
                    }
                })

            }
        }
    }

    /**
     * Callers must implement both methods; onError carries no details, and onSuccess receives the
     * id that was passed to getData or getDataWithMatchId.
     */
    interface Listener {
        fun onError()
        fun onSuccess(id: Int, data: NewsDetail)
    }
}
