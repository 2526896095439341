/*
 * Models a football season as a lazily loaded entity: each attribute sits in its own container,
 * and each getter passes that container a loader that the container can use to fetch the value
 * through a manager. Scalar fields (name, dates) are loaded by refreshing the whole season through
 * the season manager. Ranking, participants, statistic categories and odds each have a dedicated
 * season-manager call whose result the loader stores itself. The competition and the competition
 * details load in two stages: first the id or ids, then the entities from the competition or
 * competition-detail manager. Every setter stores its value and then calls setChanged().
 */
package com.dralenix.livefootball.structure.entity;

import com.dralenix.livefootball.structure.data.SeasonParticipant;
import com.dralenix.livefootball.structure.data.odds.OddsCategory;
import com.dralenix.livefootball.structure.data.ranking.RankingCompetition;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.entity.model.container.ListContainer;
import com.dralenix.livefootball.structure.entity.model.container.ListEntityContainer;
import com.dralenix.livefootball.structure.entity.model.container.WeakEntityContainer;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.ISeasonManager;

import java.util.List;

import org.joda.time.LocalDate;

public abstract class Season extends Entity {

    protected static String TAG = "Season";

    /**
     * Holds the competition's id and, once fetched, the Competition itself; setCompetitionId fills
     * only the id, while setCompetition stores the entity.
     */
    private WeakEntityContainer<Competition> competition = new WeakEntityContainer<>();
    private Container<String> name = new Container<>();
    private Container<LocalDate> startDate = new Container<>();
    private Container<LocalDate> endDate = new Container<>();
    private ListContainer<SeasonParticipant> participantList = new ListContainer<>();
    private Container<RankingCompetition> rankingCompetition = new Container<>();
    private ListContainer<StatisticCategory> statisticCategoryList = new ListContainer<>();
    /**
     * Entity-list container that keeps the CompetitionDetail ids separately from the loaded
     * entities, so the ids can be known before the details are fetched.
     */
    private ListEntityContainer<CompetitionDetail> competitionDetailList = new ListEntityContainer<>();
    private ListContainer<OddsCategory> oddsCategoryList = new ListContainer<>();

    /**
     * The three managers are injected through the constructor and used only inside the loaders and
     * refresh; the season manager serves every load except the competition entity and the detail
     * entities.
     */
    private ICompetitionManager competitionManager;
    private ISeasonManager seasonManager;
    private ICompetitionDetailManager competitionDetailManager;

    public Season(ICompetitionManager competitionManager,
                  ISeasonManager seasonManager,
                  ICompetitionDetailManager competitionDetailManager) {
        super();
        this.competitionManager = competitionManager;
        this.seasonManager = seasonManager;
        this.competitionDetailManager = competitionDetailManager;
    }

