/*
 * Models a streaming hoster as a lazily loaded entity with five fields: name, image URL,
 * description, URL and a partner flag. Each getter passes its container a loader, and every one of
 * these loaders works the same way: it asks the streaming-hoster manager to refresh this object
 * and then signals completion without storing anything itself. Whatever that refresh writes
 * through the setters is what the containers hold. Each setter stores its value and then calls
 * setChanged().
 */
package com.dralenix.livefootball.structure.entity;

import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IStreamingHosterManager;

public abstract class StreamingHoster extends Entity {


    private Container<String> name = new Container<>();
    private Container<String> imageURL = new Container<>();
    private Container<String> description = new Container<>();
    private Container<String> URL = new Container<>();
    private Container<Boolean> isPartner = new Container<>();

    /**
     * The one manager used both by every field loader and by refresh.
     */
    private IStreamingHosterManager streamingHosterManager;

    public StreamingHoster(IStreamingHosterManager streamingHosterManager){
        super();
        this.streamingHosterManager = streamingHosterManager;
    }

    public String getName() {
        // Every no-argument getter here delegates with loading mode 0 and no listener.
        return getName((byte) 0, null);
    }
    public String getName(byte loadingMode,GetListener<String> listener) {
        // A missing name causes the whole hoster to be refreshed; the loader only reports
        // completion.
        return name.getAsync(loadingMode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                streamingHosterManager.refresh(StreamingHoster.this, new IManager.Listener<StreamingHoster>() {
                    @Override
                    public void notify(StreamingHoster streamingHoster) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }
    public void setName(String name) {
        this.name.setData(name);
        setChanged();
    }

    public String getImageURL() {
        return getImageURL((byte) 0, null);
    }
    public String getImageURL(byte loadingMode,GetListener<String> listener) {
        // Same refresh-only load as the name; each field loader here refreshes the whole hoster,
        // not just one field.
        return imageURL.getAsync(loadingMode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                streamingHosterManager.refresh(StreamingHoster.this, new IManager.Listener<StreamingHoster>() {
                    @Override
                    public void notify(StreamingHoster streamingHoster) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }
    public void setImageURL(String imageURL) {
        this.imageURL.setData(imageURL);
        setChanged();
    }

    public String getDescription() {
        return getDescription((byte) 0, null);
    }
    public String getDescription(byte loadingMode,GetListener<String> listener) {
        // Same refresh-only load as the name.
        return description.getAsync(loadingMode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                streamingHosterManager.refresh(StreamingHoster.this, new IManager.Listener<StreamingHoster>() {
                    @Override
                    public void notify(StreamingHoster streamingHoster) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }
    public void setDescription(String description) {
        this.description.setData(description);
        setChanged();
    }

    public String getURL() {
        return getURL((byte) 0, null);
    }
    public String getURL(byte loadingMode,GetListener<String> listener) {
        // Same refresh-only load as the name.
        return URL.getAsync(loadingMode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                streamingHosterManager.refresh(StreamingHoster.this, new IManager.Listener<StreamingHoster>() {
                    @Override
                    public void notify(StreamingHoster streamingHoster) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }
    public void setURL(String URL) {
        this.URL.setData(URL);
        setChanged();
    }

    /**
     * Returns the boxed Boolean held by the container, through the same refresh-based load as the
     * other fields.
     */
    public Boolean isPartner() {
        return isPartner((byte) 0, null);
    }
    public Boolean isPartner(byte loadingMode,GetListener<Boolean> listener) {
        return isPartner.getAsync(loadingMode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                streamingHosterManager.refresh(StreamingHoster.this, new IManager.Listener<StreamingHoster>() {
                    @Override
                    public void notify(StreamingHoster streamingHoster) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }
    public void setIsPartner(Boolean isPartner) {
        this.isPartner.setData(isPartner);
        setChanged();
    }

    @Override
    public void refresh(final GetListener<Entity> listener) {
        // Reloads this hoster through the manager and passes it to the caller's listener as an
        // Entity.
        this.streamingHosterManager.refresh(this, new IManager.Listener<StreamingHoster>() {
            @Override
            public void notify(StreamingHoster streamingHoster) {
                listener.notify(streamingHoster);
            }
        });
    }
}
