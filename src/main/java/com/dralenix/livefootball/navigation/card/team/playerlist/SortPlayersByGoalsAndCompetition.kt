/*
 * Orders team players by goals in one season, most first, reading the "nb_buts" value inside each
 * player's "buts" stats group, found under the season id as text; the assists comparator reads the
 * same group.
 */
package com.dralenix.livefootball.navigation.card.team.playerlist

import com.dralenix.livefootball.WebServices.Models.TeamPlayer
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal class SortPlayersByGoalsAndCompetition(private val seasonId: Int) : Lambda<Int>(2), Function2<TeamPlayer, TeamPlayer, Int> {

    /**
     * Compare two players by goals on current competition
     */
    override fun invoke(t1: TeamPlayer, t2: TeamPlayer): Int {
        // If the player, the stats or this season's entry is missing, the count stays 0.
        var listForId = t1.player?.mapStats?.get(seasonId.toString())
        var goals = 0
        if (listForId != null && listForId.isNotEmpty()) {
            for (each in listForId) {
                if (each.code == "buts")
                    for (each2 in each.statList!!)
                        if (each2.code == "nb_buts")
                            // The value is parsed as a float and rounded; if "nb_buts" appears
                            // more than once, the last value is kept.
                            goals = Math.round(java.lang.Float.valueOf(each2.value))
            }
        }
        listForId = t2.player?.mapStats?.get(seasonId.toString())
        var goals2 = 0
        if (listForId != null && listForId.isNotEmpty()) {
            for (each in listForId) {
                if (each.code == "buts")
                    for (each2 in each.statList!!)
                        if (each2.code == "nb_buts")
                            goals2 = Math.round(java.lang.Float.valueOf(each2.value))
            }
        }
        // 5 goals for t1 and 2 for t2 returns -1, so t1 sorts first.
        return goals2.compareTo(goals)
    }

}
