/*
 * Fetches the prediction survey for an event and submits a vote to it, reporting each outcome
 * through its own listener interface. Both companion functions follow the same path: check
 * connectivity, build a Retrofit client with a lenient Gson converter against
 * ServiceConfig.baseAPIPlatformURL, enqueue the call and route the response. A successful response
 * with a body goes to the success callback. An unsuccessful one has its error body parsed into a
 * WSError, which is stamped with the HTTP code and sent to the error callback. Nothing is kept
 * between calls, so neither function depends on the other having run first.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loadersAPI

import android.content.Context
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPIPlatform
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.PredictionSurvey
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.PredictionSurveyVote
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.WSError

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds no instance state; both requests live in the companion object, so callers invoke them on
 * the class without creating a loader.
 */
class PredictionSurveyLoader {
    /**
     * Implemented by callers of getPredictionSurvey; with Retrofit's default Android callback
     * executor both methods run on the main thread.
     */
    interface PredictionSurveyListener {

        fun onSuccessPredictionSurvey(response: PredictionSurvey)
        fun onErrorWSPredictionSurvey(error: WSError)
    }

    /**
     * Callback for postPredictionSurvey; the success method receives the raw OkHttp body, which is
     * not read here.
     */
    interface PredictionSurveyPostListener {

        fun onSuccessPredictionSurveyPost(response: ResponseBody)
        fun onErrorWSPredictionSurveyPost(error: WSError)
    }

    companion object {
        fun getPredictionSurvey(
            context: Context,
            eventId: Int,
            listener: PredictionSurveyListener
        ) {
            // When no network is available the function returns without making a request, and the
            // listener is never called, so a caller waiting on it gets no signal.
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                // Lenient mode lets the same Gson instance decode both the success payload and
                // error bodies that are not strictly well-formed JSON.
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val sportyTraderAPI = retrofit.create(ZalvotixAPIPlatform::class.java)
                // The event id is passed as its decimal string, e.g. 42 becomes "42"; the call
                // does not run until enqueue.
                val predictionSurvey = sportyTraderAPI.predictionSurvey(ServiceConfig.sportyTraderHeaders, eventId.toString())
                Log.d("ZALVOTIX", "url : " + predictionSurvey.request().url())
                predictionSurvey.enqueue(object : Callback<PredictionSurvey> {
                    override fun onResponse(
                        call: Call<PredictionSurvey>,
                        response: Response<PredictionSurvey>
                    ) {
                        if (response.isSuccessful) {
                            // A 2xx response whose body is null produces no callback at all.
                            response.body()
                                ?.let { listener.onSuccessPredictionSurvey(it) }
                        } else {
                            try {
                                // string() reads and closes the error body, so it can be read only
                                // once; a missing body throws here and lands in the catch.
                                val jsonResponse = response.errorBody()!!.string()
                                val errorRequest = gson.fromJson(
                                    jsonResponse,
                                    WSError::class.java
                                )
                                // The status code is not taken from the parsed JSON but copied
                                // from the HTTP response, e.g. 404, so listeners can branch on it.
                                errorRequest.statusCode = response.code()
                                listener.onErrorWSPredictionSurvey(errorRequest)
                            } catch (e: Exception) {
                                // A missing or unparseable error body is only logged and reported
                                // to Crashlytics; the listener receives no callback on this path.
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<PredictionSurvey>, t: Throwable) {
                        // Transport failures such as timeouts are logged and recorded only; no
                        // listener method is invoked.
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        fun postPredictionSurvey(
            context: Context,
            eventId: Int,
            vote: String,
            listener: PredictionSurveyPostListener
        ) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                // The vote string is wrapped in a PredictionSurveyVote and passed to the
                // predictionSurvey overload that takes it as a third argument.
                val zalvotixPredictionVote = PredictionSurveyVote()
                zalvotixPredictionVote.valueOfVote = vote
                val sportyTraderAPI = retrofit.create(ZalvotixAPIPlatform::class.java)
                val predictionSurvey = sportyTraderAPI.predictionSurvey(ServiceConfig.sportyTraderHeaders, eventId.toString(),zalvotixPredictionVote)
                Log.d("ZALVOTIX", "url : " + predictionSurvey.request().url())
                predictionSurvey.enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        if (response.isSuccessful) {
                            // The listener gets the body unread, so reading and closing it is left
                            // to the implementer, as OkHttp requires for response bodies.
                            response.body()
                                ?.let { listener.onSuccessPredictionSurveyPost(it) }
                        } else {
                            try {
                                val jsonResponse = response.errorBody()!!.string()
                                val errorRequest = gson.fromJson(
                                    jsonResponse,
                                    WSError::class.java
                                )
                                // Error handling mirrors getPredictionSurvey: the WSError carries
                                // the HTTP code and goes to the post listener's error method.
                                errorRequest.statusCode = response.code()
                                listener.onErrorWSPredictionSurveyPost(errorRequest)
                            } catch (e: Exception) {
                                // As in the fetch path, decoding failures here are recorded
                                // without notifying the listener.
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        // Network failures of the vote request are recorded only; the listener is
                        // not called.
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }
    }
}
