/*
 * Manager for Season entities, with loaders for a season's participants, competition detail ids,
 * ranking, statistic categories and odds categories. None of them returns a value; results come
 * back only through the Listener.
 */
package com.dralenix.livefootball.structure.manager;

import com.dralenix.livefootball.structure.data.SeasonParticipant;
import com.dralenix.livefootball.structure.data.odds.OddsCategory;
import com.dralenix.livefootball.structure.data.ranking.RankingCompetition;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.Season;

import java.util.List;

public interface ISeasonManager extends IManager<Season> {
    void loadParticipantsFromSeason(Season season, Listener<List<SeasonParticipant>> listener);
    /**
     * Delivers ids only, as an Integer list, not CompetitionDetail objects.
     */
    void loadCompetitionDetailsIdsFromSeason(Season season, Listener<List<Integer>> listener);
    void loadRankingCompetitionFromSeason(Season season, Listener<RankingCompetition> listener);
    void loadStatisticCategoriesFromSeason(Season season, Listener<List<StatisticCategory>> listener);
    void loadOddsCategoriesFromSeason(Season season, Listener<List<OddsCategory>> listener);
}
