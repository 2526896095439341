/*
 * Fetches race data from the Turfoo web service with Retrofit and reports the outcome to a
 * listener the caller passes in. Each function first checks connectivity, then builds a new
 * lenient Gson and Retrofit client on ServiceConfig.baseTurfooURL, creates a call with
 * ServiceConfig.turfooHeaders and enqueues it asynchronously. The function returns at once. The
 * result arrives later through a success callback with the parsed body, or through an error
 * callback with a WSError. No state is kept between calls, so each request builds its own client.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.turfoo.TurfooAPI
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.Race
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds no instance state, and all the work sits in the companion object, so it is called as
 * RaceLoader.getRace(...) or RaceLoader.getRacesFromDate(...).
 */
abstract class RaceLoader {

    /**
     * getRace calls one of these at most once per request. It calls neither when the device is
     * offline, when a 2xx response has no body, or when an error body cannot be parsed.
     */
    interface RaceListener {
        fun onSuccessRace(race : Race)
        fun onErrorWSRace(error: WSError)
    }

    /**
     * Follows the same at-most-once rule as RaceListener, with the successful body being the whole
     * decoded list.
     */
    interface RacesFromDateListener {
        fun onSuccessRacesFromDate(raceList : List<Race>)
        fun onErrorWSRacesFromDate(error: WSError)
    }

    companion object {
        private const val TAG = "RaceLoader"

        /**
         * raceId goes into the request as its decimal string, so 1234L becomes "1234".
         */
        fun getRace(context: Context, raceId : Long, listener : RaceListener){
            // When offline the function returns without calling the listener. A caller that shows
            // a loading state has to handle that silence itself.
            if(NetworkErrorManager.isNetworkAvailable(context)) {
                // The same lenient Gson builds the converter and also parses error bodies below,
                // so both paths accept the same loosely formed JSON.
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val api = retrofit.create(

                    TurfooAPI::class.java
                )
                val caller = api.getRace(ServiceConfig.turfooHeaders, raceId.toString())
                // request() builds the OkHttp request without sending it, which lets the URL be
                // logged before enqueue.
                Log.d("TURFOO", "url : ${caller.request().url()}")

                // On Android, Retrofit runs the call on a background thread and delivers these
                // callbacks on the main thread.
                caller.enqueue(object : Callback<Race>{
                    override fun onResponse(call: Call<Race>, response: Response<Race>) {
                        // isSuccessful means a 2xx code. A 2xx response whose body is null, such
                        // as a 204, reaches no listener method.
                        if(response.isSuccessful){
                            response.body()?.let{
                                listener.onSuccessRace(it)
                            }
                        }else{
                            try {
                                // A 404 whose body holds a JSON error object becomes a WSError
                                // with statusCode 404. A null errorBody makes !! throw, and that
                                // is caught below.
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSRace(error)
                            } catch (e : Exception){
                                Log.e("TURFOO", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    // Connection errors, timeouts and success bodies that fail to convert land
                    // here. They are logged and sent to Crashlytics, and the listener gets an
                    // error with no parsed fields.
                    override fun onFailure(call: Call<Race>, t: Throwable) {
                        Log.e("TURFOO", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        listener.onErrorWSRace(gson.fromJson("{}", WSError::class.java))
                    }

                })

            }
        }

        /**
         * date is passed through as given, with no format check here, and becomes part of the
         * request the TurfooAPI call builds.
         */
        fun getRacesFromDate(context: Context, date : String, listener: RacesFromDateListener){
            if(NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val api = retrofit.create(

                    TurfooAPI::class.java
                )
                val caller = api.getRacesFromDate(ServiceConfig.turfooHeaders, date)
                Log.d("TURFOO", "url : ${caller.request().url()}")

                caller.enqueue(object : Callback<List<Race>> {
                    override fun onResponse(call: Call<List<Race>>, response: Response<List<Race>>) {
                        // This branch has the same 2xx and null-body rules as getRace.
                        if(response.isSuccessful){
                            response.body()?.let{
                                listener.onSuccessRacesFromDate(it)
                            }
                        }else{
                            try {
                                val error =
                                    gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSRacesFromDate(error)
                            } catch (e: Exception) {
                                Log.e("TURFOO", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<List<Race>>, t: Throwable) {
                        Log.e("TURFOO", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        // statusCode is not assigned here, so the listener cannot get an HTTP code
                        // from this error.
                        listener.onErrorWSRacesFromDate(gson.fromJson("{}", WSError::class.java))
                    }

                })
            }
        }
    }

}
