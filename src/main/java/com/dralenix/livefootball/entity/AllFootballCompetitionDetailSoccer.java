/*
 * Soccer competition detail that adds a lazily loaded list of tab identifiers on top of
 * CompetitionDetailSoccer. Reading the tabs goes through a ListContainer whose loader asks the
 * competition detail manager to refresh this object and then reports completion. setTabs stores a
 * tab list in that container. The TAB_ constants give the tab kinds integer identifiers from 1 to
 * 5.
 */
package com.dralenix.livefootball.entity;

import com.google.inject.Inject;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.ListContainer;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.ICupRoundManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.ISeasonManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.soccer.entity.CompetitionDetailSoccer;

import java.util.List;

public class AllFootballCompetitionDetailSoccer extends CompetitionDetailSoccer {

    public static final int TAB_EVENT = 2;
    public static final int TAB_STAT = 4;
    public static final int TAB_PLAYER = 3;
    public static final int TAB_TEAM = 1;
    public static final int TAB_ODDS = 5;

    private final ListContainer<Integer> mTabs = new ListContainer<>();


    /**
     * Guice supplies the five managers, which are passed straight to the parent constructor.
     */
    @Inject
    public AllFootballCompetitionDetailSoccer(final ISeasonManager seasonManager, final ICompetitionDetailManager detailManager, final IEventManager eventManager, final ICupRoundManager cupRoundManager, final ITeamManager teamManager){
        super(seasonManager, detailManager, eventManager, cupRoundManager, teamManager);
    }

    @Override
    public List<Integer> getTabs(){
        // Shorthand for the two-argument form with mode 0 and no listener.
        return getTabs((byte) 0, null);
    }

    @Override
    public List<Integer> getTabs(final byte mode, final GetListener<List<Integer>> listener){
        return mTabs.getAsync(mode, listener, new ListContainer.GetLoader() {
            @Override
            public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
                // The refreshed CompetitionDetail passed to notify is not read here; the callback
                // only tells the container that loading has ended.
                competitionDetailManager.refresh(AllFootballCompetitionDetailSoccer.this, new IManager.Listener<CompetitionDetail>() {
                    @Override
                    public void notify(CompetitionDetail competitionDetail) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    @Override
    public void setTabs(final List<Integer> tabs){
        mTabs.setData(tabs);
    }



}
