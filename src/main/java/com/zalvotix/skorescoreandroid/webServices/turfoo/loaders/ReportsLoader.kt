/*
 * Fetches race reports from the Turfoo web service with Retrofit, either for a race or for a race
 * and one bookmaker, and hands the outcome to a ReportsListener. Both functions check
 * connectivity, build a new lenient Gson and Retrofit client on ServiceConfig.baseTurfooURL, send
 * ServiceConfig.turfooHeaders, and enqueue the call so it runs asynchronously. A parsed Reports
 * goes to onSuccessReports. A server error or transport failure goes to onErrorWSReports as a
 * WSError.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.turfoo.TurfooAPI
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.Reports
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class ReportsLoader {

    /**
     * Both functions share this listener. A listener given to both cannot tell from the callback
     * which request answered.
     */
    interface ReportsListener {
        fun onSuccessReports(rapport : Reports)
        fun onErrorWSReports(error: WSError)
    }

    companion object {
        private const val TAG = "MeetingLoader"

        /**
         * raceId is sent as its decimal string, so 42L becomes "42". The function returns before
         * the response arrives.
         */
        fun getReports(context: Context, raceId : Long, listener : ReportsListener){
            // Offline, nothing is sent and no listener method is ever called.
            if(NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val api = retrofit.create(

                    TurfooAPI::class.java
                )
                val caller = api.getReports(ServiceConfig.turfooHeaders, raceId.toString())
                // Logs the built URL, which includes the ids, before sending.
                Log.d("TURFOO", "url : ${caller.request().url()}")

                caller.enqueue(object : Callback<Reports>{
                    override fun onResponse(call: Call<Reports>, response: Response<Reports>) {
                        // Only 2xx counts as success. A null body on a 2xx reaches neither
                        // callback.
                        if(response.isSuccessful){
                            response.body()?.let{
                                listener.onSuccessReports(it)
                            }
                        }else{
                            try {
                                // The raw error body is read once and parsed with the same lenient
                                // Gson. The HTTP code is then stored on the result, so a 500 gives
                                // statusCode 500.
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSReports(error)
                            } catch (e : Exception){
                                Log.e("TURFOO", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    // Connection errors and bodies that fail to convert end up here. They are
                    // logged and recorded, and the listener gets an empty WSError.
                    override fun onFailure(call: Call<Reports>, t: Throwable) {
                        Log.e("TURFOO", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        listener.onErrorWSReports(gson.fromJson("{}", WSError::class.java))
                    }

                })

            }
        }

        /**
         * Both ids become decimal strings. raceId 7 and bookmakerId 3 are passed as "7" and "3" to
         * TurfooAPI.getBookmakerReports.
         */
        fun getBookmakerReports(context: Context, raceId : Long, bookmakerId : Long, listener : ReportsListener){
            if(NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val api = retrofit.create(

                    TurfooAPI::class.java
                )
                // The bookmaker id is the only difference from getReports. Connectivity handling,
                // parsing and error paths are the same.
                val caller = api.getBookmakerReports(ServiceConfig.turfooHeaders, raceId.toString(), bookmakerId.toString())
                Log.d("TURFOO", "url : ${caller.request().url()}")

                caller.enqueue(object : Callback<Reports>{
                    override fun onResponse(call: Call<Reports>, response: Response<Reports>) {
                        if(response.isSuccessful){
                            response.body()?.let{
                                listener.onSuccessReports(it)
                            }
                        }else{
                            // This branch stores the HTTP code on the parsed WSError, unlike
                            // onFailure below.
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSReports(error)
                            } catch (e : Exception){
                                Log.e("TURFOO", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    // Covers connection errors and success bodies that fail to convert. After
                    // logging and recording, the listener gets a WSError parsed from an empty
                    // object whose statusCode is not set.
                    override fun onFailure(call: Call<Reports>, t: Throwable) {
                        Log.e("TURFOO", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        listener.onErrorWSReports(gson.fromJson("{}", WSError::class.java))
                    }

                })

            }
        }
    }

}
