/*
 * Fetches the teams for one competition from the "TeamsAliveList" operation and hands them to a
 * caller as a list of Team. getData builds a query URL from the shared service parameters plus a
 * fixed SportID and the competition id, then passes it to the inherited loadUrl. The response body
 * is parsed with Gson. If parsing fails, the failure is logged to Logcat and Crashlytics and the
 * listener still receives an empty list. Network errors reach only the empty onError, so the
 * caller gets no callback for them.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralenix.livefootball.Utils.StringUtils
import com.dralenix.livefootball.WebServices.ServiceConfig
import com.dralenix.livefootball.WebServices.ServiceLoader
import com.dralenix.livefootball.WebServices.Models.Team
import java.util.Arrays

abstract class TeamsAliveListLoader : ServiceLoader() {
    /**
     * Callback for parsed results. The id given to getData is returned unchanged so a caller can
     * match responses to requests.
     */
    interface Listener {
        fun onSuccess(id: Int, data: List<Team>)
    }

    companion object {
        private const val OPERATION = "TeamsAliveList"

        fun getData(
            context: Context?,
            id: Int,
            competitionDetailsComID: Int,
            listener: Listener
        ) {
            val params = ServiceConfig.getParams()
            params.add("SportID=1")
            params.add("CompetitionDetailsComID=$competitionDetailsComID")
            // With competition 42, the URL is baseURL + "TeamsAliveList&", followed by the
            // getParams entries and "SportID=1&CompetitionDetailsComID=42", all joined by "&".
            val url =
                (ServiceConfig.baseURL
                        + OPERATION + "&"
                        + StringUtils.join("&", params))
            loadUrl(context, url, object : ServiceLoader.Listener {
                override fun onSuccess(response: String?) {
                    var data: List<Team> = emptyList()
                    try {
                        val gson = Gson()
                        // The spread copies the parsed array into a fixed-size list. A null parse
                        // result makes the spread throw, and the catch below handles that.
                        data = Arrays.asList(
                            *gson.fromJson(
                                response,
                                Array<Team>::class.java
                            )
                        )
                    } catch (e: Exception) {
                        Log.e("ZALVOTIX", "", e)
                        // Attaches the raw response body to the Crashlytics log so the payload
                        // that failed to parse travels with the recorded exception.
                        FirebaseCrashlytics.getInstance().log("WS $OPERATION : $response")
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                    // Runs after the try/catch, so the listener is called on every successful
                    // load, with an empty list if parsing failed.
                    listener.onSuccess(id, data)
                }

                override fun onError(exception: Exception?) {
                    //nothing
                }

            })
        }
    }
}
