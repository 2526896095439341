/*
 * Implements ITeamManager for Team on SimpleEntityManager, with loaders for competition details,
 * form, last event ids, TeamPeople links and statistics in three scopes, plus refresh.
 */
package com.dralenix.livefootball.webservices.managers;

import com.dralenix.livefootball.structure.data.TeamPeople;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.webservices.managers.model.SimpleEntityManager;

import java.util.List;

/**
 * Each method has an empty body; the event and season ids given to the loaders are ignored and no
 * listener fires.
 */
public class TeamManager extends SimpleEntityManager<Team> implements ITeamManager {

    /**
     * No CompetitionDetail list is built; a null team passes without error.
     */
    @Override
    public void loadCompetitionDetailFromTeam(Team team, IManager.Listener<List<CompetitionDetail>> listener) {

    }

    /**
     * The form String listener receives nothing.
     */
    @Override
    public void loadFormFromTeam(Team team, IManager.Listener<String> listener) {

    }

    /**
     * Takes an eventId besides the team, and still sends no id list.
     */
    @Override
    public void loadLastEventIdsFromTeam(Team team, int eventId, IManager.Listener<List<Integer>> listener) {

    }

    /**
     * No TeamPeople list reaches the listener.
     */
    @Override
    public void loadPeopleFromTeam(Team team, IManager.Listener<List<TeamPeople>> listener) {

    }

    /**
     * Event-scoped statistics are not loaded.
     */
    @Override
    public void loadStatisticCategoriesForEventFromTeam(Team team, int eventId, IManager.Listener<List<StatisticCategory>> listener) {

    }

    /**
     * Season-scoped statistics are not loaded either.
     */
    @Override
    public void loadStatisticCategoriesForSeasonFromTeam(Team team, int seasonId, IManager.Listener<List<StatisticCategory>> listener) {

    }

    /**
     * The unscoped statistics loader returns at once as well.
     */
    @Override
    public void loadStatisticCategoriesFromTeam(Team team, IManager.Listener<List<StatisticCategory>> listener) {

    }

    /**
     * Refresh leaves the team as given.
     */
    @Override
    public void refresh(Team team, IManager.Listener<Team> listener) {

    }

}
