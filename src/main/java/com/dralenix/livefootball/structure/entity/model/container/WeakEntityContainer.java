/*
 * Tracks an entity by identifier like EntityContainer, but holds it only weakly, so getData can
 * turn null once the entity is garbage-collected while the id remains. A later getAsync then sees
 * a nonzero id with no entity and asks the loader to fetch it again.
 */
package com.dralenix.livefootball.structure.entity.model.container;

import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.entity.model.GetListener;

import java.lang.ref.WeakReference;

import static com.dralenix.livefootball.structure.entity.model.Flags.FLAG_GET_FORCE;
import static com.dralenix.livefootball.structure.entity.model.Flags.FLAG_GET_LAZY;

/**
 * Container using a weak reference, allowing the entity to be set to null when no more references are held on it in the system.
 *
 */

public class WeakEntityContainer<I extends Entity> extends AbstractContainer<I> {

    private int id;
    private WeakReference<I> ref;

    public interface GetLoader {
        void loadId(GetLoadedCallback callback);

        void loadEntity(int identifier, GetLoadedCallback callback);
    }

    public interface GetLoadedCallback {
        void callback();
    }

    public WeakEntityContainer() {
        // Starts with an empty reference so that getData and setId always have a reference to call
        // get() on.
        ref = new WeakReference<>(null);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
        // An entity with a different identifier is released so that the next getAsync loads the
        // one for the new id.
        if (ref.get() != null && ref.get().getIdentifier() != id)
            ref.clear();
        setLoaded();
    }

    public I getData() {
        return ref.get();
    }

    public void setData(I entity) {
        if(entity==null) {
            // For null, clearing the current reference is enough. A non-null entity needs a new
            // WeakReference because a reference's referent cannot be replaced.
            ref.clear();
            id = 0;
        }
        else {
            ref = new WeakReference<>(entity);
            id = entity.getIdentifier();
        }
        setLoaded();
    }

    public I getAsync(final byte flags, final GetListener<I> listener,
                               final GetLoader getLoader) {
        // FORCE does not clear the entity here. loadId must set the id before calling back;
        // otherwise, while the container stays unloaded and LAZY is unset, the retry runs loadId
        // again.
        if (compareFlag(flags, FLAG_GET_FORCE) || !(compareFlag(flags, FLAG_GET_LAZY) || isLoaded()))
            getLoader.loadId(new GetLoadedCallback() {
                @Override
                public void callback() {
                    getAsync((byte) (flags & ~FLAG_GET_FORCE), listener, getLoader);
                }
            });
        else if (compareFlag(flags, FLAG_GET_LAZY) ||
                (getId() == 0 || getData() != null)) {
                if (listener != null)
                    listener.notify(getData());
            } else
                getLoader.loadEntity(getId(), new GetLoadedCallback() {
                    @Override
                    public void callback() {
                        if (listener != null)
                            listener.notify(getData());
                    }
                });
        return getData();
    }

}