    /** Competition associated to season **/
    public void setCompetitionId(int id) {
        // Sets only the id; the Competition entity is fetched later through loadEntity.
        this.competition.setId(id);
        setChanged();
    }
    public Competition getCompetition() {
        // The no-argument getters in this class all delegate with loading mode 0 and no listener.
        return  getCompetition((byte) 0,null);
    }
    public Competition getCompetition(byte loadingParam, GetListener<Competition> listener) {
        // Two-stage loader: loadId fills in a missing competition id, and loadEntity resolves a
        // known id into the entity.
        return this.competition.getAsync(loadingParam,listener, new WeakEntityContainer.GetLoader() {
            @Override
            public void loadId(final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                // With no id to look up, the whole season is refreshed and the callback is
                // signalled without storing anything here, so the id comes from whatever that
                // refresh writes into this season.
                seasonManager.refresh(Season.this, new IManager.Listener<Season>() {
                    @Override
                    public void notify(Season season) {
                        getLoadedCallback.callback();
                    }
                });
                }

            @Override
            public void loadEntity(int id, final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                // Fetches the entity by id from the competition manager instead of the season
                // manager.
                competitionManager.getById(id, new IManager.Listener<Competition>() {
                    @Override
                    public void notify(Competition competition) {
                        // The entity is stored before the callback fires, so the container already
                        // holds it when told the load is done.
                        setCompetition(competition);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }
    public void setCompetition(Competition competition) {
        this.competition.setData(competition);
        setChanged();
    }

    /** Season name **/
    public String getName() {
        return getName((byte) 0, null);
    }
    public String getName(byte loadingMode, GetListener<String> listener) {
        // The loader stores no value itself; it signals completion once the manager's refresh of
        // this season returns, so the name is whatever that refresh wrote.
        return name.getAsync(loadingMode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                seasonManager.refresh(Season.this, new IManager.Listener<Season>() {
                    @Override
                    public void notify(Season season) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }
    public void setName(String name) {
        this.name.setData(name);
        setChanged();
    }

    /** Season start date **/
    public LocalDate getStartDate() {
        return getStartDate((byte) 0, null);
    }
    public LocalDate getStartDate(byte loadingMode, GetListener<LocalDate> listener) {
        // A missing start date triggers a refresh of the entire season, the same path as the name
        // and end date, so one missing scalar reloads all of them.
        return startDate.getAsync(loadingMode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                seasonManager.refresh(Season.this, new IManager.Listener<Season>() {
                    @Override
                    public void notify(Season season) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }
    public void setStartDate(LocalDate startDate) {
        this.startDate.setData(startDate);
        setChanged();
    }

    /** Season end date **/
    public LocalDate getEndDate() {
        return getEndDate((byte) 0, null);
    }
    public LocalDate getEndDate(byte loadingMode, GetListener<LocalDate> listener) {
        // Same refresh-based load as the start date.
        return endDate.getAsync(loadingMode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                seasonManager.refresh(Season.this, new IManager.Listener<Season>() {
                    @Override
                    public void notify(Season season) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }
    public void setEndDate(LocalDate endDate) {
        this.endDate.setData(endDate);
        setChanged();
    }

    /** Ranking in current Season **/
    public RankingCompetition getRanking() {
        return getRanking((byte) 0, null);
    }
    public RankingCompetition getRanking(byte loadingMode, GetListener<RankingCompetition> listener) {
        // Unlike the scalar getters, the ranking has its own season-manager call, and the loader
        // stores the result itself.
        return rankingCompetition.getAsync(loadingMode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                seasonManager.loadRankingCompetitionFromSeason(Season.this, new IManager.Listener<RankingCompetition>() {
                    @Override
                    public void notify(RankingCompetition rankingCompetition) {
                        // Storing before calling back keeps the container filled by the time
                        // completion is signalled; the same order is used for every list loader
                        // below.
                        setRanking(rankingCompetition);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }
    public void setRanking(RankingCompetition rankingCompetition) {
        this.rankingCompetition.setData(rankingCompetition);
        setChanged();
    }

    /** ParticipantList in Season **/
    public List<SeasonParticipant> getParticipantList() {
        return getParticipantList((byte) 0, null);
    }
    public List<SeasonParticipant> getParticipantList(byte loadingMode, GetListener<List<SeasonParticipant>> listener) {
        // Participants come from a dedicated season-manager query, not from a refresh of the
        // season.
        return participantList.getAsync(loadingMode, listener, new ListContainer.GetLoader() {
            @Override
            public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
                seasonManager.loadParticipantsFromSeason(Season.this, new IManager.Listener<List<SeasonParticipant>>() {
                    @Override
                    public void notify(List<SeasonParticipant> seasonParticipantList) {
                        setParticipantList(seasonParticipantList);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }
    public void setParticipantList(List<SeasonParticipant> seasonParticipantList) {
        this.participantList.setData(seasonParticipantList);
        setChanged();
    }

    /** statistic categories in Season **/
    public List<StatisticCategory> getStatisticCategoryList() {
        return getStatisticCategoryList((byte) 0, null);
    }
    public List<StatisticCategory> getStatisticCategoryList(byte loadingMode, GetListener<List<StatisticCategory>> listener) {
        // Statistic categories are loaded and stored through their own season-manager call, the
        // same way as participants.
        return statisticCategoryList.getAsync(loadingMode, listener, new ListContainer.GetLoader() {
            @Override
            public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
                seasonManager.loadStatisticCategoriesFromSeason(Season.this, new IManager.Listener<List<StatisticCategory>>() {
                    @Override
                    public void notify(List<StatisticCategory> statisticCategories) {
                        setStatisticCategoryList(statisticCategories);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }
    public void setStatisticCategoryList(List<StatisticCategory> statisticCategories) {
        this.statisticCategoryList.setData(statisticCategories);
        setChanged();
    }

    /**
     * Stores only the ids; the CompetitionDetail entities are fetched later through loadEntities.
     */
    public void setCompetitionDetailIdList(List<Integer> list) {
        this.competitionDetailList.setIds(list);
        setChanged();
    }
    public List<CompetitionDetail> getCompetitionDetailList() {
        return getCompetitionDetailList((byte) 0, null);
    }
    public List<CompetitionDetail> getCompetitionDetailList(byte loadingMode, GetListener<List<CompetitionDetail>> listener) {
        // Two-stage loader: loadIds obtains the ids from the season manager, and loadEntities then
        // turns an int[] of ids into entities through the competition-detail manager.
        return this.competitionDetailList.getAsync(loadingMode, listener, new ListEntityContainer.GetLoader() {
            @Override
            public void loadIds(final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                // ask the season manager for the list of CompetitionDetail ids of this Season
                seasonManager.loadCompetitionDetailsIdsFromSeason(Season.this, new IManager.Listener<List<Integer>>() {
                    @Override
                    public void notify(List<Integer> ids) {
                        // Writes the ids straight into the container rather than through
                        // setCompetitionDetailIdList, so setChanged() is not called at this step.
                        Season.this.competitionDetailList.setIds(ids);
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntities(int[] ids, final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                // ask the competition detail manager for the CompetitionDetail entities
                competitionDetailManager.getByIds(ids, new IManager.Listener<List<CompetitionDetail>>() {
                    @Override
                    public void notify(List<CompetitionDetail> competitionDetails) {
                        setCompetitionDetailList(competitionDetails);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }
    /**
     * Private, so the detail entities are stored only by the loader above; outside code can set
     * only the ids.
     */
    private void setCompetitionDetailList(List<CompetitionDetail> competitionDetails) {
        this.competitionDetailList.setData(competitionDetails);
        setChanged();
    }

    public List<OddsCategory> getOddsCategoryList() {
        return getOddsCategoryList((byte) 0, null);
    }
    public List<OddsCategory> getOddsCategoryList(byte loadingMode, GetListener<List<OddsCategory>> listener) {
        // Odds categories have their own season-manager call, and the loader stores the result
        // before signalling.
        return oddsCategoryList.getAsync(loadingMode, listener, new ListContainer.GetLoader() {
            @Override
            public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
                // ask the season manager for the list of odds categories
                seasonManager.loadOddsCategoriesFromSeason(Season.this, new IManager.Listener<List<OddsCategory>>() {
                    @Override
                    public void notify(List<OddsCategory> oddsCategories) {
                        setOddsCategoryList(oddsCategories);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }
    public void setOddsCategoryList(List<OddsCategory> oddsCategories) {
        this.oddsCategoryList.setData(oddsCategories);
        setChanged();
    }

    @Override
    public void refresh(final GetListener<Entity> listener) {
        // Asks the season manager to reload this season and passes the refreshed season to the
        // caller's listener as an Entity.
        this.seasonManager.refresh(this, new IManager.Listener<Season>() {
            @Override
            public void notify(Season season) {
                listener.notify(season);
            }
        });
    }
}
