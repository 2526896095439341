/*
 * Fetches from the contest web service either the participations of one prediction contest or the
 * predictions of one participation, and passes the parsed list to a listener supplied by the
 * caller. Each companion function first checks connectivity with NetworkErrorManager, then builds
 * its own lenient Gson and Retrofit client on ServiceConfig.baseAPIPlatformURL, creates a
 * ContestAPI call that carries ServiceConfig.sportyTraderHeaders and the id, and enqueues it.
 * Retrofit later answers through onResponse or onFailure. A 2xx response with a body goes to the
 * listener's success method. A non-2xx response whose error body parses as WSError goes to its
 * error method, and every other outcome is only logged and recorded to Crashlytics.
 */
package com.zalvotix.skorescoreandroid.webServices.contest.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.contest.ContestAPI
import com.zalvotix.skorescoreandroid.webServices.contest.models.UserParticipation
import com.zalvotix.skorescoreandroid.webServices.contest.models.UserPrediction
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds no state, and all of its work is done in companion functions, so callers use it without
 * creating an instance.
 */
abstract class UserParticipationLoader {

    /**
     * Receives the outcome of getUserPredictions: per request at most one method is called, and
     * neither is called when offline, on transport failure or on an unreadable error.
     */
    interface UserPredictionsListener {
        fun onSuccessUserPredictions(userPredictions: List<UserPrediction>)
        fun onErrorWSUserPredictions(error: WSError)
    }

    interface Listener {
        fun onSuccessUserParticipationsContest(userParticipations: List<UserParticipation>)
        fun onErrorWSUserParticipationsContest(error: WSError)
    }

    companion object {
        /**
         * Returns at once; when NetworkErrorManager reports no network, nothing is sent and the
         * listener is never called.
         */
        fun getUserParticipationsContest(context: Context, predictionContestId: Int, listener: Listener) {
            if(NetworkErrorManager.isNetworkAvailable(context)) {
                // The same lenient Gson converts successful bodies and parses error bodies below,
                // so both accept the same loosely formed JSON.
                val gson = GsonBuilder()
                        .setLenient()
                        .create()

                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseAPIPlatformURL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val service = retrofit.create(ContestAPI::class.java)
                // The contest id travels as its decimal string, so 42 is sent as "42".
                val call = service.getUserParticipationsContest(ServiceConfig.sportyTraderHeaders, predictionContestId.toString())
                // call.request() builds the request without sending it, which lets the URL be
                // logged before enqueue.
                Log.d("ZALVOTIX", "url : " + call.request().url())
                call.enqueue(object : Callback<List<UserParticipation>> {
                    override fun onResponse(call: Call<List<UserParticipation>>, response: Response<List<UserParticipation>>) {
                        // isSuccessful is true only for HTTP codes 200 to 299.
                        if (response.isSuccessful) {
                            val result = response.body()
                            // A successful response whose body is absent or converts to null
                            // produces no callback at all.
                            if (result != null) {
                                listener.onSuccessUserParticipationsContest(result)
                            }
                        } else {
                            try {
                                // string() reads the error body to the end and closes it, so it
                                // can be read only once; a null error body throws here and is
                                // caught below.
                                val responseError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                // The HTTP status replaces any statusCode from the JSON, so for
                                // example a 404 reaches the listener as 404 even if the body
                                // omitted it.
                                responseError.statusCode =  response.code()
                                listener.onErrorWSUserParticipationsContest(responseError)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    // Called for I/O errors and for a successful body that fails to convert; the
                    // listener is not told.
                    override fun onFailure(call: Call<List<UserParticipation>>, e: Throwable) {
                        Log.e("ZALVOTIX", "", e)
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                })
            }
        }

        /**
         * Follows the same flow as getUserParticipationsContest, but sends the participation id
         * and delivers List<UserPrediction> to a UserPredictionsListener.
         */
        fun getUserPredictions(context: Context, userParticipationId: Int, listener: UserPredictionsListener) {
            if(NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder()
                        .setLenient()
                        .create()

                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseAPIPlatformURL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val service = retrofit.create(ContestAPI::class.java)
                val call = service.getUserPredictions(ServiceConfig.sportyTraderHeaders, userParticipationId.toString())
                Log.d("ZALVOTIX", "url : " + call.request().url())
                call.enqueue(object : Callback<List<UserPrediction>> {
                    override fun onResponse(call: Call<List<UserPrediction>>, response: Response<List<UserPrediction>>) {
                        if (response.isSuccessful) {
                            val result = response.body()
                            if (result != null) {
                                listener.onSuccessUserPredictions(result)
                            }
                        } else {
                            try {
                                val responseError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                responseError.statusCode =  response.code()
                                listener.onErrorWSUserPredictions(responseError)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<List<UserPrediction>>, e: Throwable) {
                        Log.e("ZALVOTIX", "", e)
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                })
            }
        }
    }
}
