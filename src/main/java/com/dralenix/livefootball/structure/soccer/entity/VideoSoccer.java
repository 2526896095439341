/*
 * Soccer video built on the team video base that defines integer video type codes and forwards its
 * four managers to the parent.
 */
package com.dralenix.livefootball.structure.soccer.entity;

import com.dralenix.livefootball.structure.generic.team.VideoInTeam;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.manager.IVideoHosterManager;
import com.dralenix.livefootball.structure.manager.IVideoManager;

public class VideoSoccer extends VideoInTeam {
    /**
     * TYPE_GOAL is 2 here but 1 in HighlightSoccer, so the two constants cannot be swapped for
     * each other.
     */
    public final static int TYPE_UNKNOWN = 0;
    public final static int TYPE_HIGHLIGHT = 1;
    public final static int TYPE_GOAL = 2;

    public VideoSoccer(IVideoManager videoManager, IVideoHosterManager videoHosterManager, IPeopleManager peopleManager, ITeamManager teamManager) {
        super(videoManager, videoHosterManager, peopleManager, teamManager);
    }
}
