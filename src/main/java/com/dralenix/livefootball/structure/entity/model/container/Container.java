/*
 * Caches one value and hands it out through getAsync, either straight from the cache or after an
 * external loader has run.
 */
package com.dralenix.livefootball.structure.entity.model.container;

import com.dralenix.livefootball.structure.entity.model.GetListener;

import static com.dralenix.livefootball.structure.entity.model.Flags.FLAG_GET_FORCE;
import static com.dralenix.livefootball.structure.entity.model.Flags.FLAG_GET_LAZY;

/// Container class used to store a single data object.

public class Container<I> extends AbstractContainer<I> {

    private I data;

    public interface GetLoader {
        void load(GetLoadedCallback callback);
    }

    public interface GetLoadedCallback {
        void callback();
    }

    public I getData() {
        return data;
    }

    public void setData(I data) {
        this.data = data;
        // Storing null still marks the container loaded, so later non-forced calls do not reload.
        setLoaded();
    }

    public I getAsync(final byte flags, final GetListener<I> listener,
                      final GetLoader loader) {
        // The cache is used unless FORCE is set, and LAZY accepts whatever is held even before any
        // load. The loader should store its result, for example with setData, before calling back,
        // because the listener then receives getData().
        if (!compareFlag(flags, FLAG_GET_FORCE) && (compareFlag(flags, FLAG_GET_LAZY) || isLoaded())) {
            if (listener != null)
                listener.notify(getData());
        } else loader.load(new GetLoadedCallback() {
            @Override
            public void callback() {
                if (listener != null)
                    listener.notify(getData());
            }
        });
        // This returns at once, so with an asynchronous loader the caller gets the previous value
        // or null.
        return getData();
    }

}
