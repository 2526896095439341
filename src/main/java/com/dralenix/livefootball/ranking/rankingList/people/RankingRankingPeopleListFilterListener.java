/*
 * Carries the team picked in the team filter dialog back to its caller.
 */
package com.dralenix.livefootball.ranking.rankingList.people;

import com.dralenix.livefootball.structure.entity.Team;

public interface RankingRankingPeopleListFilterListener {
    void filterListWithTeam(Team team);
}
