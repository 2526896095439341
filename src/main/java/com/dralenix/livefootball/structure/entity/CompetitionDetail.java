/*
 * Models a competition, or a nested part of one, as an entity whose fields are filled lazily from
 * managers. Each field sits in a container. A public getter with no arguments calls an overload
 * with mode 0 and no listener, and that overload passes a loader to the container's getAsync. Most
 * loaders only ask the competition-detail manager to refresh this whole object and then fire the
 * callback, so those values must arrive through the setters. List and linked-entity fields load in
 * two steps: ids first, then the entities for those ids from the season, event, cup-round or
 * competition-detail manager.
 */
package com.dralenix.livefootball.structure.entity;

import com.dralenix.livefootball.structure.data.ranking.RankingCompetition;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.entity.model.container.ListContainer;
import com.dralenix.livefootball.structure.entity.model.container.ListEntityContainer;
import com.dralenix.livefootball.structure.entity.model.container.WeakEntityContainer;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.ICupRoundManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.ISeasonManager;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Abstract, so instances come from subclasses, which inherit every lazily loaded field and the
 * managers passed to this constructor.
 */
public abstract class CompetitionDetail extends Entity implements Cloneable {
    /**
     * Five distinct int codes, 1 to 5, one per tab kind; they are compared by value wherever tab
     * codes such as those in the Integer tab list are checked.
     */
    public static final int TAB_TEAM = 1;
    public static final int TAB_EVENT = 2;
    public static final int TAB_PLAYER = 3;
    public static final int TAB_STAT = 4;
    public static final int TAB_ODDS = 5;
    protected static String TAG = "CompetitionDetail";
    /**
     * Used by nearly every loader below and by refresh, so subclasses that share it reach the same
     * manager instance.
     */
    protected ICompetitionDetailManager competitionDetailManager;
    /**
     * A plain list set and read directly, kept apart from the eventList container; nothing in this
     * class loads it or marks a change when it is replaced.
     */
    protected ArrayList<Event> eventDataList = new ArrayList<Event>();
    protected int order = 0;
    protected int orderInCountry = 0;
    /**
     * Holds a season id and, once loaded, the Season entity, so the getter can fetch the entity
     * from the id in a second step.
     */
    private WeakEntityContainer<Season> season = new WeakEntityContainer<Season>();
    private WeakEntityContainer<CompetitionDetail> parentCompetitionDetail = new WeakEntityContainer<CompetitionDetail>();
    private Container<String> name = new Container<String>();
    private Container<String> imageURL = new Container<String>();
    private Container<String> description = new Container<String>();
    /**
     * Holds both an id list and the loaded entity list; setIds and setData feed the two stages of
     * getAsync.
     */
    private ListEntityContainer<CompetitionDetail> subCompetitionDetailList = new ListEntityContainer<CompetitionDetail>();
    private ListEntityContainer<Event> eventList = new ListEntityContainer<Event>();
    /**
     * Holds data only, so its loader has a single loadDatas step instead of separate id and entity
     * stages.
     */
    private ListContainer<StatisticCategory> statisticCategoryList = new ListContainer<StatisticCategory>();
    private Container<Type> mType = new Container<Type>();
    private Container<Boolean> isDates = new Container<Boolean>();
    private Container<Integer> day = new Container<Integer>();
    private Container<Integer> maxDay = new Container<Integer>();
    private Container<LocalDate> date = new Container<LocalDate>();
    private Container<RankingCompetition> rankingCompetition = new Container<RankingCompetition>();
    private Container<String> state = new Container<String>();
    private Container<Integer> mCommonId = new Container<Integer>();
    private ISeasonManager seasonManager;
    private IEventManager eventManager;
    private ICupRoundManager mCupRoundManager;
    private ListEntityContainer<CupRound> mCupRoundList = new ListEntityContainer<CupRound>();
    private Container<String> mActualCupRoundName = new Container<String>();
    private ListContainer<Integer> mTabs = new ListContainer<Integer>();

    /**
     * Stores the four managers without checks. A null manager fails only when a loader that uses
     * it runs, not at construction.
     */
    public CompetitionDetail(ISeasonManager seasonManager,
                             ICompetitionDetailManager competitionDetailManager,
                             IEventManager eventManager,
                             ICupRoundManager cupRoundManager) {
        this.seasonManager = seasonManager;
        this.competitionDetailManager = competitionDetailManager;
        this.eventManager = eventManager;
        this.mCupRoundManager = cupRoundManager;
    }

