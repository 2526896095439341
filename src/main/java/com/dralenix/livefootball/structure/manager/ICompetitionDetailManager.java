/*
 * Manager for CompetitionDetail entities that also loads data attached to one detail:
 * sub-competition, event and participant ids, its ranking, and its statistic categories. Each
 * loader returns nothing and hands its result to the given Listener, with ids delivered as Integer
 * lists.
 */
package com.dralenix.livefootball.structure.manager;

import com.dralenix.livefootball.structure.data.ranking.RankingCompetition;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;

import java.util.List;

public interface ICompetitionDetailManager extends IManager<CompetitionDetail> {
    void loadSubCompetitionIdsFromCompetitionDetail(CompetitionDetail competitionDetail, Listener<List<Integer>> listener);
    void loadEventIdsFromCompetitionDetail(CompetitionDetail competitionDetail, Listener<List<Integer>> listener);
    void loadRankingCompetitionFromCompetitionDetail(CompetitionDetail competitionDetail, Listener<RankingCompetition> listener);
    void loadStatisticCategoriesFromCompetitionDetail(CompetitionDetail competitionDetail, Listener<List<StatisticCategory>> listener);
    void loadParticipantIdsFromCompetitionDetail(CompetitionDetail competitionDetail, Listener<List<Integer>> listener);
}
