/*
 * Adds home and away teams, line-ups and playoff scores to an event, each held in its own
 * container so it can be read now or loaded on demand. Teams live in WeakEntityContainers that can
 * know an id before they hold a Team. Their loader either refreshes the whole event through the
 * event manager or looks up one Team by id through the team manager. Line-ups and playoff scores
 * use plain Containers whose only loading step is refreshing the event. Every public setter stores
 * its value and calls setChanged, and the away members repeat the home ones field for field.
 */
package com.dralenix.livefootball.structure.generic.versus;

import com.dralenix.livefootball.structure.data.composition.CompositionTeam;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.entity.model.container.WeakEntityContainer;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.ILocationManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.manager.IVideoManager;

public abstract class EventTeamVersus extends Event {
    /**
     * Used only by the loadEntity steps below to turn a team id into a Team.
     */
    private ITeamManager teamManager;
    /**
     * Starts empty. setHomeTeamId records the id, and the Team itself comes from setHomeTeam,
     * either called directly or called by the loader.
     */
    private WeakEntityContainer<Team> homeTeam = new WeakEntityContainer<>();
    /**
     * Line-ups and playoff scores have no id step, so they use a plain Container whose loader only
     * refreshes the whole event.
     */
    private Container<CompositionTeam> homeLineUp = new Container<>();
    private WeakEntityContainer<Team> awayTeam = new WeakEntityContainer<>();
    private Container<CompositionTeam> awayLineUp = new Container<>();
    private Container<Integer> homePlayoffScore = new Container<>();
    private Container<Integer> awayPlayoffScore = new Container<>();

    protected EventTeamVersus(IEventManager eventManager,
                              ICompetitionDetailManager competitionDetailManager,
                              ILocationManager locationManager,
                              IVideoManager videoManager,
                              IPeopleManager peopleManager,
                              ITeamManager teamManager) {
        super(eventManager, competitionDetailManager, locationManager, videoManager, peopleManager);
        this.teamManager = teamManager;
    }

    /**
     * Records the home team id and marks the event as changed.
     */
    public void setHomeTeamId(int homeTeamId) {
        this.homeTeam.setId(homeTeamId);
        this.setChanged();
    }

    public Team getHomeTeam() {
        // Default call with policy 0 and no listener; returns whatever the container yields at
        // once.
        return getHomeTeam((byte) 0, null);
    }

    public Team getHomeTeam(byte policy, final GetListener<Team> listener) {
        // loadId refreshes the whole event through the event manager, and loadEntity looks up a
        // single Team by id. The container decides which step runs and when.
        return this.homeTeam.getAsync(policy, listener, new WeakEntityContainer.GetLoader() {
            @Override
            public void loadId(final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                // Completion is signalled when the refresh listener fires; the Event it passes in
                // is not read.
                eventManager.refresh(EventTeamVersus.this, new IManager.Listener<Event>() {
                    @Override
                    public void notify(Event data) {
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntity(int id, final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                teamManager.getById(id, new IManager.Listener<Team>() {
                    @Override
                    public void notify(Team data) {
                        // Goes through the public setter, so the event is flagged as changed
                        // before the container's callback runs.
                        setHomeTeam(data);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * Public, unlike the people-list setters, so a caller can store an already loaded Team
     * directly.
     */
    public void setHomeTeam(Team homeTeam) {
        this.homeTeam.setData(homeTeam);
        this.setChanged();
    }

    public void setAwayTeamId(int awayTeamId) {
        this.awayTeam.setId(awayTeamId);
        this.setChanged();
    }

    public Team getAwayTeam() {
        return getAwayTeam((byte) 0, null);
    }

    /**
     * Away team mirrors getHomeTeam, storing the looked-up Team through setAwayTeam.
     */
    public Team getAwayTeam(byte policy, final GetListener<Team> listener) {
        return this.awayTeam.getAsync(policy, listener, new WeakEntityContainer.GetLoader() {
            @Override
            public void loadId(final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                eventManager.refresh(EventTeamVersus.this, new IManager.Listener<Event>() {
                    @Override
                    public void notify(Event data) {
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntity(int id, final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                teamManager.getById(id, new IManager.Listener<Team>() {
                    @Override
                    public void notify(Team data) {
                        setAwayTeam(data);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setAwayTeam(Team awayTeam) {
        this.awayTeam.setData(awayTeam);
        this.setChanged();
    }

    /**
     * Default call with policy 0 and no listener, as for the teams.
     */
    public Integer getHomePlayoffScore() {
        return getHomePlayoffScore((byte) 0, null);
    }

    public Integer getHomePlayoffScore(byte policy, final GetListener<Integer> listener) {
        // Only a load step exists here: the score comes from refreshing the whole event, and then
        // the callback fires.
        return this.homePlayoffScore.getAsync(policy, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                eventManager.refresh(EventTeamVersus.this, new IManager.Listener<Event>() {
                    @Override
                    public void notify(Event data) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setHomePlayoffScore(Integer homePlayoffScore) {
        this.homePlayoffScore.setData(homePlayoffScore);
        this.setChanged();
    }

    public Integer getAwayPlayoffScore() {
        return getAwayPlayoffScore((byte) 0, null);
    }

    public Integer getAwayPlayoffScore(byte policy, final GetListener<Integer> listener) {
        // The away score uses the same refresh-only loader as the home score.
        return this.awayPlayoffScore.getAsync(policy, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                eventManager.refresh(EventTeamVersus.this, new IManager.Listener<Event>() {
                    @Override
                    public void notify(Event data) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setAwayPlayoffScore(Integer awayPlayoffScore) {
        this.awayPlayoffScore.setData(awayPlayoffScore);
        this.setChanged();
    }

    public CompositionTeam getHomeLineUp() {
        return getHomeLineUp((byte) 0, null);
    }

    public CompositionTeam getHomeLineUp(byte policy, final GetListener<CompositionTeam> listener) {
        // Same refresh-only loader as the playoff scores; the line-up is never fetched separately.
        return this.homeLineUp.getAsync(policy, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                eventManager.refresh(EventTeamVersus.this, new IManager.Listener<Event>() {
                    @Override
                    public void notify(Event data) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setHomeLineUp(CompositionTeam homeLineUp) {
        this.homeLineUp.setData(homeLineUp);
        this.setChanged();
    }

    public CompositionTeam getAwayLineUp() {
        return getAwayLineUp((byte) 0, null);
    }

    public CompositionTeam getAwayLineUp(byte policy, final GetListener<CompositionTeam> listener) {
        return this.awayLineUp.getAsync(policy, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                eventManager.refresh(EventTeamVersus.this, new IManager.Listener<Event>() {
                    @Override
                    public void notify(Event data) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setAwayLineUp(CompositionTeam awayLineUp) {
        this.awayLineUp.setData(awayLineUp);
        this.setChanged();
    }
}
