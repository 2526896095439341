/*
 * Extends a person with two lazily loaded collections, both fetched through the inherited people
 * manager. The first is the list of team links (TeamPeople). The second is a map from team id to a
 * ListContainer of statistic categories, with one container per team. Each getter passes a loader
 * to its container's getAsync. The loader stores the manager's result and then signals the
 * container. Map entries are created on demand, either by the getter or by
 * putStatistiqueCategoriesForTeam, so the two can be called in either order for a given team.
 */
package com.dralenix.livefootball.structure.generic.team;

import com.dralenix.livefootball.structure.data.TeamPeople;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.ListContainer;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PeopleInTeam extends People {

    /**
     * Created in the constructor, so getTeamList and setTeamList never see null.
     */
    private ListContainer<TeamPeople> teamList;

    /**
     * Keyed by team identifier. An entry is added the first time a team id is read or written, and
     * it is never removed here.
     */
    private Map<Integer, ListContainer<StatisticCategory>> statisticCategoryForTeamList;

    protected PeopleInTeam(IPeopleManager peopleManager, IEventManager eventManager, ICountryManager countryManager) {
        super(peopleManager, eventManager, countryManager);
        teamList = new ListContainer<>();
        statisticCategoryForTeamList = new HashMap<>();
    }

    /* TEAM LIST */
    public List<TeamPeople> getTeamList(){
        // Uses mode 0 and no listener.
        return getTeamList((byte)0, null);
    }

    public List<TeamPeople> getTeamList(byte mode, GetListener<List<TeamPeople>> getListener) {
        return teamList.getAsync(mode, getListener, new ListContainer.GetLoader() {
            @Override
            public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
                // The manager is given this person and returns the team links; they are stored
                // through setTeamList before the callback fires.
                peopleManager.loadTeamsFromPeople(PeopleInTeam.this, new IManager.Listener<List<TeamPeople>>() {
                    @Override
                    public void notify(List<TeamPeople> data) {
                        setTeamList(data);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * Public, so callers can fill the list directly. The same method is used by the loader.
     */
    public void setTeamList(List<TeamPeople> data) {
        teamList.setData(data);
        setChanged();
    }

    /* STATISTIQUE CATEGORY FOR TEAM */
    public List<StatisticCategory> getStatisticCategoriesForTeam(Team team){
        // The team must not be null, because its identifier is read on the way to the int
        // overload.
        return getStatisticCategoriesForTeam(team, (byte)0, null);
    }

    /**
     * Private, and only reached from the one-argument Team overload, so it always runs with mode 0
     * and no listener.
     */
    private List<StatisticCategory> getStatisticCategoriesForTeam(Team team, byte mode, GetListener<List<StatisticCategory>> getListener) {
        return getStatisticCategoriesForTeam(team.getIdentifier(), mode, getListener);
    }

    public List<StatisticCategory> getStatisticCategoriesForTeam(final int teamId){
        return getStatisticCategoriesForTeam(teamId, (byte)0, null);
    }

    public List<StatisticCategory> getStatisticCategoriesForTeam(final int teamId, byte mode, GetListener<List<StatisticCategory>> getListener) {
        // Makes sure a container exists for this team. For example, the first call for team 5 adds
        // an empty container under key 5, and later calls for team 5 reuse it.
        if (!statisticCategoryForTeamList.containsKey(teamId))
            statisticCategoryForTeamList.put(teamId, new ListContainer<StatisticCategory>());
        return statisticCategoryForTeamList.get(teamId).getAsync(mode, getListener, new ListContainer.GetLoader() {
            @Override
            public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
                // teamId is final so the anonymous loader can capture it, and the manager receives
                // both this person and that team id.
                peopleManager.loadStatisticCategoriesForTeamFromPeople(PeopleInTeam.this, teamId, new IManager.Listener<List<StatisticCategory>>() {
                    @Override
                    public void notify(List<StatisticCategory> data) {
                        // Stores the result under the same team id the load was started for, then
                        // signals the container.
                        putStatistiqueCategoriesForTeam(data, teamId);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void putStatistiqueCategoriesForTeam(List<StatisticCategory> data, Team team) {
        putStatistiqueCategoriesForTeam(data, team.getIdentifier());
    }

    /**
     * Creates the container if the getter has not yet been called for this team, so the data is
     * never lost for lack of a map entry.
     */
    public void putStatistiqueCategoriesForTeam(List<StatisticCategory> data, final int teamId) {
        if (!statisticCategoryForTeamList.containsKey(teamId))
            statisticCategoryForTeamList.put(teamId, new ListContainer<StatisticCategory>());
        statisticCategoryForTeamList.get(teamId).setData(data);
        setChanged();
    }
}
