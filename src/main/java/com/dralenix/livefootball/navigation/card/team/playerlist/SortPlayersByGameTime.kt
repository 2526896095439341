/*
 * Orders team players by game time in one season, most first, reading the "temps_jeu" value inside
 * each player's "matchs" stats group, found under the season id as text.
 */
package com.dralenix.livefootball.navigation.card.team.playerlist

import com.dralenix.livefootball.WebServices.Models.TeamPlayer
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal class SortPlayersByGameTime(private val seasonId: Int) : Lambda<Int>(2), Function2<TeamPlayer, TeamPlayer, Int> {

    /**
     * Compare two players by game time
     */
    override fun invoke(t1: TeamPlayer, t2: TeamPlayer): Int {
        // If the player, the stats or this season's data is missing, game time stays 0, so that
        // player sorts after anyone with a positive time.
        var listForId = t1.player?.mapStats?.get(seasonId.toString())
        var gameTime = 0
        if (listForId != null && listForId.isNotEmpty())
            for (each in listForId)
                if (each.code == "matchs")
                    for (each2 in each.statList!!)
                        if (each2.code == "temps_jeu")
                            // The value is parsed and rounded half up, so "89.5" counts as 90.
                            gameTime = Math.round(java.lang.Float.valueOf(each2.value))

        listForId = t2.player?.mapStats?.get(seasonId.toString())
        var gameTime2 = 0
        if (listForId != null && listForId.isNotEmpty())
            for (each in listForId)
                if (each.code == "matchs")
                    for (each2 in each.statList!!)
                        if (each2.code == "temps_jeu")
                            gameTime2 = Math.round(java.lang.Float.valueOf(each2.value))

        // The reversed arguments give descending order.
        return gameTime2.compareTo(gameTime)
    }

}
