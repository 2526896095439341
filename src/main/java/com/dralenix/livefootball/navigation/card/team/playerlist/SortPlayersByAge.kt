package com.dralenix.livefootball.navigation.card.team.playerlist

import com.dralenix.livefootball.WebServices.Models.TeamPlayer
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal object SortPlayersByAge : Lambda<Int>(2), Function2<TeamPlayer, TeamPlayer, Int> {

    /**
     * Compare two players by age, players without a known age are considered equal
     */
    override fun invoke(o1: TeamPlayer, o2: TeamPlayer): Int {
        // get age
        val firstPlayerAge = o1.player?.age
        val secondPlayerAge = o2.player?.age

        // If either age is unknown the pair ties at 0; otherwise ages compare ascending, so
        // younger players sort first.
        if (firstPlayerAge == null || secondPlayerAge == null) return 0

        return firstPlayerAge.compareTo(secondPlayerAge)
    }

}
