/*
 * Soccer team that adds a goalkeeper shirt URL to the team base. The URL is kept in a Container:
 * the getters call getAsync, and the loader asks the inherited team manager to refresh this team
 * and then signals the container. setGoalShirtURL stores a new URL and marks the team changed.
 */
package com.dralenix.livefootball.structure.soccer.entity;

import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.ILocationManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;

public class TeamSoccer extends Team {
    /**
     * Holds the shirt URL string together with its container-managed loading state.
     */
    private Container<String> goalShirtURL = new Container<>();

    public TeamSoccer(ITeamManager teamManager, IPeopleManager peopleManager, ILocationManager locationManager, IEventManager eventManager, ICountryManager countryManager) {
        super(teamManager, peopleManager, locationManager, eventManager, countryManager);
    }

    public String getGoalShirtURL() {
        // Default request with policy 0 and no listener; it returns what getAsync yields at once.
        return getGoalShirtURL((byte) 0, null);
    }

    /**
     * Public overload that lets callers choose the policy and get a listener callback.
     */
    public String getGoalShirtURL(
        byte policy,
        GetListener<String> listener)
    {
        return goalShirtURL.getAsync(policy, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                // Uses the mTeamManager field from the parent and refreshes the whole team record.
                mTeamManager.refresh(TeamSoccer.this, new IManager.Listener<Team>() {
                    @Override
                    public void notify(Team team) {
                        // No value is passed back; the container is only told the load completed.
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setGoalShirtURL(String goalShirtURL) {
        this.goalShirtURL.setData(goalShirtURL);
        // Marks the team changed after the URL is stored.
        setChanged();
    }
}
