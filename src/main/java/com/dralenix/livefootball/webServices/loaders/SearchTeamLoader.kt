/*
 * Searches teams by name. getData builds a query URL from the base address, the operation name,
 * the config parameters, sport 1 and the encoded name, then hands it to loadUrl. The response body
 * is read as a JSON array, and each object element is mapped to a Team with Gson. Parse failures
 * are logged and reported, and the listener still receives whatever list was built, with the
 * caller's id echoed back.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import android.net.Uri
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.Team
import org.json.JSONArray
import org.json.JSONException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonParseException
import android.util.Log

abstract class SearchTeamLoader : ServiceLoader() {
    interface Listener {
        fun onSuccess(id: Int, data: List<Team>)
    }

    companion object {
        private const val OPERATION = "SearchTeam"

        fun getData(context: Context?, id: Int, scheme: String, listener: Listener) {
            val params = ServiceConfig.params
            params.add("SportID=1")
            // The name is percent-encoded, so "Real Madrid" becomes "Real%20Madrid" and no
            // character of it can end or add a query value.
            params.add("TeamName=" + Uri.encode(scheme))
            loadUrl(
                    context,
                    ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params),
                    object : ServiceLoader.Listener {
                        override fun onSuccess(response: String?) {
                            // Starts empty so that a body which fails to parse still reaches the
                            // listener as an empty list.
                            var result: List<Team> = emptyList()
                            try {
                                val jsonArray = JSONArray(response)
                                if (jsonArray.length() > 0) {
                                    val gson = Gson()
                                    val list: MutableList<Team> = ArrayList()
                                    // result refers to the same list being filled, so if Gson
                                    // fails on the third element the listener still gets the first
                                    // two teams.
                                    result = list
                                    for (i in 0 until jsonArray.length()) {
                                        // optJSONObject gives null for an element that is not an
                                        // object, such as a bare number, so that element is
                                        // skipped and the rest are still read.
                                        val jsonObject = jsonArray.optJSONObject(i)
                                        if (jsonObject != null) {
                                            list.add(gson.fromJson(jsonObject.toString(), Team::class.java))
                                        }
                                    }
                                }
                            } catch (e: JSONException) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            } catch (e: JsonParseException) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                            // This runs after either catch block, so every response that reaches
                            // onSuccess produces exactly one callback, whatever the parse outcome.
                            listener.onSuccess(id, result)
                        }

                        // A failed request is dropped here, and the listener gets no call at all.
                        override fun onError(exception: Exception?) {}
                    }
            )
        }
    }
}
