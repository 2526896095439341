/*
 * Orders team players by number, lowest first, and places players without a number after all
 * numbered ones.
 */
package com.dralenix.livefootball.navigation.card.team.playerlist

import com.dralenix.livefootball.WebServices.Models.TeamPlayer
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

    internal object SortPlayersByNumber : Lambda<Int>(2), Function2<TeamPlayer, TeamPlayer, Int> {

        /**
         * Compare two players by number
         */
        override fun invoke(t1: TeamPlayer, t2: TeamPlayer): Int {
            return when {
                // Two missing numbers compare as equal; if only t1 has none, the result is 1,
                // which moves it after t2.
                t1.number == null -> when {
                    t2.number == null -> 0
                    else -> 1
                }
                // A numbered t1 comes before an unnumbered t2.
                t2.number == null -> -1
                else -> t1.number!!.compareTo(t2.number!!)
            }
        }

    }
