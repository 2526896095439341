package com.dralenix.livefootball.navigation.card.team.playerlist

import com.dralenix.livefootball.WebServices.Models.TeamPlayer
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal object SortPlayersByName : Lambda<Int>(2), Function2<TeamPlayer, TeamPlayer, Int> {

    /**
     * Compare two players by name, players without a known last name are considered equal
     */
    override fun invoke(o1: TeamPlayer, o2: TeamPlayer): Int {
        val firstPlayerName = o1.player?.lastName
        val secondPlayerName = o2.player?.lastName

        if (firstPlayerName == null || secondPlayerName == null) return 0

        // The comparison is case-sensitive by character code, so "Zola" sorts before "de Jong"; an
        // unknown name on either side ties.
        return firstPlayerName.compareTo(secondPlayerName)
    }

}
