/*
 * Fetches the odds list, as CompetitionDetail entries, for one sport and an optional start date,
 * and passes it to a Listener. getData checks connectivity, formats the date, builds a lenient
 * Gson and a Retrofit client, then enqueues getOddsListApp asynchronously. The Listener has only
 * onSuccess, so HTTP errors and transport failures are logged and recorded in Crashlytics with no
 * callback to the caller.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.CompetitionDetail
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import java.text.SimpleDateFormat
import java.util.Locale
import org.joda.time.LocalDate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class OddsListAppLoader {

    companion object {

        fun getData(context: Context, id: Int, sportId: Int, date: LocalDate?, listener: Listener) {

            if (NetworkErrorManager.isNetworkAvailable(context)) {
                // Locale.US keeps ASCII digits whatever the device locale, and the pattern
                // zero-pads month and day to two digits.
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                // toDate() gives midnight of that day in the default time zone and sdf formats in
                // the same zone, so the printed day matches the LocalDate; a null date gives a
                // null startDate.
                val startDate = if(date != null) sdf.format(date.toDate()) else null

                // Create json parser
                val gson = GsonBuilder().setLenient().create()

                // Create api client
                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseURLRetrofit)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val zalvotixAPI = retrofit.create(ZalvotixAPI::class.java)
                // sportId is sent as a string; id is not sent and is only echoed back in
                // onSuccess.
                val call = zalvotixAPI.getOddsListApp(ServiceConfig.getParamsMap(), sportId.toString(), startDate)

                Log.d("ZALVOTIX", "url : " + call.request().url)
                // Make web service call (asynchronously)
                call.enqueue(object : Callback<List<CompetitionDetail>> {
                    override fun onResponse(call: Call<List<CompetitionDetail>>, response: Response<List<CompetitionDetail>>) {

                        if (response.isSuccessful) {
                            val list = response.body()

                            // A 2xx response with no body ends the callback with no listener call,
                            // whereas an empty JSON array still reaches onSuccess as an empty
                            // list.
                            if(list == null) {
                                return
                            }

                            listener.onSuccess(id, list)

                        } else {

                            // If request wasn't successful parse the body to get the message
                            try {
                                // A null errorBody makes the !! throw, and the catch below handles
                                // that together with parse errors.
                                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                wsError.statusCode = response.code()
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                        }
                    }

                    // Covers connection errors, timeouts and bodies that Gson cannot turn into a
                    // list.
                    override fun onFailure(call: Call<List<CompetitionDetail>>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }

        }
    }

    interface Listener {
        fun onSuccess(id: Int, data: List<CompetitionDetail>)
    }
}
