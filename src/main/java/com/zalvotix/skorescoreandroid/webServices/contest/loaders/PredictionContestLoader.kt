/*
 * Loads a prediction contest, either the current one or one chosen by id, and the events of a
 * contest for the next or previous period. Results go back through the Listener and EventsListener
 * callbacks. Both functions follow the same steps: do nothing without a network, build a lenient
 * Gson and Retrofit client, pick the endpoint from the arguments, log the URL and enqueue the
 * call. A non-null body goes to the matching success callback, and HTTP errors become a WSError
 * carrying the response status code. Transport failures and unparseable error bodies are only
 * logged and sent to Crashlytics, and the listener is not notified.
 */
package com.zalvotix.skorescoreandroid.webServices.contest.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.contest.ContestAPI
import com.zalvotix.skorescoreandroid.webServices.contest.models.PredictionContest
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Country
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class PredictionContestLoader {

    /**
     * Chooses which endpoint getPredictionContestEvents calls: NEXT picks the next-events
     * endpoint, and any other value picks the previous-events one.
     */
    enum class PeriodEvents { NEXT, PREVIOUS }

    companion object {

        /**
         * predictionContestId defaults to null, and null asks the server for the current contest
         * instead of a specific one.
         */
        fun getPredictionContest(context: Context, predictionContestId: Int? = null, listener: Listener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()
                val retrofit: Retrofit = Retrofit.Builder().baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build()
                val api: ContestAPI = retrofit.create(ContestAPI::class.java)
                // For example, calling with no id uses getCurrentPredictionContest, while passing
                // 17 uses getPredictionContestWithId with "17". Both also send
                // ServiceConfig.countryCode.
                val call: Call<PredictionContest> = when (predictionContestId) {
                    null -> api.getCurrentPredictionContest(ServiceConfig.sportyTraderHeaders, ServiceConfig.countryCode)
                    else -> api.getPredictionContestWithId(ServiceConfig.sportyTraderHeaders,
                        predictionContestId.toString(), ServiceConfig.countryCode)
                }

                // request() builds the request for logging only; the call itself runs later
                // through enqueue.
                Log.d("ZALVOTIX", "url : ${call.request().url}")
                call.enqueue(object : Callback<PredictionContest> {
                    // Failures here are only logged and recorded, so a caller waiting on the
                    // Listener gets neither callback.
                    override fun onFailure(call: Call<PredictionContest>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }

                    override fun onResponse(call: Call<PredictionContest>, response: Response<PredictionContest>) {
                        if (response.isSuccessful) {
                            val data: PredictionContest? = response.body()
                            // A successful reply with no body gives null and is silently dropped.
                            data?.let {
                                listener.onSuccessPredictionContest(it)
                            }
                        } else {
                            try {
                                // A null errorBody or malformed error JSON throws into the catch,
                                // so onErrorWSPredictionContest is skipped in that case.
                                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                // The HTTP code replaces any statusCode parsed from the body; for
                                // example, a 500 reply yields statusCode 500.
                                wsError.statusCode = response.code()
                                listener.onErrorWSPredictionContest(wsError)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }
                })
            }
        }

        /**
         * Unlike getPredictionContest, the id is required here. The response is decoded as a list
         * of Country, and that list is what onSuccessPredictionContestEvents receives.
         */
        fun getPredictionContestEvents(context: Context, predictionContestId: Int, periodEvents: PeriodEvents, listener: EventsListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()
                val retrofit: Retrofit = Retrofit.Builder().baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build()
                val api: ContestAPI = retrofit.create(ContestAPI::class.java)
                // The else branch covers PREVIOUS. Both endpoints get the same id string, country
                // code and fixed "a" argument and differ only in the endpoint chosen.
                val call: Call<List<Country>> = when (periodEvents) {
                    PeriodEvents.NEXT -> api.getPredictionContestNextEvents(ServiceConfig.sportyTraderHeaders,
                        predictionContestId.toString(), ServiceConfig.countryCode, "a")
                    else -> api.getPredictionContestPreviousEvents(ServiceConfig.sportyTraderHeaders,
                        predictionContestId.toString(), ServiceConfig.countryCode, "a")
                }
                Log.d("ZALVOTIX", "url : ${call.request().url}")
                call.enqueue(object : Callback<List<Country>> {
                    // A network or conversion failure is logged and recorded only; EventsListener
                    // is not notified.
                    override fun onFailure(call: Call<List<Country>>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }

                    override fun onResponse(call: Call<List<Country>>, response: Response<List<Country>>) {
                        if (response.isSuccessful) {
                            val data: List<Country>? = response.body()
                            data?.let {
                                listener.onSuccessPredictionContestEvents(it)
                            }
                        } else {
                            try {
                                // Same guarded error decoding as above: a missing or unparseable
                                // error body is caught and logged, and the error callback is
                                // skipped.
                                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                wsError.statusCode = response.code()
                                listener.onErrorWSPredictionContestEvents(wsError)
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

    interface Listener {

        fun onSuccessPredictionContest(predictionContest: PredictionContest)

        fun onErrorWSPredictionContest(error: WSError)

    }

    interface EventsListener {

        fun onSuccessPredictionContestEvents(countries: List<Country>)

        fun onErrorWSPredictionContestEvents(error: WSError)

    }

}
