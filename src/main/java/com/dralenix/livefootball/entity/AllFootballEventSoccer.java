/*
 * Soccer event entity that adds lazily loaded home and away team rankings, change timestamps for
 * the score of type 106, and a check for whether the event's data should be refreshed. Each
 * ranking getter goes through a Container whose loader refreshes the whole event via the event
 * manager. Each setter stores the value and marks the entity changed. putScore is intercepted so
 * that a new score of type 106 is compared with the one already held before the parent stores it.
 */
package com.dralenix.livefootball.entity;

import com.google.inject.Inject;
import com.dralenix.livefootball.structure.data.score.Score;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.ILocationManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.manager.IVideoManager;
import com.dralenix.livefootball.structure.soccer.data.score.ScoreSoccer;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;

import java.util.Date;

import org.joda.time.LocalDateTime;

public class AllFootballEventSoccer extends EventSoccer {

    private final Container<Integer> mHomeTeamRanking = new Container<Integer>();
    private final Container<Integer> mAwayTeamRanking = new Container<Integer>();
    Container<Share> mShare = new Container<Share>();

    /**
     * Milliseconds since the epoch of the last change to the home side of score 106, or 0 if that
     * side has not changed since construction.
     */
    private long mHomeScoreModifiedTimestamp = 0;
    private long mAwayScoreModifiedTimestamp = 0;

    @Inject
    public AllFootballEventSoccer(final IEventManager eventManager, final ICompetitionDetailManager competitionDetailManager, final ILocationManager locationManager, final IVideoManager videoManager, final IPeopleManager peopleManager, final ITeamManager teamManager){
        super( eventManager, competitionDetailManager, locationManager, videoManager, peopleManager, teamManager);
    }

    public Integer getHomeTeamRanking(){
        return getHomeTeamRanking((byte) 0, null);
    }

    /**
     * Private overload, so outside callers reach only mode 0 with no listener, through the public
     * getter.
     */
    private Integer getHomeTeamRanking(final byte mode, final GetListener<Integer> listener) {
        return mHomeTeamRanking.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                eventManager.refresh(AllFootballEventSoccer.this, new IManager.Listener<Event>() {
                    @Override
                    public void notify(Event event) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setHomeTeamRanking(final Integer homeTeamRanking) {
        mHomeTeamRanking.setData(homeTeamRanking);
        setChanged();
    }

    public Integer getAwayTeamRanking(){
        return getAwayTeamRanking((byte) 0, null);
    }

    private Integer getAwayTeamRanking(final byte mode, final GetListener<Integer> listener) {
        return mAwayTeamRanking.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                eventManager.refresh(AllFootballEventSoccer.this, new IManager.Listener<Event>() {
                    @Override
                    public void notify(Event event) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setAwayTeamRanking(final Integer awayTeamRanking) {
        mAwayTeamRanking.setData(awayTeamRanking);
        setChanged();
    }

    // Records when the home or away score of score type 106 changes
    @Override
    public void putScore(final int type, final Score score) {
        // Only type 106 is tracked; every other type goes straight to the parent.
        if (type == 106) {
            // Read before super.putScore runs, so it holds the score from before this call. For
            // the first score of this type it is null and neither timestamp moves.
            final ScoreSoccer oldScore = (ScoreSoccer) getScore(106);
            if (oldScore != null) {
                final ScoreSoccer newScore = (ScoreSoccer) score;
                // Each side is compared on its own with equals: going from 1-0 to 2-0 updates only
                // the home timestamp, while an identical score updates neither.
                if (!newScore.getHomeScore().equals(oldScore.getHomeScore())) {
                    mHomeScoreModifiedTimestamp = new Date().getTime();
                }
                if (!newScore.getAwayScore().equals(oldScore.getAwayScore())) {
                    mAwayScoreModifiedTimestamp = new Date().getTime();
                }
            }
        }
        super.putScore(type, score);
    }

    public long getHomeScoreModifiedTimestamp() {
        return mHomeScoreModifiedTimestamp;
    }

    public long getAwayScoreModifiedTimestamp() {
        return mAwayScoreModifiedTimestamp;
    }

    public boolean shouldRefresh() {
        // True when the state is unknown, when the match is RUNNING, or when it is INCOMMING and
        // either has no date or is within five minutes of its start or past it. For example, with
        // a 20:00 start, at 19:56 the check "19:55 is before 19:56" passes, but at 19:54 it fails.
        // Any other non-null state returns false.
        return (getState() == null || (getState() == Event.State.RUNNING) || (getState() == Event.State.INCOMMING && (getDate() == null || getDate().minusMinutes(5).isBefore(LocalDateTime.now()))));
    }

    /**
     * Holder for a share text, URL and image, kept in the mShare container.
     */
    private static class Share {

        public String text;
        public String URL;
        public String image;
    }
}
