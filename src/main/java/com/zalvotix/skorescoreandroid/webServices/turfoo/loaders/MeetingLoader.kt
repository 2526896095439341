/*
 * Fetches meeting and race lists from TurfooAPI and reports them to caller-supplied listeners.
 * Each function checks connectivity, then builds a fresh lenient Gson and Retrofit instance on
 * ServiceConfig.baseTurfooURL. It issues one asynchronous call with ServiceConfig.turfooHeaders. A
 * parsed body goes to the success callback; a non-2xx error body becomes a WSError, stamped with
 * the HTTP code, and goes to the error callback. Transport failures, unparseable error bodies and
 * the offline case reach no listener method; they are only logged and recorded.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.turfoo.TurfooAPI
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.Meeting
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.Race
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class MeetingLoader {

    /**
     * Receives the outcome of getMeetingsFromDate; at most one method fires per request, and none
     * fires unless an HTTP response arrives and, for errors, its body decodes as WSError.
     */
    interface MeetingsFromDateListener {
        fun onSuccessMeetingsFromDate(meetingList: List<Meeting>)
        fun onErrorWSMeetingsFromDate(error: WSError)
    }

    interface RacesMeetingListener {
        fun onSuccessRacesMeeting(raceList: List<Race>)
        fun onErrorWSRacesMeeting(error: WSError)
    }

    companion object {
        private const val TAG = "MeetingLoader"

        /**
         * date is passed to the API unchanged, so its format must match what
         * TurfooAPI.getMeetingsFromDate expects; the function returns at once and results arrive
         * later through listener.
         */
        fun getMeetingsFromDate(context: Context, date: String, listener: MeetingsFromDateListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {

                // Lenient parsing tolerates slightly malformed JSON; the same instance decodes
                // error bodies below.
                val gson = GsonBuilder()
                    .setLenient()
                    .create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val turfooAPI = retrofit.create(TurfooAPI::class.java)

                val meetingsFromDate = turfooAPI.getMeetingsFromDate(ServiceConfig.turfooHeaders, date)

                Log.d("TURFOO", "url : " + meetingsFromDate.request().url().toString())

                // enqueue runs the request off the calling thread; on Android, Retrofit delivers
                // these callbacks on the main thread by default.
                meetingsFromDate.enqueue(object : Callback<List<Meeting>> {
                    override fun onResponse(
                        call: Call<List<Meeting>>,
                        response: Response<List<Meeting>>
                    ) {
                        if (response.isSuccessful){
                            // A 2xx reply whose body() is null produces no callback.
                            response.body()?.let { listener.onSuccessMeetingsFromDate(it) }
                        }else{
                            try {
                                // The error body is read once as a string; a null error body
                                // throws here and, like malformed JSON, ends in the catch without
                                // notifying the listener.
                                var errorResponse = gson.fromJson<WSError>(
                                    response.errorBody()!!.string(),
                                    WSError::class.java
                                )
                                // The HTTP status overwrites any statusCode decoded from the body,
                                // e.g. a 404 reply always yields statusCode 404.
                                errorResponse.statusCode = response.code()

                                listener.onErrorWSMeetingsFromDate(errorResponse)
                            } catch (e: Exception) {
                                Log.e("TURFOO", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                        }
                    }

                    // Called when no response was obtained; it is recorded only and the listener
                    // is not told.
                    override fun onFailure(call: Call<List<Meeting>>, t: Throwable) {
                        Log.e("TURFOO", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * Same flow as getMeetingsFromDate; meetingId is sent as its decimal string, e.g. 1234L
         * becomes "1234".
         */
        fun getRacesMeeting(context: Context, meetingId: Long, listener: RacesMeetingListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {

                val gson = GsonBuilder()
                    .setLenient()
                    .create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val turfooAPI = retrofit.create(TurfooAPI::class.java)

                val racesMeeting = turfooAPI.getRacesMeeting(ServiceConfig.turfooHeaders, meetingId.toString())

                Log.d("TURFOO", "url : " + racesMeeting.request().url().toString())

                racesMeeting.enqueue(object : Callback<List<Race>> {
                    override fun onResponse(
                        call: Call<List<Race>>,
                        response: Response<List<Race>>
                    ) {
                        if (response.isSuccessful){
                            response.body()?.let { listener.onSuccessRacesMeeting(it) }
                        }else{
                            try {
                                var errorResponse = gson.fromJson<WSError>(
                                    response.errorBody()!!.string(),
                                    WSError::class.java
                                )
                                errorResponse.statusCode = response.code()

                                listener.onErrorWSRacesMeeting(errorResponse)
                            } catch (e: Exception) {
                                Log.e("TURFOO", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                        }
                    }

                    override fun onFailure(call: Call<List<Race>>, t: Throwable) {
                        Log.e("TURFOO", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }
    }
}
