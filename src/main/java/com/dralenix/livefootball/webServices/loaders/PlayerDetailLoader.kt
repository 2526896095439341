/*
 * Requests one player's details by sport and player id and parses the JSON body into a Player. It
 * runs the Player's checkTeamList and then passes the player to the Listener with the caller's id.
 * The class can't be instantiated, so callers use only the companion's getData.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.Player

abstract class PlayerDetailLoader private constructor(): ServiceLoader() {

    interface Listener {
        fun onSuccess(id: Int, data: Player)
    }

    companion object {
        private const val OPERATION = "PlayerDetails"

        /**
         * sportId defaults to 1, so callers can leave it out to ask for sport 1; id is returned
         * untouched to the listener.
         */
        fun getData(context: Context?, id: Int, playerId: Int, sportId: Int = 1, listener: Listener) {
            val params = ServiceConfig.params
            params.add("SportID=$sportId")
            params.add("PlayerID=$playerId")

            val url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
            loadUrl(context, url, object : ServiceLoader.Listener {
                override fun onSuccess(data: String?) {
                    // A null body ends here with no callback.
                    if (data != null) {
                        val gson = Gson()
                        // A malformed or empty body gives no callback either.
                        val player = try {
                            gson.fromJson<Player>(data, Player::class.java)
                        } catch (e: JsonParseException) {
                            null
                        } ?: return
                        // checkTeamList runs before the listener receives the player.
                        player.checkTeamList()
                        listener.onSuccess(id, player)
                    }
                }

                override fun onError(e: Exception?) {

                }
            })
        }
    }
}
