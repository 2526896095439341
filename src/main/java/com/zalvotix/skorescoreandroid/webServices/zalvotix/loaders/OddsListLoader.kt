/*
 * Fetches odds grouped as a list of Country objects for a sport and an optional day, then returns
 * them through a Listener. getData first checks connectivity, formats the date, then builds a
 * lenient Retrofit client and queues getOddsList. The anonymous Callback forwards a non-null
 * success body with the caller's id. Error bodies and transport failures are logged and recorded
 * in Crashlytics, and the listener is not told about them. This is the only loader in the group
 * that formats its date with SimpleDateFormat instead of LocalDate.toString.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Country
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import org.joda.time.LocalDate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.text.SimpleDateFormat
import java.util.Locale

abstract class OddsListLoader {
    companion object {
        /**
         * sportId comes from the caller rather than ServiceConfig. With no network the method
         * returns at once and no callback fires.
         */
        fun getData(context: Context, id: Int, sportId: Int,date: LocalDate?, listener: Listener) {
            if (NetworkErrorManager.isNetworkAvailable(context)){
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                // toDate gives midnight of that day in the default time zone, and SimpleDateFormat
                // formats in that same zone, so the same calendar day comes back as yyyy-MM-dd.
                // Locale.US keeps the digits ASCII on any device locale, and a null date leaves
                // dateFormatted null.
                val dateFormatted = date?.let { sdf.format(it.toDate()) }
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseURLRetrofit)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()
                val zalvotixInterface = retrofit.create(ZalvotixAPI::class.java)

                val listItemCall = zalvotixInterface.getOddsList(ServiceConfig.paramsMap, sportId.toString(), dateFormatted)

                // Logs the URL built from the request, which shows whether a date value was
                // included.
                Log.d("ZALVOTIX", "url : " + listItemCall.request().url)

                listItemCall.enqueue(object : Callback<List<Country>> {
                    override fun onResponse(call: Call<List<Country>>, response: Response<List<Country>>) {
                        if ( response.isSuccessful) {
                            val data = response.body()
                            // A success response without a body, such as a 204, never reaches the
                            // listener.
                            if (data != null) {
                                listener.onSuccess(id, data)
                            }
                        } else {
                            // Parse the response body …
                            try {
                                // Reading and decoding the error body can throw, for example on a
                                // null body hitting !! or malformed JSON. Either way the exception
                                // is caught below.
                                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                wsError.statusCode = response.code()
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                        }
                    }

                    // Runs when no usable HTTP response exists, such as on a network error or a
                    // body that could not be converted to List<Country>.
                    override fun onFailure(call: Call<List<Country>>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)

                    }
                })
            }
        }
    }

    interface Listener {
        /**
         * The only outcome reported to callers. id is echoed from getData so results can be
         * matched to requests.
         */
        fun onSuccess(id: Int, data: List<Country>)
    }
}
