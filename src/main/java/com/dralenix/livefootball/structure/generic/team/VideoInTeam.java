/*
 * Extends a video with one lazily loaded team, held in an EntityContainer that stores a team id
 * and the Team object. getTeam gives the container a two-step loader. The first step refreshes the
 * whole video through the inherited video manager. The second step fetches the team by the
 * container's id through the team manager and stores it with setTeam. setTeam and setTeamId write
 * straight into the container and mark the object changed.
 */
package com.dralenix.livefootball.structure.generic.team;

import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.entity.Video;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.EntityContainer;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.structure.manager.IVideoHosterManager;
import com.dralenix.livefootball.structure.manager.IVideoManager;

public abstract class VideoInTeam extends Video {

    // Container
    private EntityContainer<Team> mTeam;

    // Manager
    private ITeamManager mTeamManager;

    /**
     * The container is created here, so mTeam is never null when getTeam or the setters use it.
     */
    protected VideoInTeam(IVideoManager videoManager,  IVideoHosterManager videoHosterManager, IPeopleManager peopleManager, ITeamManager teamManager) {
        super(videoManager, videoHosterManager, peopleManager);
        mTeam = new EntityContainer<>();
        mTeamManager = teamManager;
    }

    // TEAM
    public Team getTeam(){
        // Passes mode 0 and no listener to the private overload and returns the container's
        // immediate result.
        return getTeam((byte)0, null);
    }

    /**
     * Private, so every caller goes through getTeam() with its fixed mode and null listener.
     */
    private Team getTeam(byte mode, GetListener<Team> getListener) {
        return mTeam.getAsync(mode, getListener, new EntityContainer.GetLoader() {
            @Override
            public void loadId(final EntityContainer.GetLoadedCallback getLoadedCallback) {
                // The refreshed Video passed to notify is not used; the callback simply fires once
                // the refresh reports back.
                mVideoManager.refresh(VideoInTeam.this, new IManager.Listener<Video>() {
                    @Override
                    public void notify(Video data) {
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntity(int id, final EntityContainer.GetLoadedCallback getLoadedCallback) {
                // Reads the id from the container itself, then stores the fetched team through
                // setTeam before signalling the container.
                mTeamManager.getById(mTeam.getId(), new IManager.Listener<Team>() {
                    @Override
                    public void notify(Team data) {
                        setTeam(data);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * Also used by the loader, so the team can come either from a caller or from the team manager.
     */
    public void setTeam(Team team) {
        this.mTeam.setData(team);
        setChanged();
    }

    /**
     * Sets only the container's id; the team object is fetched later by the loader's second step.
     */
    public void setTeamId(int teamId) {
        this.mTeam.setId(teamId);
        setChanged();
    }
}
