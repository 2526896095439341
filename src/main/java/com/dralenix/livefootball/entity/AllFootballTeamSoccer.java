/*
 * Soccer team entity with two on-demand values, the set of tabs to show and a news flag, each held
 * in its own Container. Both getters load through a Container whose loader refreshes the whole
 * team via the team manager and then signals the container. Both setters store the value and call
 * the inherited setChanged. The nested Tabs enum pairs each tab with a fixed integer identifier.
 */
package com.dralenix.livefootball.entity;

import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.ILocationManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.soccer.entity.TeamSoccer;

import java.util.Set;

public class AllFootballTeamSoccer extends TeamSoccer {

    private final Container<Set<Tabs>> mTabs = new Container<Set<Tabs>>();

    /**
     * Protected, so subclasses can use the news container directly instead of going through
     * hasNews and setHasNews.
     */
    protected Container<Boolean> news = new Container<Boolean>();

    public AllFootballTeamSoccer(final ITeamManager manager, final IPeopleManager peopleManager, final ILocationManager locationManager, final IEventManager eventManager, final ICountryManager countryManager) {
        super(manager, peopleManager, locationManager, eventManager, countryManager);
    }

    public Set<Tabs> getTabs() {
        return getTabs((byte) 0, null);
    }

    /**
     * Only this private overload takes a mode and listener; the public getTabs always passes mode
     * 0 and null.
     */
    private Set<Tabs> getTabs(final byte mode, final GetListener<Set<Tabs>> listener) {
        return mTabs.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                AllFootballTeamSoccer.this.mTeamManager.refresh(AllFootballTeamSoccer.this, new IManager.Listener<Team>() {
                    @Override
                    public void notify(Team team) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setTabs(final Set<Tabs> tabs) {
        mTabs.setData(tabs);
        setChanged();
    }

    public Boolean hasNews() {
        return hasNews((byte) 0, null);
    }

    /**
     * Unlike getTabs, this overload is public, so callers may supply their own mode and listener.
     */
    public Boolean hasNews(final byte mode, final GetListener<Boolean> listener) {
        return news.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                AllFootballTeamSoccer.this.mTeamManager.refresh(AllFootballTeamSoccer.this, new IManager.Listener<Team>() {
                    @Override
                    public void notify(Team team) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setHasNews(final Boolean hasNews) {
        news.setData(hasNews);
        setChanged();
    }

    public enum Tabs {
        /**
         * The identifiers are 1, 2, 3 and 5, so they do not match ordinal positions; use
         * getIdentifier rather than ordinal() when a number is needed.
         */
        STATISTICS(1), EVENTS(2), PLAYERS(3), NEWS(5);

        private int identifier;

        Tabs(final int identifier) {
            this.identifier = identifier;
        }

        public int getIdentifier() {
            return identifier;
        }
    }

}
