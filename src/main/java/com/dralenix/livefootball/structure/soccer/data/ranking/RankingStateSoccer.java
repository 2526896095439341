/*
 * Soccer subclass of the ranking state, adding no members.
 */
package com.dralenix.livefootball.structure.soccer.data.ranking;

import com.dralenix.livefootball.structure.data.ranking.RankingState;

public class RankingStateSoccer extends RankingState {
}