    // Clonable implementation

    @Override
    public Object clone()
            throws CloneNotSupportedException {
        // Returns whatever the superclass clone produces. Nothing here copies the containers, so
        // unless the superclass does, the copy shares them with the original.
        return super.clone();
    }

    // Subcompetition

    public void setSubCompetitionDetailIdList(List<Integer> subCompetitionDetailIdList) {
        // Stores ids only; the matching CompetitionDetail objects are fetched later by the
        // loadEntities step of the getter.
        this.subCompetitionDetailList.setIds(subCompetitionDetailIdList);
        setChanged();
    }

    public List<CompetitionDetail> getSubCompetitionDetailList() {
        // Mode 0 and a null listener are passed through, so the caller gets whatever the container
        // returns at once and no notification.
        return getSubCompetitionDetailList((byte) 0, null);
    }

    public List<CompetitionDetail> getSubCompetitionDetailList(byte mode, GetListener<List<CompetitionDetail>> getListener) {
        // Two-stage load: loadIds fetches the sub-competition ids through the manager, then
        // loadEntities receives an id array and resolves it to objects with getByIds.
        return this.subCompetitionDetailList.getAsync(mode, getListener, new ListEntityContainer.GetLoader() {
            @Override
            public void loadIds(final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.loadSubCompetitionIdsFromCompetitionDetail(CompetitionDetail.this, new IManager.Listener<List<Integer>>() {
                    @Override
                    public void notify(List<Integer> ids) {
                        // The ids are stored before the callback fires, so they are already in the
                        // container when control returns to it.
                        subCompetitionDetailList.setIds(ids);
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntities(int[] ids, final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.getByIds(ids, new IManager.Listener<List<CompetitionDetail>>() {
                    @Override
                    public void notify(List<CompetitionDetail> competitionDetailList) {
                        // Goes through the private setter so the loaded list is stored and
                        // setChanged is called in one place.
                        setSubCompetitionDetailList(competitionDetailList);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * Private, so only the loader can place sub-competition objects; outside code can set ids
     * alone.
     */
    private void setSubCompetitionDetailList(List<CompetitionDetail> subCompetitionDetailList) {
        this.subCompetitionDetailList.setData(subCompetitionDetailList);
        setChanged();
    }

    // Season

    public void setSeasonId(int seasonId) {
        // Only the id is stored; the Season object itself is fetched by the getter's loadEntity
        // step.
        this.season.setId(seasonId);
        setChanged();
    }

    public Season getSeason() {
        return getSeason((byte) 0, null);
    }

    public Season getSeason(byte mode, GetListener<Season> getSeasonListener) {
        return this.season.getAsync(mode, getSeasonListener, new WeakEntityContainer.GetLoader() {
            @Override
            public void loadId(final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                // Stores no id itself. It refreshes this whole object and relies on that refresh
                // to have set the season id, through setSeasonId, before the callback runs.
                competitionDetailManager.refresh(CompetitionDetail.this, new IManager.Listener<CompetitionDetail>() {
                    @Override
                    public void notify(CompetitionDetail data) {
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntity(int seasonId, final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                // Second step: turns the season id into a Season through the season manager and
                // stores it with setSeason before signalling.
                seasonManager.getById(seasonId, new IManager.Listener<Season>() {
                    public void notify(Season data) {
                        setSeason(data);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setSeason(Season season) {
        this.season.setData(season);
        setChanged();
    }

    // EventList

    public ArrayList<Event> getEventDataList() {
        // Returns the live list reference, so changes made by the caller show up in this object.
        return eventDataList;
    }

    public void setEventDataList(ArrayList<Event> eventDataList) {
        // Keeps the caller's list by reference and does not call setChanged, unlike the id and
        // container setters.
        this.eventDataList = eventDataList;
    }

    public void setEventIdList(List<Integer> eventIdList) {
        this.eventList.setIds(eventIdList);
        setChanged();
    }

    public List<Event> getEventList() {
        return getEventList((byte) 0, null);
    }

    public List<Event> getEventList(byte mode, GetListener<List<Event>> getEventListListener) {
        // Same two-stage pattern as the sub-competitions, but entities come from the event manager
        // rather than the competition-detail manager.
        return this.eventList.getAsync(mode, getEventListListener, new ListEntityContainer.GetLoader() {
            @Override
            public void loadIds(final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.loadEventIdsFromCompetitionDetail(CompetitionDetail.this, new IManager.Listener<List<Integer>>() {
                    @Override
                    public void notify(List<Integer> ids) {
                        // The ids are stored before the callback fires, so loadEntities can
                        // receive them next.
                        eventList.setIds(ids);
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntities(int[] ids, final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                eventManager.getByIds(ids, new IManager.Listener<List<Event>>() {
                    @Override
                    public void notify(List<Event> data) {
                        setEventList(data);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    private void setEventList(List<Event> eventList) {
        this.eventList.setData(eventList);
        setChanged();
    }

    // Name

    public String getName() {
        return getName((byte) 0, null);
    }

    public String getName(byte mode, GetListener<String> getListener) {
        // Refresh-only loader: nothing is stored here, so the name must arrive through setName
        // while the manager refreshes this object.
        return this.name.getAsync(mode, getListener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.refresh(CompetitionDetail.this, new IManager.Listener<CompetitionDetail>() {
                    @Override
                    public void notify(CompetitionDetail data) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setName(String name) {
        // A null name is ignored and the old value kept, yet setChanged still runs; for example
        // setName(null) after setName("Cup") leaves "Cup" in place.
        if (name != null) {
            this.name.setData(name);
        }
        setChanged();
    }

    // ImageURL

    public String getImageURL() {
        return getImageURL((byte) 0, null);
    }

    public String getImageURL(byte mode, GetListener<String> getListener) {
        return this.imageURL.getAsync(mode, getListener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.refresh(CompetitionDetail.this, new IManager.Listener<CompetitionDetail>() {
                    @Override
                    public void notify(CompetitionDetail data) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setImageURL(String imageURL) {
        // Unlike setName, a null URL is stored as given.
        this.imageURL.setData(imageURL);
        setChanged();
    }

    // Description

    public String getDescription() {
        return getDescription((byte) 0, null);
    }

    public String getDescription(byte mode, GetListener<String> getListener) {
        return this.description.getAsync(mode, getListener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.refresh(CompetitionDetail.this, new IManager.Listener<CompetitionDetail>() {
                    @Override
                    public void notify(CompetitionDetail data) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setDescription(String description) {
        this.description.setData(description);
        setChanged();
    }

    // StatisticCategoryList

    public List<StatisticCategory> getStatisticCategoryList() {
        return getStatisticCategoryList((byte) 0, null);
    }

    public List<StatisticCategory> getStatisticCategoryList(byte mode, GetListener<List<StatisticCategory>> getListener) {
        // Single-step loader: the manager returns the categories directly, and they are stored
        // through the public setter before the callback.
        return this.statisticCategoryList.getAsync(mode, getListener, new ListContainer.GetLoader() {
            @Override
            public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.loadStatisticCategoriesFromCompetitionDetail(CompetitionDetail.this, new IManager.Listener<List<StatisticCategory>>() {
                    @Override
                    public void notify(List<StatisticCategory> statisticCategoryList) {
                        setStatisticCategoryList(statisticCategoryList);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setStatisticCategoryList(List<StatisticCategory> statisticCategoryList) {
        this.statisticCategoryList.setData(statisticCategoryList);
        setChanged();
    }

    // Tabs

    public List<Integer> getTabs() {
        return getTabs((byte) 0, null);
    }

    /**
     * Protected, so outside callers reach tabs only through the no-argument getTabs, with mode 0
     * and no listener.
     */
    protected List<Integer> getTabs(byte mode, GetListener<List<Integer>> getTabsListener) {
        return this.mTabs.getAsync(mode, getTabsListener, new ListContainer.GetLoader() {
            @Override
            public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.refresh(CompetitionDetail.this, new IManager.Listener<CompetitionDetail>() {
                    @Override
                    public void notify(CompetitionDetail data) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setTabs(List<Integer> tabs) {
        this.mTabs.setData(tabs);
    }

    // IsDate

    public Boolean isDates() {
        return isDates((byte) 0, null);
    }

    public Boolean isDates(byte mode, GetListener<Boolean> getListener) {
        // Returns a Boolean that may be null when nothing has been loaded yet; unboxing it
        // directly in a condition would throw a NullPointerException.
        return this.isDates.getAsync(mode, getListener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.refresh(CompetitionDetail.this, new IManager.Listener<CompetitionDetail>() {
                    @Override
                    public void notify(CompetitionDetail data) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setIsDates(Boolean isDates) {
        this.isDates.setData(isDates);
        setChanged();
    }

    // Day

    public Integer getDay() {
        return getDay((byte) 0, null);
    }

    public Integer getDay(byte mode, GetListener<Integer> getListener) {
        // The Integer may be null before a refresh fills it, so callers doing arithmetic on it
        // must check it first.
        return this.day.getAsync(mode, getListener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.refresh(CompetitionDetail.this, new IManager.Listener<CompetitionDetail>() {
                    @Override
                    public void notify(CompetitionDetail data) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setDay(Integer day) {
        this.day.setData(day);
        setChanged();
    }

    // MaxDay

    public Integer getMaxDay() {
        return getMaxDay((byte) 0, null);
    }

    public Integer getMaxDay(byte mode, GetListener<Integer> getListener) {
        // Filled, like day, only by the refresh, which must call setMaxDay for a value to appear.
        return this.maxDay.getAsync(mode, getListener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.refresh(CompetitionDetail.this, new IManager.Listener<CompetitionDetail>() {
                    @Override
                    public void notify(CompetitionDetail data) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setMaxDay(Integer maxDay) {
        this.maxDay.setData(maxDay);
        setChanged();
    }

    // Date

    public LocalDate getDate() {
        return getDate((byte) 0, null);
    }

    public LocalDate getDate(byte mode, GetListener<LocalDate> getListener) {
        // The LocalDate comes back only from the refresh, through setDate, since the loader stores
        // nothing.
        return this.date.getAsync(mode, getListener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.refresh(CompetitionDetail.this, new IManager.Listener<CompetitionDetail>() {
                    @Override
                    public void notify(CompetitionDetail data) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setDate(LocalDate date) {
        this.date.setData(date);
        setChanged();
    }

    // State

    public String getState() {
        return getState((byte) 0, null);
    }

    public String getState(byte mode, GetListener<String> getListener) {
        return this.state.getAsync(mode, getListener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.refresh(CompetitionDetail.this, new IManager.Listener<CompetitionDetail>() {
                    @Override
                    public void notify(CompetitionDetail data) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setState(String state) {
        this.state.setData(state);
        setChanged();
    }

    // RankingCompetition

    public RankingCompetition getRankingCompetition() {
        return getRankingCompetition((byte) 0, null);
    }

    public RankingCompetition getRankingCompetition(byte mode, GetListener<RankingCompetition> getListener) {
        // Unlike the refresh-only fields, the ranking has a dedicated manager call, and its result
        // is stored through setRankingCompetition before the callback.
        return this.rankingCompetition.getAsync(mode, getListener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.loadRankingCompetitionFromCompetitionDetail(CompetitionDetail.this, new IManager.Listener<RankingCompetition>() {
                    @Override
                    public void notify(RankingCompetition data) {
                        setRankingCompetition(data);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setRankingCompetition(RankingCompetition rankingCompetition) {
        this.rankingCompetition.setData(rankingCompetition);
        setChanged();
    }

    // Parent CompetitionDetail

    public void setParentCompetitionDetailId(int parentCompetitionDetailId) {
        // Only the id is stored; the parent object is resolved later by the getter's loadEntity
        // step.
        this.parentCompetitionDetail.setId(parentCompetitionDetailId);
        setChanged();
    }

    public CompetitionDetail getParentCompetitionDetail() {
        return getParentCompetitionDetail((byte) 0, null);
    }

    public CompetitionDetail getParentCompetitionDetail(byte mode, GetListener<CompetitionDetail> getListener) {
        // Two-stage: loadId refreshes this object so the parent id gets set, then loadEntity
        // resolves that id with the same competition-detail manager used for this object.
        return this.parentCompetitionDetail.getAsync(mode, getListener, new WeakEntityContainer.GetLoader() {
            @Override
            public void loadId(final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.refresh(CompetitionDetail.this, new IManager.Listener<CompetitionDetail>() {
                    @Override
                    public void notify(CompetitionDetail data) {
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntity(int competitionDetailId, final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                // The parent comes from the same manager and is stored through
                // setParentCompetitionDetail before the callback, so the next get can return it
                // from the container.
                competitionDetailManager.getById(competitionDetailId, new IManager.Listener<CompetitionDetail>() {
                    @Override
                    public void notify(CompetitionDetail data) {
                        setParentCompetitionDetail(data);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setParentCompetitionDetail(CompetitionDetail parentCompetitionDetail) {
        this.parentCompetitionDetail.setData(parentCompetitionDetail);
        setChanged();
    }

    // Type

    public Type getType() {
        return getType((byte) 0, null);
    }

    /**
     * Private, so callers cannot supply a mode or a listener for the type; they only get the
     * immediate result of getType().
     */
    private Type getType(byte mode, GetListener<Type> getListener) {
        return this.mType.getAsync(mode, getListener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.refresh(CompetitionDetail.this, new IManager.Listener<CompetitionDetail>() {
                    @Override
                    public void notify(CompetitionDetail data) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setType(Type type) {
        this.mType.setData(type);
    }

    // Common ID

    public Integer getCommonId() {
        return getCommonId((byte) 0, null);
    }

    private Integer getCommonId(byte mode, GetListener<Integer> getListener) {
        // Refresh-only loader: the common id appears only if the refresh calls setCommonId.
        return this.mCommonId.getAsync(mode, getListener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.refresh(CompetitionDetail.this, new IManager.Listener<CompetitionDetail>() {
                    @Override
                    public void notify(CompetitionDetail data) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setCommonId(Integer commonId) {
        this.mCommonId.setData(commonId);
    }

    // Order

    public Integer getOrder() {
        // Returns the int field autoboxed, so this is never null; it is 0 until setOrder is
        // called.
        return order;
    }

    public void setOrder(Integer order) {
        // The Integer argument is unboxed into an int field, so passing null throws a
        // NullPointerException before setChanged runs.
        this.order = order;
        setChanged();
    }

    // OrderInCountry

    public Integer getOrderInCountry() {
        return orderInCountry;
    }

    /**
     * Same unboxing rule as setOrder: null throws, and the default stays 0 until a value is set.
     */
    public void setOrderInCountry(Integer orderInCountry) {
        this.orderInCountry = orderInCountry;
        setChanged();
    }

    // CupRoundList

    public List<CupRound> getCupRoundList() {
        return getCupRoundList((byte) 0, null);
    }

    private List<CupRound> getCupRoundList(byte mode, GetListener<List<CupRound>> notify) {
        // Two-stage: the ids come from a refresh of this object, which must call
        // setCupRoundListId, and the entities come from the cup-round manager.
        return this.mCupRoundList.getAsync(mode, notify, new ListEntityContainer.GetLoader() {

            @Override
            public void loadIds(final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.refresh(CompetitionDetail.this, new IManager.Listener<CompetitionDetail>() {
                    @Override
                    public void notify(CompetitionDetail data) {
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntities(int[] ids, final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
                // Resolves the id array into CupRound objects and stores them through the private
                // setCupRoundList.
                mCupRoundManager.getByIds(ids, new IManager.Listener<List<CupRound>>() {
                    @Override
                    public void notify(List<CupRound> data) {
                        setCupRoundList(data);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    private void setCupRoundList(List<CupRound> cupRoundList) {
        this.mCupRoundList.setData(cupRoundList);
        setChanged();
    }

    public List<Integer> getCupRoundListId() {
        // Reads the ids from the container directly rather than through getAsync, so it passes no
        // loader and starts no load here.
        return this.mCupRoundList.getIds();
    }

    public void setCupRoundListId(List<Integer> ids) {
        // Stores ids only. getCupRoundList then fetches the CupRound objects for them in its
        // loadEntities step.
        this.mCupRoundList.setIds(ids);
        setChanged();
    }

    // ActualCupRoundName

    public String getActualCupRoundName() {
        return getActualCupRoundName((byte) 0, null);
    }

    private String getActualCupRoundName(byte mode, GetListener<String> notify) {
        // Refresh-only loader: the current round name arrives through setActualCupRoundName during
        // the manager's refresh.
        return this.mActualCupRoundName.getAsync(mode, notify, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                competitionDetailManager.refresh(CompetitionDetail.this, new IManager.Listener<CompetitionDetail>() {
                    @Override
                    public void notify(CompetitionDetail data) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setActualCupRoundName(String actualCupRoundName) {
        this.mActualCupRoundName.setData(actualCupRoundName);
        setChanged();
    }

    // Abstract implementation

    @Override
    public void refresh(final GetListener<Entity> getListener) {
        // getListener is called without a null check, so it must be non-null. It receives the
        // object the manager reports, as an Entity.
        competitionDetailManager.refresh(CompetitionDetail.this, new IManager.Listener<CompetitionDetail>() {
            @Override
            public void notify(CompetitionDetail data) {
                getListener.notify(data);
            }
        });
    }

    // Enums

    public enum Type {
        /**
         * Three kinds held in the mType container and set through setType, so any code that
         * branches on the type must handle each of the three.
         */
        DAY,
        DATE,
        CUP;
    }
}
