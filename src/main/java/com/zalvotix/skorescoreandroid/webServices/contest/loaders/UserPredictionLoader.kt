/*
 * Creates a user prediction, deletes one by id, or lists the predictions of an event through the
 * contest web service, and reports the result to a listener. Each companion function checks
 * connectivity, builds a fresh lenient Gson and Retrofit client on
 * ServiceConfig.baseAPIPlatformURL, sends a ContestAPI call with
 * ServiceConfig.sportyTraderHeaders, and enqueues it. Creation and deletion share Listener:
 * creation passes the UserPrediction returned by the server, while deletion passes null, so a null
 * argument signals a completed delete. A non-2xx response whose error body parses as WSError
 * reaches the error method with the HTTP status set. Transport failures and unreadable errors are
 * only logged and sent to Crashlytics.
 */
package com.zalvotix.skorescoreandroid.webServices.contest.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.contest.ContestAPI
import com.zalvotix.skorescoreandroid.webServices.contest.models.UserPrediction
import com.zalvotix.skorescoreandroid.webServices.contest.models.UserPredictionBody
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Has no instance state; callers use only the companion functions.
 */
class UserPredictionLoader {

    /**
     * Shared by createUserPrediction and deleteUserPrediction; onSuccessUserPrediction receives
     * null only from a deletion.
     */
    interface Listener {
        fun onSuccessUserPrediction(response: UserPrediction?)
        fun onErrorWSUserPrediction(error: WSError)
    }

    /**
     * Receives the list from getUserPredictionsForEvent; at most one method is called per request.
     */
    interface EventListener {
        fun onSuccessUserPredictionsForEvent(response: List<UserPrediction>)
        fun onErrorWSUserPredictionsForEvent(error: WSError)
    }

    companion object {
        /**
         * When NetworkErrorManager reports no network, the function returns without sending
         * anything and without calling the listener.
         */
        fun createUserPrediction(context: Context,
                                 userId: Int,
                                 predicationContestId: Int,
                                 choice: String,
                                 point: Int,
                                 eventId: Int,
                                 joker: Boolean,
                                 jwtToken: String? = null,
                                 listener: Listener) {
            if(NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder()
                        .setLenient()
                        .create()

                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseAPIPlatformURL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val service = retrofit.create(ContestAPI::class.java)

                val body = UserPredictionBody()
                // Related resources are sent as path strings built from the ids, so userId 7,
                // predicationContestId 3 and eventId 12 become "/users/7",
                // "/prediction-contests/3" and "/events/12".
                body.user = "/users/" + userId
                body.predicationContest = "/prediction-contests/" + predicationContestId
                body.choice = choice
                body.point = point
                body.event = "/events/" + eventId
                body.joker = joker
                // The locale is read from ServiceConfig.getCountryCode() each time a prediction is
                // created, not when the client is built.
                body.marketLocale = ServiceConfig.getCountryCode()
                // Every prediction created through this function carries the same deviceType
                // value.
                body.deviceType = "a"

                // The Gson converter factory serializes body into the JSON request payload, so any
                // Gson naming rules on UserPredictionBody decide the field names sent.
                val call = service.createUserPrediction(ServiceConfig.sportyTraderHeaders, body)

                Log.d("ZALVOTIX", "url : " + call.request().url())
                call.enqueue(object : Callback<UserPrediction> {
                    override fun onResponse(call: Call<UserPrediction>, response: Response<UserPrediction>) {
                        if (response.isSuccessful) {
                            val result = response.body()
                            // A 2xx response with no parsable body gives no callback, so the
                            // caller is told of success only when a UserPrediction comes back.
                            if (result != null) {
                                listener.onSuccessUserPrediction(result)
                            }
                        } else {
                            try {
                                // Reading the error body consumes it; a null body throws, and that
                                // exception, a parse failure, or an exception from the listener
                                // all land in the catch.
                                val responseError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                // The HTTP code overrides any statusCode parsed from the JSON.
                                responseError.statusCode =  response.code()
                                listener.onErrorWSUserPrediction(responseError)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    // Network errors and conversion failures of a 2xx body end here without any
                    // listener call.
                    override fun onFailure(call: Call<UserPrediction>, e: Throwable) {
                        Log.e("ZALVOTIX", "", e)
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                })
            }
        }

        /**
         * Uses ResponseBody as the result type so a successful delete is accepted whatever the
         * server returns, with no JSON conversion.
         */
        fun deleteUserPrediction(context: Context,
                           userPredictionId: Int,
                           jwtToken: String? = null,
                           listener: Listener) {
            if(NetworkErrorManager.isNetworkAvailable(context)) {

                val gson = GsonBuilder()
                    .setLenient()
                    .create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val service = retrofit.create(ContestAPI::class.java)

                // The prediction id is sent as its decimal string, for example 15 as "15".
                val call = service.deleteUserPrediction(ServiceConfig.sportyTraderHeaders, userPredictionId.toString())

                Log.d("ZALVOTIX", "url : " + call.request().url())

                call.enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // Any 2xx code counts as a completed deletion; the body is never read.
                        if (response.isSuccessful) {
                            Log.i("ZALVOTIX", "userPredictionId : $userPredictionId was deleted with success")
                            listener.onSuccessUserPrediction(null) // Because it works, but there is no response
                        } else {
                            try {
                                // Error bodies follow the same WSError parsing as creation and
                                // report through the same onErrorWSUserPrediction method.
                                val responseError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                responseError.statusCode =  response.code()
                                listener.onErrorWSUserPrediction(responseError)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    // Transport failures of the delete are logged and recorded, and the listener
                    // gets no call.
                    override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
                        Log.e("ZALVOTIX", "", e)
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                })
            }
        }

        /**
         * Fetches every prediction linked to commonEventId, sent as its decimal string, and
         * delivers them to an EventListener.
         */
        fun getUserPredictionsForEvent(context: Context, commonEventId: Int, listener: EventListener) {
            if(NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder()
                        .setLenient()
                        .create()

                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseAPIPlatformURL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val service = retrofit.create(ContestAPI::class.java)
                val call = service.getUserPredictionsForEvent(ServiceConfig.sportyTraderHeaders, commonEventId.toString())
                Log.d("ZALVOTIX", "url : " + call.request().url())
                call.enqueue(object : Callback<List<UserPrediction>> {
                    override fun onResponse(call: Call<List<UserPrediction>>, response: Response<List<UserPrediction>>) {
                        if (response.isSuccessful) {
                            val result = response.body()
                            // A non-null but empty list is still delivered, so the listener can
                            // tell "no predictions" apart from the silent case of a null body.
                            if (result != null) {
                                listener.onSuccessUserPredictionsForEvent(result)
                            }
                        } else {
                            try {
                                // As in the other calls, the error body is read once, parsed as
                                // WSError and tagged with the HTTP code, and all failures of that
                                // step are caught below.
                                val responseError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                responseError.statusCode =  response.code()
                                listener.onErrorWSUserPredictionsForEvent(responseError)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    // I/O errors and failures to convert a 2xx body as List<UserPrediction> arrive
                    // here and reach the listener in no form.
                    override fun onFailure(call: Call<List<UserPrediction>>, e: Throwable) {
                        Log.e("ZALVOTIX", "", e)
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                })
            }
        }
    }
}
