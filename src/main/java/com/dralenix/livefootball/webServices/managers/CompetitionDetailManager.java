/*
 * Gives CompetitionDetail an implementation of ICompetitionDetailManager on SimpleEntityManager,
 * with five loaders and refresh. Each body is empty, so no detail is read and no listener is
 * called for any argument, null included.
 */
package com.dralenix.livefootball.webservices.managers;

import com.dralenix.livefootball.structure.data.ranking.RankingCompetition;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.webservices.managers.model.SimpleEntityManager;

import java.util.List;

public class CompetitionDetailManager extends SimpleEntityManager<CompetitionDetail> implements ICompetitionDetailManager {

    /**
     * Returns at once; no list of event ids reaches the listener.
     */
    @Override
    public void loadEventIdsFromCompetitionDetail(CompetitionDetail competitionDetail, IManager.Listener<List<Integer>> listener) {

    }

    /**
     * The participant id listener likewise gets no call.
     */
    @Override
    public void loadParticipantIdsFromCompetitionDetail(CompetitionDetail competitionDetail, IManager.Listener<List<Integer>> listener) {

    }

    /**
     * No RankingCompetition is produced for the listener.
     */
    @Override
    public void loadRankingCompetitionFromCompetitionDetail(CompetitionDetail competitionDetail, IManager.Listener<RankingCompetition> listener) {

    }

    /**
     * No statistic categories are passed on.
     */
    @Override
    public void loadStatisticCategoriesFromCompetitionDetail(CompetitionDetail competitionDetail, IManager.Listener<List<StatisticCategory>> listener) {

    }

    /**
     * Sub-competition ids are not loaded, and the listener gets nothing.
     */
    @Override
    public void loadSubCompetitionIdsFromCompetitionDetail(CompetitionDetail competitionDetail, IManager.Listener<List<Integer>> listener) {

    }

    /**
     * The detail is not reloaded and the listener is not called back.
     */
    @Override
    public void refresh(CompetitionDetail competitionDetail, IManager.Listener<CompetitionDetail> listener) {

    }
}
