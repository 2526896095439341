/*
 * Orders team players by assists in one season, most first: each player's "nb_passes" value inside
 * the "buts" stats group, found under the season id as text, is read and compared.
 */
package com.dralenix.livefootball.navigation.card.team.playerlist

import com.dralenix.livefootball.WebServices.Models.TeamPlayer
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal class SortPlayersByAssists(private val seasonId: Int) : Lambda<Int>(2), Function2<TeamPlayer, TeamPlayer, Int> {

    /**
     * Compare two players by assists
     */
    override fun invoke(t1: TeamPlayer, t2: TeamPlayer): Int {
        // If the player, the stats map or this season's entry is missing, the count stays 0.
        var listForId = t1.player?.mapStats?.get(seasonId.toString())
        var assists = 0
        if (listForId != null && listForId.isNotEmpty()) {
            for (each in listForId) {
                if (each.code == "buts")
                    for (each2 in each.statList!!)
                        if (each2.code == "nb_passes")
                            // The text is parsed as a float and rounded, so "2.6" counts as 3; if
                            // several entries match, the last one wins.
                            assists = Math.round(java.lang.Float.valueOf(each2.value))
            }
        }
        listForId = t2.player?.mapStats?.get(seasonId.toString())
        var assists2 = 0
        if (listForId != null && listForId.isNotEmpty()) {
            for (each in listForId) {
                if (each.code == "buts")
                    for (each2 in each.statList!!)
                        if (each2.code == "nb_passes")
                            assists2 = Math.round(java.lang.Float.valueOf(each2.value))
            }
        }

        // The arguments are swapped to sort in descending order: 3 for t1 and 4 for t2 gives 1, so
        // t1 goes after t2.
        return assists2.compareTo(assists)
    }

}
