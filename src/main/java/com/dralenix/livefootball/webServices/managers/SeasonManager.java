/*
 * Implements ISeasonManager for Season on SimpleEntityManager, with loaders for competition detail
 * ids, odds, participants, ranking and statistics, plus refresh. None of the six bodies has code,
 * so no season field is read and no listener is notified.
 */
package com.dralenix.livefootball.webservices.managers;

import com.dralenix.livefootball.structure.data.SeasonParticipant;
import com.dralenix.livefootball.structure.data.odds.OddsCategory;
import com.dralenix.livefootball.structure.data.ranking.RankingCompetition;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.Season;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.ISeasonManager;
import com.dralenix.livefootball.webservices.managers.model.SimpleEntityManager;

import java.util.List;

public class SeasonManager extends SimpleEntityManager<Season> implements ISeasonManager {

    /**
     * Competition detail ids are not loaded.
     */
    @Override
    public void loadCompetitionDetailsIdsFromSeason(Season season, IManager.Listener<List<Integer>> listener) {

    }

    /**
     * No odds categories are passed on.
     */
    @Override
    public void loadOddsCategoriesFromSeason(Season season, IManager.Listener<List<OddsCategory>> listener) {

    }

    /**
     * No SeasonParticipant list is delivered.
     */
    @Override
    public void loadParticipantsFromSeason(Season season, IManager.Listener<List<SeasonParticipant>> listener) {

    }

    /**
     * The RankingCompetition listener is not called.
     */
    @Override
    public void loadRankingCompetitionFromSeason(Season season, IManager.Listener<RankingCompetition> listener) {

    }

    /**
     * Statistic categories are not produced.
     */
    @Override
    public void loadStatisticCategoriesFromSeason(Season season, IManager.Listener<List<StatisticCategory>> listener) {

    }

    /**
     * Refresh leaves the season as given.
     */
    @Override
    public void refresh(Season season, IManager.Listener<Season> listener) {

    }

}
