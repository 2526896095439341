/*
 * Implements IPeopleManager for People on SimpleEntityManager. It has loaders for form, last
 * events and team links, and for statistics scoped by event, season, team or none, plus refresh.
 * Each body is empty, so the ids passed in are unused and no listener fires.
 */
package com.dralenix.livefootball.webservices.managers;

import com.dralenix.livefootball.structure.data.TeamPeople;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.webservices.managers.model.SimpleEntityManager;

import java.util.List;

public class PeopleManager extends SimpleEntityManager<People> implements IPeopleManager {

    /**
     * No form String is delivered.
     */
    @Override
    public void loadFormFromPeople(People people, IManager.Listener<String> listener) {

    }

    /**
     * Last event ids are not loaded.
     */
    @Override
    public void loadLastEventIdsFromPeople(People people, IManager.Listener<List<Integer>> listener) {

    }

    /**
     * No categories for the event reach the listener.
     */
    @Override
    public void loadStatisticCategoriesForEventFromPeople(People people, int eventId, IManager.Listener<List<StatisticCategory>> listener) {

    }

    /**
     * Nothing is sent for the season either.
     */
    @Override
    public void loadStatisticCategoriesForSeasonFromPeople(People people, int seasonId, IManager.Listener<List<StatisticCategory>> listener) {

    }

    /**
     * The team-scoped listener gets no call.
     */
    @Override
    public void loadStatisticCategoriesForTeamFromPeople(People people, int teamId, IManager.Listener<List<StatisticCategory>> listener) {

    }

    /**
     * The unscoped statistics loader returns at once too.
     */
    @Override
    public void loadStatisticCategoriesFromPeople(People people, IManager.Listener<List<StatisticCategory>> listener) {

    }

    /**
     * No TeamPeople list reaches the listener.
     */
    @Override
    public void loadTeamsFromPeople(People people, IManager.Listener<List<TeamPeople>> listener) {

    }

    /**
     * Refresh does nothing to the person.
     */
    @Override
    public void refresh(People people, IManager.Listener<People> listener) {

    }
}
