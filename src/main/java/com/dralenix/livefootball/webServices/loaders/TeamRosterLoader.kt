/*
 * Loads a team with its players from the TeamPlayers operation. getData adds the sport and the
 * team to the config parameters, builds the URL and calls loadUrl. Only a body that Gson turns
 * into a non-null Team produces a callback, and parse errors are dropped without logging.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import com.google.gson.Gson
import com.dralenix.livefootball.Utils.StringUtils
import com.dralenix.livefootball.WebServices.ServiceConfig
import com.dralenix.livefootball.WebServices.ServiceLoader
import com.dralenix.livefootball.WebServices.Models.Team

abstract class TeamRosterLoader : ServiceLoader() {
    interface Listener {
        fun onSuccess(id: Int, data: Team)
    }

    companion object {
        private const val OPERATION = "TeamPlayers"

        fun getData(context: Context?, id: Int, teamId: Int, sportId: Int = 1, listener: Listener) {
            val params = ServiceConfig.getParams()
            params.add("SportID=" + sportId)
            params.add("TeamID=" + teamId)
            loadUrl(context, ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params), object : ServiceLoader.Listener {
                override fun onSuccess(response: String?) {
                    // A null response gives no callback. A malformed or empty body gives no
                    // callback either, the same as a failed request.
                    if (response != null) {
                        // The try is an expression here: it yields the parsed Team on success, and
                        // null from the catch on any exception.
                        val team: Team? = try {
                            Gson().fromJson(response, Team::class.java)
                        } catch (e: Exception) {
                            null
                        }
                        if (team != null) {
                            listener.onSuccess(id, team)
                        }
                    }
                }

                // Request failures are ignored too, so callers get no signal when nothing arrives.
                override fun onError(exception: Exception?) {}
            })
        }
    }
}
