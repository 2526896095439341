/*
 * Manager for Competition entities that can also load the season ids of a competition.
 */
package com.dralenix.livefootball.structure.manager;

import com.dralenix.livefootball.structure.entity.Competition;

import java.util.List;

public interface ICompetitionManager extends IManager<Competition> {
    void loadSeasonIdsFromCompetition(Competition competition, Listener<List<Integer>> listener);
}
