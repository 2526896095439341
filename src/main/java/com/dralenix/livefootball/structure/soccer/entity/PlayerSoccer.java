/*
 * Soccer player that adds a preferred-foot value to the team-member people base. The foot value
 * sits in a Container: getFoot asks it with a policy and an optional listener, and the loader
 * refreshes this player through the people manager before signalling the container. setFoot stores
 * a value and marks the player changed.
 */
package com.dralenix.livefootball.structure.soccer.entity;

import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.generic.team.PeopleInTeam;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;

public class PlayerSoccer extends PeopleInTeam {
    /**
     * One container holds the foot value along with its loading state.
     */
    private Container<Foot> foot = new Container<>();

    public PlayerSoccer(IPeopleManager peopleManager, IEventManager eventManager, ICountryManager countryManager) {
        super(peopleManager, eventManager, countryManager);
    }

    public Foot getFoot() {
        // Policy 0 with a null listener gives the immediate return of getAsync, with no later
        // notice to the caller.
        return getFoot((byte) 0, null);
    }

    /**
     * Public, unlike EventSoccer's two-argument getters, so callers can pick a policy and pass a
     * listener.
     */
    public Foot getFoot(byte policy, GetListener<Foot> listener) {
        return foot.getAsync(policy, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                // The loader refreshes the whole player record, not just the foot value.
                peopleManager.refresh(PlayerSoccer.this, new IManager.Listener<People>() {
                    @Override
                    public void notify(People people) {
                        // Only tells the container that loading finished; the refreshed people
                        // argument is not used.
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setFoot(Foot foot) {
        this.foot.setData(foot);
        // Marks the player changed after the foot is stored.
        setChanged();
    }

    /**
     * Three values, so a player who uses both feet is BOTH rather than a combination of LEFT and
     * RIGHT.
     */
    public enum Foot {
        LEFT,
        RIGHT,
        BOTH
    }
}
