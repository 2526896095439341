/*
 * Fetches a team's statistics, recent form and head-to-head record from the remote platform API,
 * and hands each result to a listener the caller supplies. Each of the three companion functions
 * takes the same path. It checks the network, builds a lenient Gson and a fresh Retrofit client on
 * ServiceConfig.baseAPIPlatformURL, creates the ZalvotixAPIPlatform service, builds a call with
 * ServiceConfig.sportyTraderHeaders and the ids as strings, logs the URL, and enqueues the call
 * asynchronously. A successful body goes to the listener's success method. An unsuccessful
 * response is parsed into WSError, given the HTTP status code, and passed to the error method.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loadersAPI

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPIPlatform
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.TeamForm
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.TeamHeadToHead
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.TeamStat
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * TeamsLoader holds no instance state, and every request is a companion function, so callers use
 * it without constructing it.
 */
class TeamsLoader {

    /**
     * At most one of the two methods runs per request. Neither runs when the device is offline,
     * the transport fails, a success body is null, or an error body cannot be parsed.
     */
    interface TeamStatsListener {
        fun onSuccessTeamStats(response: TeamStat)
        fun onErrorWSTeamStats(error: WSError)
    }

    interface TeamFormListener {
        fun onSuccessTeamForm(response: TeamForm)
        fun onErrorWSTeamForm(error: WSError)
    }

    interface TeamH2HListener {
        fun onSuccessTeamH2H(response: TeamHeadToHead)
        fun onErrorWSTeamH2H(error: WSError)
    }

    companion object {

        fun getTeamStats(context: Context, teamId: Int, listener: TeamStatsListener) {
            // When offline the function returns silently and the listener is never called, so a
            // caller waiting for a callback must handle that case itself.
            if (!NetworkErrorManager.isNetworkAvailable(context)) return
            // setLenient lets Gson accept loosely formed JSON. The same instance parses success
            // bodies through the converter and error bodies in the catch path below.
            val gson = GsonBuilder()
                .setLenient()
                .create()

            // A new Retrofit client and service are built on every call, and nothing is cached
            // between requests.
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseAPIPlatformURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create<ZalvotixAPIPlatform>(ZalvotixAPIPlatform::class.java)

            // The id is sent as a string, so teamId 42 becomes "42".
            val call = service.teamStats(
                ServiceConfig.sportyTraderHeaders,
                "$teamId"
            )
            // call.request() builds the request without sending it, so this logs the exact
            // endpoint and parameters before enqueueing.
            Log.d("ZALVOTIX", "url : ${call.request().url()}")
            // enqueue returns immediately, and on Android Retrofit delivers these callbacks on the
            // main thread by default.
            call.enqueue(object : Callback<TeamStat> {
                override fun onResponse(
                    call: Call<TeamStat>,
                    response: Response<TeamStat>
                ) {
                    if (response.isSuccessful) {
                        // A successful response whose body is null is dropped without notifying
                        // the listener.
                        response.body()?.let { listener.onSuccessTeamStats(it) }
                    } else {
                        try {
                            // The !! throws if there is no error body. That exception, like a JSON
                            // parse failure, lands in the catch below.
                            val error = gson.fromJson(
                                response.errorBody()!!.string(), WSError::class.java
                            )
                            // This overwrites any statusCode from the body with the HTTP status,
                            // so a 404 response always yields statusCode 404.
                            error.statusCode = response.code()
                            listener.onErrorWSTeamStats(error)
                        } catch (ex: Exception) {
                            // When the error body cannot be read, the failure is only logged and
                            // reported, and the listener gets no error callback.
                            Log.e("ZALVOTIX", "", ex)
                            FirebaseCrashlytics.getInstance().recordException(ex)
                        }
                    }
                }

                // Connection, timeout and conversion failures arrive here. They are logged and
                // recorded to Crashlytics, but the listener is not told.
                override fun onFailure(call: Call<TeamStat>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }

        /**
         * date defaults to null, so callers must name listener when they omit date.
         */
        fun getTeamForm(context: Context, teamId: Int, date: String? = null, listener: TeamFormListener) {
            if (!NetworkErrorManager.isNetworkAvailable(context)) return
            val gson = GsonBuilder()
                .setLenient()
                .create()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseAPIPlatformURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create<ZalvotixAPIPlatform>(ZalvotixAPIPlatform::class.java)

            // A non-null date selects the dated endpoint and is passed through unchanged, with its
            // format left to the API. A null date uses the undated endpoint.
            val call = if (date!=null) {
                service.teamFormWithDate(
                    ServiceConfig.sportyTraderHeaders,
                    "$teamId",
                    date
                )
            } else {
                service.teamForm(
                    ServiceConfig.sportyTraderHeaders,
                    "$teamId"
                )
            }
            Log.d("ZALVOTIX", "url : ${call.request().url()}")
            call.enqueue(object : Callback<TeamForm> {
                override fun onResponse(
                    call: Call<TeamForm>,
                    response: Response<TeamForm>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let { listener.onSuccessTeamForm(it) }
                    } else {
                        try {
                            val error = gson.fromJson(
                                response.errorBody()!!.string(), WSError::class.java
                            )
                            error.statusCode = response.code()
                            listener.onErrorWSTeamForm(error)
                        } catch (ex: Exception) {
                            Log.e("ZALVOTIX", "", ex)
                            FirebaseCrashlytics.getInstance().recordException(ex)
                        }
                    }
                }

                override fun onFailure(call: Call<TeamForm>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }

        /**
         * The two ids are sent in home-then-away order, so swapping the arguments requests the
         * reversed pairing.
         */
        fun getTeamH2H(context: Context, homeTeamId: Int, awayTeamId: Int, date: String? = null, listener: TeamH2HListener) {
            if (!NetworkErrorManager.isNetworkAvailable(context)) return
            val gson = GsonBuilder()
                .setLenient()
                .create()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseAPIPlatformURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create<ZalvotixAPIPlatform>(ZalvotixAPIPlatform::class.java)

            // As in getTeamForm, a non-null date picks the dated head-to-head endpoint and a null
            // date the undated one.
            val call = if (date!=null) {
                service.teamH2HWithDate(
                    ServiceConfig.sportyTraderHeaders,
                    "$homeTeamId",
                    "$awayTeamId",
                    date
                )
            } else {
                service.teamH2H(
                    ServiceConfig.sportyTraderHeaders,
                    "$homeTeamId",
                    "$awayTeamId"
                )
            }
            Log.d("ZALVOTIX", "url : ${call.request().url()}")
            call.enqueue(object : Callback<TeamHeadToHead> {
                override fun onResponse(
                    call: Call<TeamHeadToHead>,
                    response: Response<TeamHeadToHead>
                ) {
                    if (response.isSuccessful) {
                        // The null-body rule is the same as for team stats: a successful response
                        // without a body reaches no listener method.
                        response.body()?.let { listener.onSuccessTeamH2H(it) }
                    } else {
                        try {
                            val error = gson.fromJson(
                                response.errorBody()!!.string(), WSError::class.java
                            )
                            error.statusCode = response.code()
                            listener.onErrorWSTeamH2H(error)
                        } catch (ex: Exception) {
                            Log.e("ZALVOTIX", "", ex)
                            FirebaseCrashlytics.getInstance().recordException(ex)
                        }
                    }
                }

                override fun onFailure(call: Call<TeamHeadToHead>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }
    }
}
