/*
 * Caches a list of entities together with their identifiers. getAsync has the loader supply ids
 * first, then the entities for those ids. setData rebuilds the id list from the entities, while
 * setIds replaces the ids and drops the entities so that they get fetched again.
 */
package com.dralenix.livefootball.structure.entity.model.container;

import com.google.common.primitives.Ints;
import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.entity.model.GetListener;

import java.util.ArrayList;
import java.util.List;

import static com.dralenix.livefootball.structure.entity.model.Flags.FLAG_GET_FORCE;
import static com.dralenix.livefootball.structure.entity.model.Flags.FLAG_GET_LAZY;

public class ListEntityContainer<I extends Entity> extends AbstractContainer<List<I>> {

    public interface GetLoader {
        void loadIds(GetLoadedCallback callback);

        void loadEntities(int[] identifiers, GetLoadedCallback callback);
    }

    public interface GetLoadedCallback {
        void callback();
    }

    private List<I> entityList;
    private List<Integer> entityIdList;

    public List<I> getData() {
        return entityList;
    }

    public void setData(List<I> list) {
        // Copy first when passed the internal list, since clear() would otherwise empty it.
        if (list != null && list == entityList)
            list = new ArrayList<I>(list);
        if (entityList == null)
            entityList = new ArrayList<I>();
        else entityList.clear();
        if (list != null)
            for (I element : list) {
                entityList.add(element);
            }
        fillIdList();
        setLoaded();
    }

    public List<Integer> getIds() {
        return entityIdList;
    }

    public void setIds(List<Integer> ids) {
        // The given list is kept by reference rather than copied, so later changes the caller
        // makes to it show up in getIds.
        entityIdList = ids;
        entityList = null;
        setLoaded();
    }

    /**
     * This runs only when entities are held and keeps the ids in the list's order; for example,
     * identifiers 7 and 9 give [7, 9].
     */
    private void fillIdList() {
        if (entityList != null) {
            if (entityIdList == null)
                entityIdList = new ArrayList<Integer>();
            else entityIdList.clear();
            for (I element : entityList) {
                entityIdList.add(element.getIdentifier());
            }
        }
    }

    public List<I> getAsync(
            final byte flags, final GetListener<List<I>> listener,
            final GetLoader getLoader) {
        // FORCE does not clear data here. loadIds must store ids, for example via setIds, before
        // calling back; otherwise an unloaded call without LAZY runs loadIds again.
        if (compareFlag(flags, FLAG_GET_FORCE) || !(compareFlag(flags, FLAG_GET_LAZY) || isLoaded()))
            getLoader.loadIds(new GetLoadedCallback() {
                @Override
                public void callback() {
                    getAsync((byte) (flags & ~FLAG_GET_FORCE), listener, getLoader);
                }
            });
        else if (compareFlag(flags, FLAG_GET_LAZY) ||
                (getData() != null || getIds() == null)) {
                if (listener != null)
                    listener.notify(getData());
            } else
                getLoader.loadEntities(Ints.toArray(getIds()), new GetLoadedCallback() {
                    @Override
                    public void callback() {
                        if (listener != null)
                            listener.notify(getData());
                    }
                });
        return getData();
    }

}
