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
                    // A null response gives no callback. There is no try/catch here, so a
                    // malformed body throws out of onSuccess. An empty body throws too, because
                    // Gson returns null for it and team is non-null.
                    if (response != null) {
                        val team: Team = Gson().fromJson(response, Team::class.java)
                        listener.onSuccess(id, team)
                    }
                }

                override fun onError(exception: Exception?) {}
            })
        }
    }
}
