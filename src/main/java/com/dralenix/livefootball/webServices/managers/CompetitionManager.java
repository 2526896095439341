/*
 * Backs ICompetitionManager for Competition on SimpleEntityManager; both of its overrides have
 * empty bodies and so never call their listeners.
 */
package com.dralenix.livefootball.webservices.managers;

import com.dralenix.livefootball.structure.entity.Competition;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.webservices.managers.model.SimpleEntityManager;

import java.util.List;

public class CompetitionManager extends SimpleEntityManager<Competition> implements ICompetitionManager {

    /**
     * No season ids are sent to the listener.
     */
    @Override
    public void loadSeasonIdsFromCompetition(Competition competition, IManager.Listener<List<Integer>> listener) {

    }

    /**
     * Refresh leaves the competition as given.
     */
    @Override
    public void refresh(Competition competition, IManager.Listener<Competition> listener) {

    }

}
