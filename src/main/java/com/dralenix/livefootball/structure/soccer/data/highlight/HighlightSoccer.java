/*
 * Soccer highlight that adds integer codes for highlight types and subtypes to the team highlight
 * base, and hands its video, people and team managers straight to the parent constructor.
 */
package com.dralenix.livefootball.structure.soccer.data.highlight;

import com.dralenix.livefootball.structure.generic.team.HighlightInTeam;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.manager.IVideoManager;

public class HighlightSoccer extends HighlightInTeam {
    /**
     * Subtype codes and type codes both start at 1 and overlap in value, so a bare number does not
     * say which of the two sets it belongs to.
     */
    public final static int SUBTYPE_PENALTY = 1;
    public final static int SUBTYPE_HEAD = 2;
    public final static int SUBTYPE_OWN_GOAL = 3;
    public final static int TYPE_GOAL = 1;
    public final static int TYPE_YELLOW_CARD = 2;
    public final static int TYPE_RED_CARD = 3;
    public final static int TYPE_REPLACEMENT = 4;
    public final static int TYPE_DOUBLE_YELLOW_CARD = 5;

    public HighlightSoccer(IVideoManager videoManager, IPeopleManager peopleManager, ITeamManager teamManager) {
        super(videoManager,peopleManager,teamManager);
    }
}
