/*
 * Soccer competition ranking that passes its competition manager to the parent and defines two
 * ranking key codes.
 */
package com.dralenix.livefootball.structure.soccer.data.ranking;

import com.dralenix.livefootball.structure.data.ranking.RankingCompetition;
import com.dralenix.livefootball.structure.manager.ICompetitionManager;

public class RankingCompetitionSoccer extends RankingCompetition {
    /**
     * Goal and assist keys sit at 101 and 102, apart from the 1 to 8 team keys in
     * RankingTeamSoccer.
     */
    public final static int RANKING_KEY_GOAL = 101;
    public final static int RANKING_KEY_ASSIST = 102;

    public RankingCompetitionSoccer(ICompetitionManager competitionManager) {
        super(competitionManager);
    }
}
