/*
 * Abstract base for a video entity. Its score, minute, URL parameter, media id, type and duration
 * each live in a lazily filled container, alongside references to a hoster and a person. Every
 * getter hands its container's getAsync a loader. For plain values, that loader asks the video
 * manager to refresh this whole video and then signals the container, while each setter stores a
 * value and calls setChanged. The hoster and the person use two-stage containers: loadId refreshes
 * the video, and loadEntity fetches the referenced entity by id through its own manager and stores
 * it.
 */
package com.dralenix.livefootball.structure.entity;

import com.dralenix.livefootball.structure.data.score.Score;
import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.entity.model.container.EntityContainer;
import com.dralenix.livefootball.structure.entity.model.container.WeakEntityContainer;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.IVideoHosterManager;
import com.dralenix.livefootball.structure.manager.IVideoManager;

public abstract class Video extends Entity {

    /**
     * Protected so that subclasses can reach it; every loader in this class and refresh() go
     * through it to reload the whole video.
     */
    protected IVideoManager mVideoManager;
    private IVideoHosterManager mVideoHosterManager;
    private IPeopleManager mPeopleManager;

    private Container<Score> mScore       = new Container<>();
    private Container<Integer>   mMinute      = new Container<>();
    private Container<String>    mUrlParameter = new Container<>();

    /**
     * Holds a hoster id and, once loaded, the hoster itself; setVideoHosterId fills the id and
     * setVideoHoster fills the entity.
     */
    private WeakEntityContainer<VideoHoster> mVideoHoster = new WeakEntityContainer<>();

    private Container<Integer>   mMediaId     = new Container<>();
    private Container<Integer>   mType        = new Container<>();
    private Container<Integer>   mDuration    = new Container<>();

    /**
     * Uses the same id-then-entity scheme as mVideoHoster, but for the person linked to the video.
     */
    private EntityContainer<People> mPeople   = new EntityContainer<>();

    protected static String TAG = "Video";

    public Video(IVideoManager videoManager, IVideoHosterManager videoHosterManager, IPeopleManager peopleManager)
    {
        mVideoManager = videoManager;

        mVideoHosterManager = videoHosterManager;

        mPeopleManager = peopleManager;
    }

    /**
     * get score of video
     *
     * @return Score (null if we don't have it)
     */
    public Score getScore() {
        // Convenience form that passes ttl 0 and no listener.
        return getScore((byte) 0, null);
    }

