/*
 * Loads the ranking country list from the "TournamentsList" operation and keeps the raw JSON reply
 * in a companion field that every caller shares. getData first hands any cached reply to the
 * listener and then requests a fresh copy, so one call can reach the listener twice: once from the
 * cache and once from the network. getCountryList reads the same cached text synchronously and
 * returns null until a reply has been stored.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.Country
import java.util.Arrays

abstract class RankingCountryListLoader : ServiceLoader() {
    interface Listener {
        fun onSuccess(id: Int, data: List<Country>)
    }

    companion object {
        private const val OPERATION = "TournamentsList"
        /**
         * Holds the raw JSON of the last reply, not the parsed list, so each reader parses it
         * again with Gson.
         */
        var mDataWSTournamentsList: String? = null

        fun getData(context: Context?, id: Int, listener: Listener) {
            // Deliver the cached list first, then refresh it from the web service
            if (mDataWSTournamentsList != null) {
                // Runs only when an earlier reply exists. The listener call sits inside the try,
                // so an exception it throws is logged the same way as a parse failure.
                try {
                    val gsonBuilder = Gson()
                    val mapped = Arrays.asList(*gsonBuilder.fromJson(mDataWSTournamentsList, Array<Country>::class.java))
                    listener.onSuccess(id, mapped)
                } catch (ex: Exception) {
                    FirebaseCrashlytics.getInstance().log("WS TournamentsList : $mDataWSTournamentsList")
                    FirebaseCrashlytics.getInstance().recordException(ex)
                    Log.e("ZALVOTIX", "", ex)
                }
            }
            val params = ServiceConfig.params
            params.add("SportID=1")
            val WebServiceURL = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
            loadUrl(context, WebServiceURL, object : ServiceLoader.Listener {
                override fun onSuccess(response: String) {
                    var mapped: List<Country>
                    // The reply is stored before it is parsed, so even a reply that fails to parse
                    // replaces the cache and is parsed again by the next cached read.
                    mDataWSTournamentsList = response
                    val gsonBuilder = Gson()
                    try {
                        mapped = Arrays.asList(*gsonBuilder.fromJson(response, Array<Country>::class.java))
                    } catch (ex: Exception) {
                        // When parsing fails, the listener is still called, with an empty list.
                        mapped = ArrayList()
                        FirebaseCrashlytics.getInstance().log("WS TournamentsList : $response")
                        FirebaseCrashlytics.getInstance().recordException(ex)
                        Log.e("ZALVOTIX", "", ex)
                    }
                    listener.onSuccess(id, mapped)
                }

                override fun onError(exception: Exception) {

                }
            })
        }

        fun getCountryList(): List<Country>? {
            // Parse errors are not caught here and reach the caller.
            return if (mDataWSTournamentsList != null) {
                val gsonBuilder = Gson()
                 Arrays.asList(*gsonBuilder.fromJson(mDataWSTournamentsList, Array<Country>::class.java))
            } else null
        }
    }

}
