/*
 * Caches an entity by identifier in two stages: getAsync has the loader obtain the id first, then
 * the entity for that id. setId and setData keep the id and the entity consistent, and both mark
 * the container loaded.
 */
package com.dralenix.livefootball.structure.entity.model.container;

import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.entity.model.GetListener;

import static com.dralenix.livefootball.structure.entity.model.Flags.FLAG_GET_FORCE;
import static com.dralenix.livefootball.structure.entity.model.Flags.FLAG_GET_LAZY;

/// Container class used to store a entity object for a specified id.

public class EntityContainer<I extends Entity> extends AbstractContainer<I> {

    private int id;
    private I entity;

    public interface GetLoader {
        void loadId(GetLoadedCallback callback);

        void loadEntity(int identifier, GetLoadedCallback callback);
    }

    public interface GetLoadedCallback {
        void callback();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
        // A cached entity whose identifier no longer matches is dropped, so that getAsync fetches
        // the right one.
        if (entity != null && entity.getIdentifier() != id)
            entity = null;
        setLoaded();
    }

    public I getData() {
        return entity;
    }

    public void setData(I entity) {
        this.entity = entity;
        if (entity == null)
            id = 0;
        else id = entity.getIdentifier();
        setLoaded();
    }

    public I getAsync(final byte flags, final GetListener<I> listener,
                               final GetLoader getLoader) {
        // Forcing clears the entity and sets the id to 0 while marking the container loaded, so
        // the retry below takes the second branch.
        if (compareFlag(flags, FLAG_GET_FORCE))
            setData(null);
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