    /**
     * Unlike the other value getters, this overload is public, so callers can pass their own ttl
     * and listener for the score only.
     */
    public Score getScore(byte ttl, final GetListener<Score> getListener)
    {
        return mScore.getAsync(ttl, getListener, new Container.GetLoader() {

            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                // The callback carries no value, so this loader never stores a score itself; a
                // value reaches mScore only through setScore.
                mVideoManager.refresh(Video.this, new IManager.Listener<Video>() {
                    @Override
                    public void notify(Video entity)
                    {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * set score
     */
    public void setScore(Score score) {
        // Every setter stores the value first and then calls setChanged, so the entity is marked
        // changed only after its container holds the new data.
        mScore.setData(score);
        setChanged();
    }

    /**
     * Like the other public wrappers below, this delegates to a private overload with ttl 0 and a
     * null listener.
     */
    public Integer getMinute() {
        return getMinute((byte) 0, null);
    }

    /**
     * Uses the same loader as getScore: a full video refresh followed by a bare callback.
     */
    private Integer getMinute(byte ttl, final GetListener<Integer> getListener)
    {
        return mMinute.getAsync(ttl, getListener, new Container.GetLoader() {

            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                mVideoManager.refresh(Video.this, new IManager.Listener<Video>() {
                    @Override
                    public void notify(Video entity)
                    {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setMinute(Integer minute) {
        mMinute.setData(minute);
        setChanged();
    }

    public String getUrlParameter() {
        return getUrlParameter((byte) 0, null);
    }

    private String getUrlParameter(byte ttl, final GetListener<String> getListener)
    {
        return mUrlParameter.getAsync(ttl, getListener, new Container.GetLoader() {

            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                mVideoManager.refresh(Video.this, new IManager.Listener<Video>() {
                    @Override
                    public void notify(Video entity)
                    {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setUrlParameter(String urlParameter) {
        mUrlParameter.setData(urlParameter);
        setChanged();
    }

    /**
     * Records only the id. The hoster entity itself is fetched later by loadEntity in
     * getVideoHoster, when the container calls that stage.
     */
    public void setVideoHosterId(int videoHosterId)
    {
        mVideoHoster.setId(videoHosterId);
        setChanged();
    }

    public VideoHoster getVideoHoster() {
        return getVideoHoster((byte) 0, null);
    }

    private VideoHoster getVideoHoster(byte ttl, final GetListener<VideoHoster> getListener)
    {
        return mVideoHoster.getAsync(ttl, getListener, new WeakEntityContainer.GetLoader() {

            // This stage refreshes the whole video and signals the container, storing nothing
            // itself.
            @Override
            public void loadId(final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
                mVideoManager.refresh(Video.this, new IManager.Listener<Video>() {
                    @Override
                    public void notify(Video entity) {
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntity(int id, final WeakEntityContainer.GetLoadedCallback getLoadedCallback)
            {
                // This second stage fetches the hoster by the id the container passes in.
                mVideoHosterManager.getById(id, new IManager.Listener<VideoHoster>() {
                    @Override
                    public void notify(VideoHoster videoHoster) {
                        // The hoster is stored before the callback so the container already holds
                        // it when signalled; swapping these two lines would signal while the data
                        // is still absent.
                        setVideoHoster(videoHoster);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setVideoHoster(VideoHoster videoHoster)
    {
        mVideoHoster.setData(videoHoster);
        setChanged();
    }

    /**
     * get media id of video
     * @return Integer (null if we don't have it)
     */
    public Integer getMediaId() {
        return getMediaId((byte) 0, null);
    }

    private Integer getMediaId(byte ttl, final GetListener<Integer> getListener)
    {
        return mMediaId.getAsync(ttl, getListener, new Container.GetLoader() {

            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                mVideoManager.refresh(Video.this, new IManager.Listener<Video>() {
                    @Override
                    public void notify(Video entity)
                    {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * set media id of video
     *
     * @param mediaId null for null
     */
    public void setMediaId(Integer mediaId) {
        mMediaId.setData(mediaId);
        setChanged();
    }

    /**
     * get type
     * @return Integer (null if we don't have it)
     */
    public Integer getType() {
        return getType((byte) 0, null);
    }

    private Integer getType(byte ttl, final GetListener<Integer> getListener)
    {
        return mType.getAsync(ttl, getListener, new Container.GetLoader() {

            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                mVideoManager.refresh(Video.this, new IManager.Listener<Video>() {
                    @Override
                    public void notify(Video entity)
                    {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * set type
     *
     * @param type null for null
     */
    public void setType(Integer type) {
        mType.setData(type);
        setChanged();
    }

    /**
     * get duration
     * @return Integer (null if we don't have it)
     */
    public Integer getDuration() {
        return getDuration((byte) 0, null);
    }

    private Integer getDuration(byte ttl, final GetListener<Integer> getListener)
    {
        return mDuration.getAsync(ttl, getListener, new Container.GetLoader() {

            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                mVideoManager.refresh(Video.this, new IManager.Listener<Video>() {
                    @Override
                    public void notify(Video entity)
                    {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * set duration
     *
     * @param duration null for null
     */
    public void setDuration(Integer duration) {
        mDuration.setData(duration);
        setChanged();
    }

    /**
     * get people of video
     * @return People
     */
    public People getPeople() {
        return getPeople((byte) 0, null);
    }

    private People getPeople(byte ttl, final GetListener<People> getListener)
    {
        return mPeople.getAsync(ttl, getListener, new EntityContainer.GetLoader() {

            @Override
            public void loadId(final EntityContainer.GetLoadedCallback getLoadedCallback) {
                mVideoManager.refresh(Video.this, new IManager.Listener<Video>() {
                    @Override
                    public void notify(Video entity) {
                        getLoadedCallback.callback();
                    }
                });
            }

            @Override
            public void loadEntity(int id, final EntityContainer.GetLoadedCallback getLoadedCallback)
            {
                // Unlike the hoster loader, this looks up the id kept in mPeople rather than the
                // id argument.
                mPeopleManager.getById(mPeople.getId(), new IManager.Listener<People>() {
                    @Override
                    public void notify(People actionPlayer) {
                        // As with the hoster, the person is stored before the container is
                        // signalled.
                        setPeople(actionPlayer);
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setPeople(People actionPlayer)
    {
        mPeople.setData(actionPlayer);
        setChanged();
    }

    /**
     * Sets the id only, mirroring setVideoHosterId; getPeople can later load the entity for it.
     */
    public void setPeopleId(int actionPlayerId)
    {
        mPeople.setId(actionPlayerId);
        setChanged();
    }

    /**
     * Passes the refreshed video straight to the listener, which must not be null because it is
     * called unconditionally when the manager notifies.
     */
    @Override
    public void refresh(final GetListener<Entity> listener)
    {
        mVideoManager.refresh(this, new IManager.Listener<Video>()
        {
            @Override
            public void notify(Video video) {
                listener.notify(video);
            }
        });
    }
}
