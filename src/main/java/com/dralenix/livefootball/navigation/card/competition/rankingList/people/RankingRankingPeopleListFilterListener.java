/*
 * Receives the team picked in the filter dialog; null means no team filter.
 */
package com.dralenix.livefootball.Navigation.Card.Competition.rankingList.people;

import com.dralenix.livefootball.WebServices.Models.Team;

interface RankingRankingPeopleListFilterListener {
  void filterListWithTeam(Team team);
}
