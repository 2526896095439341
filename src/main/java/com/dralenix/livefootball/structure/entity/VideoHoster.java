/*
 * Abstract base for a video host entity holding three lazily loaded strings: host name, preview
 * URL and video URL. Each getter passes its container's getAsync a loader that asks the hoster
 * manager to refresh this whole hoster and then signals the container. Each setter stores a value
 * and calls setChanged. Unlike in Video, every ttl-and-listener overload here is public.
 */
package com.dralenix.livefootball.structure.entity;

import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IVideoHosterManager;

public abstract class VideoHoster extends Entity {

    private IVideoHosterManager videoHosterManager;

    private Container<String> mHostName = new Container<>();
    private Container<String> previewURL = new Container<>();
    private Container<String> videoURL = new Container<>();

    public VideoHoster(IVideoHosterManager videoHosterManager)
    {
        this.videoHosterManager = videoHosterManager;
    }

    public String getHostName()
    {
        // Shorthand with ttl 0 and no listener; the other two string getters follow the same
        // pattern.
        return getHostName((byte) 0, null);
    }

    public String getHostName(byte ttl, final GetListener<String> getListener)
    {
        return mHostName.getAsync(ttl, getListener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                // Refreshes the whole hoster, not just the host name. The callback carries no
                // value, so a name reaches mHostName only through setHostName.
                videoHosterManager.refresh(VideoHoster.this, new IManager.Listener<VideoHoster>() {
                    @Override
                    public void notify(VideoHoster entity) {
                        getLoadedCallback.callback();
                    }

                });
            }
        });
    }

    public void setHostName(String hostName) {
        mHostName.setData(hostName);
        setChanged();
    }

    public String getPreviewURL()
    {
        return getPreviewURL((byte) 0, null);
    }

    public String getPreviewURL(byte ttl, final GetListener<String> getListener)
    {
        return previewURL.getAsync(ttl, getListener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                videoHosterManager.refresh(VideoHoster.this, new IManager.Listener<VideoHoster>() {
                    @Override
                    public void notify(VideoHoster entity) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setPreviewURL(String previewURL) {
        // The this. prefix is needed because the parameter shadows the field; without it, setData
        // would be called on the String parameter and the code would not compile.
        this.previewURL.setData(previewURL);
        setChanged();
    }

    public String getVideoURL()
    {
        return getVideoURL((byte) 0, null);
    }

    public String getVideoURL(byte ttl, final GetListener<String> getListener)
    {
        return videoURL.getAsync(ttl, getListener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                // Uses the same refresh-then-signal loader as the other two getters.
                videoHosterManager.refresh(VideoHoster.this, new IManager.Listener<VideoHoster>() {
                    @Override
                    public void notify(VideoHoster entity) { getLoadedCallback.callback(); }
                });
            }
        });
    }

    public void setVideoURL(String videoURL) {
        this.videoURL.setData(videoURL);
        setChanged();
    }

    @Override
    public void refresh(final GetListener<Entity> listener)
    {
        // Forwards the refreshed hoster to the listener, which must not be null because it is
        // called unconditionally.
        videoHosterManager.refresh(this, new IManager.Listener<VideoHoster>()
        {
            @Override
            public void notify(VideoHoster videoHoster)
            {
                listener.notify(videoHoster);
            }
        });
    }
}
