/*
 * Soccer country entity extended with an isCompetition flag that is loaded on demand.
 * getIsCompetition reads from a Container whose loader asks the country manager to refresh this
 * country and then calls the container's callback. setIsCompetition stores the value in that
 * container.
 */
package com.dralenix.livefootball.entity;

import com.google.inject.Inject;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.soccer.entity.CountrySoccer;

public class AllFootballCountrySoccer extends CountrySoccer {

    private final Container<Boolean> mIsCompetition = new Container<Boolean>();

    /**
     * Injected by Guice; both managers are handed to CountrySoccer.
     */
    @Inject
    public AllFootballCountrySoccer(final ICountryManager countryManager, final ICompetitionManager competitionManager) {
        super(countryManager, competitionManager);
    }

    @Override
    public Boolean getIsCompetition() {
        // Delegates with mode 0 and a null listener, returning whatever the container yields.
        return getIsCompetition((byte) 0, null);
    }

    @Override
    public Boolean getIsCompetition(final byte mode, final GetListener<Boolean> listener) {
        return mIsCompetition.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                countryManager.refresh(AllFootballCountrySoccer.this, new IManager.Listener<Country>() {
                    @Override
                    public void notify(Country object) {
                        // The Country argument is ignored; only the completion signal is passed on
                        // to the container.
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    @Override
    public void setIsCompetition(final Boolean isCompetition) {
        mIsCompetition.setData(isCompetition);
    }
}
