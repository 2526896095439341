/*
 * Manager for Team entities, with loaders for a team's people, competition details, statistic
 * categories, form string and last event ids. The last-events loader and two statistic variants
 * also take the int id of an event or a season. Every result arrives through a Listener.
 */
package com.dralenix.livefootball.structure.manager;

import com.dralenix.livefootball.structure.data.TeamPeople;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Team;

import java.util.List;

public interface ITeamManager extends IManager<Team> {
    void loadPeopleFromTeam(Team team, IManager.Listener<List<TeamPeople>> listener);
    /**
     * Delivers CompetitionDetail objects directly, where the other loaders here deliver data lists
     * rather than entity lists.
     */
    void loadCompetitionDetailFromTeam(Team team, IManager.Listener<List<CompetitionDetail>> listener);
    void loadStatisticCategoriesFromTeam(Team team, Listener<List<StatisticCategory>> listener);
    void loadFormFromTeam(Team team, Listener<String> listener);
    void loadLastEventIdsFromTeam(Team team, int eventId, Listener<List<Integer>> listener);
    void loadStatisticCategoriesForSeasonFromTeam(Team team, int seasonId, Listener<List<StatisticCategory>> listener);
    void loadStatisticCategoriesForEventFromTeam(Team team, int eventId, Listener<List<StatisticCategory>> listener);
}
