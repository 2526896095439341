/*
 * Loads betting tips from the platform API and reports them through one of two listener
 * interfaces: either a list filtered by sport, market and date, or a single tip by id. Both
 * companion methods follow the same path: check connectivity, build a lenient Gson and a new
 * Retrofit client for each call, then queue the request with the shared headers. On an HTTP error
 * they parse the body into WSError, add the status code and pass the result to the listener's
 * error method. A missing network, transport failures and error bodies that cannot be parsed are
 * only skipped or logged, so the listener may get no callback at all.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loadersAPI

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPIPlatform
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.BettingTip
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class BettingTipsLoader {

    /**
     * Listener pair for getBettingTip; for each request at most one of these methods is called,
     * and possibly neither.
     */
    interface BettingTipListener {
        fun onSuccessBettingTip(response: BettingTip)
        fun onErrorWSBettingTip(error: WSError)
    }

    /**
     * Same contract as BettingTipListener, but for getBettingTipsList, which passes the whole
     * decoded list.
     */
    interface BettingTipsListListener {
        fun onSuccessBettingTipsList(response: List<BettingTip>)
        fun onErrorWSBettingTipsList(error: WSError)
    }

    companion object {

        fun getBettingTipsList(context: Context,sportId:Int, marketId:Int, dateAfter:String,  listener: BettingTipsListListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                // The same lenient instance decodes the success body and the error body, so both
                // paths parse loosely formed JSON alike.
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseAPIPlatformURL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()
                val zalvotixAPI = retrofit.create(ZalvotixAPIPlatform::class.java)
                // Only dateAfter, marketId and sportId come from the caller. Every other argument
                // is a fixed literal passed in the order ZalvotixAPIPlatform.bettingTipsList
                // declares, so changing that signature means updating this call.
                val call = zalvotixAPI.bettingTipsList(ServiceConfig.sportyTraderHeaders, 1, 30, false, dateAfter, marketId, sportId, true)
                Log.d("ZALVOTIX", "url : " + call.request().url())
                call.enqueue(object : Callback<List<BettingTip>> {
                    override fun onResponse(call: Call<List<BettingTip>>, response: Response<List<BettingTip>>) {
                        if (response.isSuccessful) {
                            val bettingTipListResponse: List<BettingTip>? = response.body()
                            // A successful response with a null body calls neither listener
                            // method.
                            if (bettingTipListResponse != null)
                                listener.onSuccessBettingTipsList(bettingTipListResponse)
                        } else
                            try {
                                val errorBody = response.errorBody()
                                val wsError: WSError = gson.fromJson(errorBody!!.string(), WSError::class.java)
                                // The HTTP status is copied onto the parsed error so listeners get
                                // it together with the body's fields.
                                wsError.setStatusCode(response.code())
                                listener.onErrorWSBettingTipsList(wsError)
                            } catch (throwable: Exception) {
                                Log.e("ZALVOTIX", "", throwable)
                                FirebaseCrashlytics.getInstance().recordException(throwable)
                            }
                    }

                    // Network-level failures such as timeouts are only logged and sent to
                    // Crashlytics; no listener method runs.
                    override fun onFailure(call: Call<List<BettingTip>>, throwable: Throwable) {
                        Log.e("ZALVOTIX", "", throwable)
                        FirebaseCrashlytics.getInstance().recordException(throwable)
                    }
                })
            }
        }

        fun getBettingTip(context: Context, bettingTipId:Int, listener: BettingTipListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseAPIPlatformURL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()
                val zalvotixAPI = retrofit.create(ZalvotixAPIPlatform::class.java)
                // The API method takes the id as a String, so the caller's Int is converted here.
                val call = zalvotixAPI.bettingTip(ServiceConfig.sportyTraderHeaders, bettingTipId.toString())
                Log.d("ZALVOTIX", "url : " + call.request().url())
                call.enqueue(object : Callback<BettingTip> {
                    override fun onResponse(call: Call<BettingTip>, response: Response<BettingTip>) {
                        if (response.isSuccessful) {
                            val bettingTip: BettingTip? = response.body()
                            if (bettingTip != null)
                                listener.onSuccessBettingTip(bettingTip)
                        } else
                            try {
                                val errorBody = response.errorBody()
                                val wsError: WSError = gson.fromJson(errorBody!!.string(), WSError::class.java)
                                wsError.setStatusCode(response.code())
                                // Unlike UserCountryLoader, this path passes the parsed error to
                                // the listener, so callers can react to HTTP failures.
                                listener.onErrorWSBettingTip(wsError)
                            } catch (throwable: Exception) {
                                Log.e("ZALVOTIX", "", throwable)
                                FirebaseCrashlytics.getInstance().recordException(throwable)
                            }
                    }

                    override fun onFailure(call: Call<BettingTip>, throwable: Throwable) {
                        Log.e("ZALVOTIX", "", throwable)
                        FirebaseCrashlytics.getInstance().recordException(throwable)
                    }
                })
            }
        }
    }
}
