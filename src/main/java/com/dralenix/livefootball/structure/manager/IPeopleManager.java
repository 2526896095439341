/*
 * Manager for People entities, with loaders for one person's statistic categories, teams, form
 * string and last event ids. Three variants narrow the statistic categories to a team, an event or
 * a season, passed as an int id. Every result arrives through a Listener.
 */
package com.dralenix.livefootball.structure.manager;

import com.dralenix.livefootball.structure.data.TeamPeople;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.People;

import java.util.List;

public interface IPeopleManager extends IManager<People> {
    void loadStatisticCategoriesFromPeople(People people, Listener<List<StatisticCategory>> listener);
    void loadTeamsFromPeople(People people, Listener<List<TeamPeople>> listener);
    void loadFormFromPeople(People people, Listener<String> listener);
    void loadLastEventIdsFromPeople(People people, Listener<List<Integer>> listener);
    void loadStatisticCategoriesForTeamFromPeople(People people, int teamId, Listener<List<StatisticCategory>> listener);
    void loadStatisticCategoriesForEventFromPeople(People people, int eventId, Listener<List<StatisticCategory>> listener);
    void loadStatisticCategoriesForSeasonFromPeople(People people, int seasonId, Listener<List<StatisticCategory>> listener);
}
